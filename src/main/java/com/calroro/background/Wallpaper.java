/*
 * One album answer, with field names matching the JSON keys status and album_images.
 */
package com.calroro.background;

import java.util.ArrayList;

public class Wallpaper {
    private String status;
    private ArrayList<ImageList> album_images;

    public String getStatus() {
        return status;
    }

    public ArrayList<ImageList> getAlbum_images() {
        return album_images;
    }
}
