/*
 * One album entry from the server's JSON, whose image is the URL the grid loads.
 */
package com.calroro.background;

public class ImageList {
    private String image;

    public String getImage() {
        return image;
    }
}
