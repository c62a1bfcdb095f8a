/*
 * Drives the app end to end under Robolectric against a local HTTP server that each test starts on
 * a free port. setUp points the app's preferences at that server and sets two grid columns before
 * building MainActivity, so every screen reads the test values. Tests put answer bodies into pages
 * before a request goes out, then pump the main looper by hand with idle or await, because
 * Robolectric runs posted work only when told to. Volley's worker threads run for real, so the
 * wallpaper tests compare thread sets to prove that leaving a screen stops its queue.
 */
package com.calroro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.calroro.background.FullScreenViewActivity;
import com.calroro.fragments.WallpapersFragment;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The package the apply button looks for. The dialog test expects the store link to end with
     * it.
     */
    static final String LAUNCHER = "com.computer.desktop.ui.launcher";
    /**
     * The album path the wallpapers screen fetches. The handler keys on getPath only, so any query
     * string is ignored.
     */
    static final String ALBUM = "/wallpaper_app/api/albumimageurl.php";

    /** What the local server answers, by path; any other path answers 500. */
    final Map<String, byte[]> pages = new HashMap<>();
    HttpServer server;
    /**
     * Scheme, host and assigned port with no trailing slash, the form PrefManager's server address
     * takes.
     */
    String base;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick any free port, and the real port is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = pages.get(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpServer there is no body, and the headers must go out before
            // anything is written.
            exchange.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The file name must match PrefManager's. commit writes synchronously, so the values are
        // in place before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("calroro", 0).edit()
                .putString("server_address", base).putInt("no_of_grid_columns", 2).commit();
        // setup runs the activity through create, start, resume and visible, and idle then runs
        // its queued fragment transaction.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static void idle() {
        // Runs every task already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for 10 seconds at most. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Volley delivers responses by posting to the main looper, so sleeping alone would never
        // see them. Each round sleeps so the network threads progress, then idles to run what they
        // posted.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checked once more so that a timeout fails as an assertion instead of passing silently.
        assertTrue(condition.call());
    }

    /** Fails unless each Volley thread that wasn't in before ends. */
    static void assertVolleyThreadsEnd(Set<Thread> before) throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Volley's dispatchers are Thread subclasses in com.android.volley packages, so the
            // class name identifies them, and threads in before are skipped.
            if (!before.contains(thread) && thread.getClass().getName().startsWith("com.android.volley")) {
                // Allows up to 5 seconds for each thread to leave its loop. A queue that was never
                // stopped leaves its threads alive and fails here.
                thread.join(5000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
    }

    float sp(float value) {
        // getTextSize reports pixels, so sizes given in sp are converted with the same display
        // metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, activity.getResources().getDisplayMetrics());
    }

    @Test
    public void startsOnHomeAndReachesWallpapers() {
        // home_head_txt exists only in the home fragment's views, so finding it and then not
        // finding it tells which fragment fills the container.
        assertNotNull(activity.findViewById(R.id.home_head_txt));
        activity.findViewById(R.id.tab_wallpapers).performClick();
        idle();
        assertNull(activity.findViewById(R.id.home_head_txt));
        assertNotNull(activity.findViewById(R.id.grid_view));
    }

    @Test
    public void homeHeadingSlidesUpAndShrinksThenPagerAndApplyShow() {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        View apply = activity.findViewById(R.id.apply);
        TextView head = activity.findViewById(R.id.home_head_txt);
        // Before the clock moves, the pager and apply are hidden and the heading is at 65 sp.
        assertNotEquals(View.VISIBLE, pager.getVisibility());
        assertNotEquals(View.VISIBLE, apply.getVisibility());
        assertEquals(sp(65), head.getTextSize(), 0.01);

        // Advances the main looper's clock by 3200 ms in total, running every delayed step
        // scheduled within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500 + 800 + 900));

        Transformation slide = new Transformation();
        // Samples the heading's animation at the current animation time and reads its vertical
        // translation from the resulting matrix.
        activity.findViewById(R.id.home_heading).getAnimation()
                .getTransformation(AnimationUtils.currentAnimationTimeMillis(), slide);
        float[] matrix = new float[9];
        slide.getMatrix().getValues(matrix);
        // Expects -100 dp in pixels, for example -200 at density 2, with 1 px tolerance for
        // rounding.
        assertEquals(-100 * activity.getResources().getDisplayMetrics().density, matrix[Matrix.MTRANS_Y], 1);
        assertEquals(sp(47), head.getTextSize(), 0.01);
        assertEquals(sp(20), ((TextView) activity.findViewById(R.id.home_theme_txt)).getTextSize(), 0.01);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.VISIBLE, apply.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void applyHandsThemeToInstalledLauncher() {
        // Registers the LAUNCHER package with a MAIN/LAUNCHER activity so the package manager can
        // resolve a launch for it.
        PackageInfo info = new PackageInfo();
        info.packageName = LAUNCHER;
        ComponentName main = new ComponentName(LAUNCHER, LAUNCHER + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).installPackage(info);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);

        activity.findViewById(R.id.apply).performClick();

        // The first broadcast must carry the theme action with type 1 and this app's package, and
        // then the launcher's main activity starts and this one finishes.
        Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.COMPUTER_LAUNCHER_THEME", broadcast.getAction());
        assertEquals(1, broadcast.getIntExtra("type", 0));
        assertEquals("com.calroro", broadcast.getStringExtra("pkgname"));
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applyWithoutLauncherOffersItsStorePage() {
        // With no launcher installed, apply shows a dialog instead and the activity stays open.
        activity.findViewById(R.id.apply).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Calroro", shadowOf(dialog).getTitle().toString());
        assertEquals("Computer " + activity.getString(R.string.launcher_not_found), shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        // The positive button starts a market: URI for the LAUNCHER package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Uri.parse("market://details?id=" + LAUNCHER), shadowOf(activity).getNextStartedActivity().getData());
    }

    /** Opens the wallpapers screen on an album whose answer is json. */
    GridView openWallpapers(String json) {
        // The body is stored before the click so it is ready whenever the fragment's request
        // arrives.
        pages.put(ALBUM, json.getBytes());
        activity.findViewById(R.id.tab_wallpapers).performClick();
        idle();
        return activity.findViewById(R.id.grid_view);
    }

    @Test
    public void wallpapersShowTheAlbumInTheSetColumns() throws Exception {
        // Both URLs point at this server without pages, so their image loads get 500 and only the
        // layout is checked.
        GridView grid = openWallpapers("{\"status\":\"true\",\"album_images\":[{\"image\":\"" + base + "/a.png\"},{\"image\":\"" + base + "/b.png\"}]}");
        // The grid becomes visible only after the album answer, so this waits out the network
        // round trip.
        await(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoader).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, grid.getNumColumns());
        // Screen width less three 4 dp gaps, split over the two columns set in setUp. At 480 px
        // and density 1.5, a gap is 6, so (480 - 18) / 2 = 231.
        float gap = 4 * activity.getResources().getDisplayMetrics().density;
        assertEquals((int) ((activity.getResources().getDisplayMetrics().widthPixels - 3 * gap) / 2), grid.getColumnWidth());
    }

    @Test
    public void wallpapersKeepLoadingUnlessStatusIsTrue() throws Exception {
        GridView grid = openWallpapers("{\"status\":\"false\"}");
        // The fragment is taken from the container so its JSON handler can be called directly,
        // without the network.
        WallpapersFragment fragment = (WallpapersFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // A status other than "true" leaves the loader up; an answer without one asks to try again.
        fragment.getAllImages(new JSONObject("{\"status\":\"false\"}"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pbLoader).getVisibility());
        fragment.getAllImages(new JSONObject("{}"));
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoader).getVisibility());
        assertEquals("Try Again in Few minutes", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void leavingWallpapersStopsTheirRequestThreads() throws Exception {
        // The snapshot is taken before the wallpapers screen builds its adapter, so that queue's
        // threads count as new.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        GridView grid = openWallpapers("{\"status\":\"true\",\"album_images\":[{\"image\":\"" + base + "/a.png\"}]}");
        await(() -> grid.getVisibility() == View.VISIBLE);
        // Replacing the fragment must stop the adapter's queue, or the thread check below fails.
        activity.findViewById(R.id.tab_home).performClick();
        idle();
        assertVolleyThreadsEnd(before);
    }

    @Test
    public void wallpapersServerErrorHidesLoaderAndAsksToTryAgain() throws Exception {
        // No album body is in pages, so this request gets 500.
        activity.findViewById(R.id.tab_wallpapers).performClick();
        idle();
        View loader = activity.findViewById(R.id.pbLoader);
        await(() -> loader.getVisibility() == View.GONE);
        assertEquals("Try Again in Few minutes", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.grid_view).getVisibility());
    }

    @Test
    public void tappedWallpaperOpensFullScreen() throws Exception {
        // The second URL has a space on each side, and it must reach the full screen intent
        // trimmed.
        GridView grid = openWallpapers("{\"status\":\"true\",\"album_images\":[{\"image\":\"" + base + "/a.png\"},{\"image\":\" " + base + "/b.png \"}]}");
        // Serves a real PNG from the app's drawables at /b.png so the full screen decode yields a
        // bitmap.
        pages.put("/b.png", Files.readAllBytes(Paths.get("src/main/res/drawable/review_2.png")));
        await(() -> grid.getVisibility() == View.VISIBLE);

        // Position 1 with id 1 selects the second entry.
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(base + "/b.png", intent.getStringExtra("image_name"));

        // A fresh snapshot, so only the full screen activity's own queue is checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<FullScreenViewActivity> full = Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup();
        // The activity's only view is the ImageView it set as content, the first child of
        // android.R.id.content.
        ImageView image = (ImageView) ((ViewGroup) full.get().findViewById(android.R.id.content)).getChildAt(0);
        await(() -> image.getDrawable() != null);
        // Destroying the activity runs onDestroy, which stops the queue whose threads the check
        // then expects to end.
        full.pause().stop().destroy();
        assertVolleyThreadsEnd(before);
    }
}
