/*
 * Builds a home screen with a heading, a carousel of three review images whose neighbours peek at
 * the sides, and an apply button. A delayed intro slides the heading up and shrinks its two texts.
 * Only after that does it reveal and fade in the carousel and the button. Apply hands this app's
 * theme to a separate launcher package when it is installed. Otherwise it shows a dialog whose Yes
 * button opens the launcher's store page through the inner listener class.
 */
package com.calroro.fragments;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calroro.R;
import com.calroro.adaptar.PagerReviewAdaptar;
import com.calroro.utility.Utilz;

public class HomeFragment extends Fragment {
    LinearLayout home_heading;
    TextView home_head_txt,home_theme_txt;
    RelativeLayout root_view;
    Context mContext;
    ImageView btn_apply;
    AlertDialog.Builder builder;
    Animation fadeInAnimation;
    Typeface samsungsharp;
    ViewPager viewPager;
    PagerReviewAdaptar pagerReviewAdaptar;
    /**
     * The pager shows these drawable ids in this order; position 1 is review_1, the page selected
     * at start, so one image sits on each side of it.
     */
    private int[] photosList = new int[]{
            R.drawable.review_3,
            R.drawable.review_1,
            R.drawable.review_2
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment_layout, container, false);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getActivity();

        // The builder is created once and reused: each click on apply without the launcher sets
        // its title, message, icon and buttons again before show().
        builder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AlertDialogCustom));

        btn_apply = view.findViewById(R.id.apply);

        home_head_txt = view.findViewById(R.id.home_head_txt);
        home_theme_txt = view.findViewById(R.id.home_theme_txt);
        home_heading = view.findViewById(R.id.home_heading);
        root_view = view.findViewById(R.id.root_layout);

        viewPager = view.findViewById(R.id.viewpager);

        fadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.icon_fade_in);

        // A negative page margin of 155 dp pulls neighbouring pages under the current one so their
        // edges stay visible; the 30 dp fading edge softens those edges.
        viewPager.setPageMargin(-(int) Utilz.convertDpToPixel(155, mContext));
        viewPager.setHorizontalFadingEdgeEnabled(true);
        viewPager.setFadingEdgeLength((int) Utilz.convertDpToPixel(30, mContext));
        pagerReviewAdaptar = new PagerReviewAdaptar(mContext, photosList);
        viewPager.setAdapter(pagerReviewAdaptar);
        viewPager.setCurrentItem(1);

        samsungsharp = Typeface.createFromAsset(mContext.getAssets(), "SamsungSharpSansBd.ttf");
        home_head_txt.setTypeface(samsungsharp);
        home_theme_txt.setTypeface(samsungsharp);

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLaunchIntentForPackage returns null when the launcher package is not
                // installed or has no launch activity, which selects the dialog branch below.
                final Intent launcherIntent = mContext.getPackageManager().
                        getLaunchIntentForPackage("com.computer.desktop.ui.launcher");
                if (launcherIntent != null) {
                    // The broadcast carries type 1 and this app's package name. It is sent before
                    // the launcher is started, and finishAffinity then closes this activity
                    // together with those below it in the task.
                    Intent themeBroadcast = new Intent("android.intent.action.COMPUTER_LAUNCHER_THEME");
                    themeBroadcast.putExtra("type", 1);
                    themeBroadcast.putExtra("pkgname", mContext.getPackageName());
                    mContext.sendBroadcast(themeBroadcast);
                    mContext.startActivity(launcherIntent);
                    getActivity().finishAffinity();
                } else {
                    // No launcher found: the title is the app name, the message puts "Computer "
                    // before a string resource, and No only dismisses the dialog.
                    builder.setTitle(mContext.getApplicationContext().getString(R.string.app_name))
                            .setMessage("Computer " + mContext.getApplicationContext().getString(R.string.launcher_not_found))
                            .setIcon(R.drawable.computer_launcher)
                            .setPositiveButton("Yes", new computer())
                            .setNegativeButton("No", null)
                            .show();
                }
            }
        });

        root_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Moves the heading up by 100 dp over 800 ms at constant speed; fill-after keeps
                // it at the raised position once the animation ends instead of snapping back.
                TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -(int) Utilz.convertDpToPixel(100, mContext));
                anim.setInterpolator(mContext, android.R.anim.linear_interpolator);
                anim.setFillAfter(true);
                anim.setDuration(800);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    // The second stage starts only after the slide finishes: both text shrinks run
                    // at the same time for another 800 ms while the pager and button appear.
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // setTextSize(float) takes sp, so the heading goes from 65 sp to 47 sp,
                        // and the theme text below goes from 30 sp to 20 sp, each set on every
                        // animator frame.
                        ValueAnimator animator = ValueAnimator.ofFloat(65, 47);
                        animator.setDuration(800);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                float animatedValue = (float) valueAnimator.getAnimatedValue();
                                home_head_txt.setTextSize(animatedValue);
                            }
                        });

                        animator.start();

                        ValueAnimator themeAnimator = ValueAnimator.ofFloat(30,20);
                        themeAnimator.setDuration(800);
                        themeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                float animatedValue = (float) valueAnimator.getAnimatedValue();
                                home_theme_txt.setTextSize(animatedValue);
                            }
                        });

                        themeAnimator.start();

                        // The pager and button become visible here, and both fade in with the same
                        // loaded animation so they appear together.
                        viewPager.setVisibility(View.VISIBLE);
                        btn_apply.setVisibility(View.VISIBLE);
                        viewPager.startAnimation(fadeInAnimation);
                        btn_apply.startAnimation(fadeInAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                home_heading.startAnimation(anim);
            }
        }, 1500);
    }

    class computer implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent nextMarket = new Intent(Intent.ACTION_VIEW);
            nextMarket.setData(Uri.parse("market://details?id=com.computer.desktop.ui.launcher"));
            mContext.startActivity(nextMarket);
        }
    }
}
