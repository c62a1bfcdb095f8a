/*
 * Serves a GridView one square ImageView per ImageList entry, each imageWidth pixels on a side and
 * filled by FullScreenViewActivity.loadImage. The Volley queue the adapter owns lives as long as
 * the adapter, so whoever holds the grid must call stop when it is torn down, or its dispatcher
 * threads keep running.
 */
package com.calroro.background;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<ImageList> photosList;
    private int imageWidth;
    private RequestQueue queue;

    public GridViewAdapter(Activity activity, ArrayList<ImageList> photosList, int imageWidth) {
        this.activity = activity;
        this.photosList = photosList;
        this.imageWidth = imageWidth;
        queue = Volley.newRequestQueue(activity);
    }

    /** Stops the image requests' threads once the grid is gone. */
    public void stop() {
        queue.stop();
    }

    @Override
    public int getCount() {
        return photosList.size();
    }

    @Override
    public Object getItem(int position) {
        return photosList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every bind makes a new view and sends a new request.
        // CENTER_CROP fills the square by cutting off the longer side.
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new GridView.LayoutParams(imageWidth, imageWidth));
        // trim removes spaces around the URL as sent, and an entry whose image is null would throw
        // here.
        FullScreenViewActivity.loadImage(queue, photosList.get(position).getImage().trim(), imageView);
        return imageView;
    }
}
