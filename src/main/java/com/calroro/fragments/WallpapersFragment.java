/*
 * Loads one album of wallpaper images from a server into a grid and opens a full-screen viewer for
 * a tapped image. onViewCreated sizes the grid, shows a loader and queues a Volley GET. The
 * response goes to getAllImages, which parses it with Gson and fills photosList and a new
 * GridViewAdapter. The adapter and the click handler share photosList, so grid positions index the
 * same entries. onDestroyView stops the request queue and the adapter.
 */
package com.calroro.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calroro.R;
import com.calroro.background.FullScreenViewActivity;
import com.calroro.background.GridViewAdapter;
import com.calroro.background.ImageList;
import com.calroro.background.PrefManager;
import com.calroro.background.Utils;
import com.calroro.background.Wallpaper;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class WallpapersFragment extends Fragment {
    /**
     * Replaced with a fresh list on each onViewCreated; getAllImages clears and refills it in
     * place so the adapter and the click handler keep seeing one list.
     */
    private ArrayList<ImageList> photosList = new ArrayList<>();
    private ProgressBar pbLoader;
    private GridViewAdapter adapter;
    private PrefManager pref;
    Context mContext;
    private GridView gridView;
    /**
     * Pixel width of one grid column, set by InitilizeGridLayout before any adapter is created.
     */
    private int columnWidth;
    private Utils utils;
    private RequestQueue queue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wallpapers_fragment_layout, container, false);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getActivity();

        utils = new Utils(mContext);
        pref = new PrefManager(mContext);
        photosList = new ArrayList<>();

        // The query sends this app's package name and a fixed album id 27; the base address comes
        // from PrefManager.
        String url = pref.getServerAddress()+"/wallpaper_app/api/albumimageurl.php?package_name="+mContext.getApplicationContext().getPackageName()+"&album_id=27";
        gridView = view.findViewById(R.id.grid_view);
        gridView.setVisibility(View.GONE);
        // Needs utils and pref, which is why they are built first; the grid stays hidden until a
        // successful response.
        InitilizeGridLayout();
        pbLoader = view.findViewById(R.id.pbLoader);
        pbLoader.setVisibility(View.VISIBLE);

        try {
            queue = Volley.newRequestQueue(mContext);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    getAllImages(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pbLoader.setVisibility(View.GONE);

                    Toast.makeText(mContext, "Try Again in Few minutes", Toast.LENGTH_LONG).show();
                }
            });
            // 10 s initial timeout and 2 retries, so up to three attempts, each timeout grown by
            // the default backoff multiplier; caching is off so every new view fetches again.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonObjectRequest.setShouldCache(false);
            queue.add(jsonObjectRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(mContext, FullScreenViewActivity.class);
                // The tapped position indexes photosList, which the adapter shows in the same
                // order; the trimmed image name is the only extra the viewer receives.
                intent.putExtra("image_name", photosList.get(position).getImage().trim());
                startActivity(intent);
            }
        });

    }

    /**
     * Volley calls this from its response listener on the main thread, so it can touch views
     * directly; a null status or image list throws into the catch below.
     */
    public void getAllImages(JSONObject data) {
        try {

            Gson gsonObj = new Gson();

            Wallpaper wallpaper = gsonObj.fromJson(data.toString(), Wallpaper.class);

            // Only the string "true" fills the grid. For any other status the loader stays visible
            // and the grid stays hidden; if parsing throws, the loader hides and asks to try again.
            if (wallpaper.getStatus().equals("true")) {
                photosList.clear();
                pbLoader.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);

                photosList.addAll(wallpaper.getAlbum_images());
                // A new adapter is made on each successful response, replacing any earlier one
                // that onDestroyView would stop.
                adapter = new GridViewAdapter(getActivity(), photosList, columnWidth);
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            pbLoader.setVisibility(View.GONE);
            Toast.makeText(mContext, "Try Again in Few minutes", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view's request queues end with it; the next view starts its own.
        queue.stop();
        if (adapter != null) adapter.stop();
    }

    /**
     * Width per column = (screen width - (columns + 1) x padding) / columns, leaving a 4 dp gap at
     * both edges and between columns. Example: 1080 px wide, density 3 so padding is 12 px, 3
     * columns gives (1080 - 4 x 12) / 3 = 344 px. NO_STRETCH keeps that exact width.
     */
    private void InitilizeGridLayout() {
        Resources r = getResources();
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, r.getDisplayMetrics());

        columnWidth = (int) ((utils.getScreenWidth() - ((pref
                .getNoOfGridColumns() + 1) * padding)) / pref.getNoOfGridColumns());

        gridView.setNumColumns(pref.getNoOfGridColumns());
        gridView.setColumnWidth(columnWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) padding, (int) padding, (int) padding,
                (int) padding);
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);
    }
}
