/*
 * Fills the window with one ImageView and loads into it the image whose URL the starting intent
 * carries, using a Volley queue of its own. The queue is made in onCreate and stopped in
 * onDestroy, so its worker threads end with the screen. loadImage is static because the grid
 * adapter reuses it with its own queue.
 */
package com.calroro.background;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

/**
 * Shows the image whose URL comes in the extra "image_name", full screen.
 */
public class FullScreenViewActivity extends Activity {
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        setContentView(imageView);
        queue = Volley.newRequestQueue(this);
        loadImage(queue, getIntent().getStringExtra("image_name"), imageView);
    }

    @Override
    protected void onDestroy() {
        queue.stop();
        super.onDestroy();
    }

    /** Loads the image at url into imageView; on an error the view stays empty. */
    static void loadImage(RequestQueue queue, String url, final ImageView imageView) {
        // A max width and height of 0 tell ImageRequest to keep the decoded size, and RGB_565
        // stores two bytes per pixel instead of four.
        queue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, null));
    }
}
