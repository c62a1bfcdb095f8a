/*
 * Reads the app's settings from the private preferences file, falling back to defaults when a key
 * was never written; with no stored value the grid gets 3 columns. Nothing here writes them.
 */
package com.calroro.background;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the shared preferences file "calroro".
 */
public class PrefManager {
    private SharedPreferences pref;

    public PrefManager(Context mContext) {
        pref = mContext.getSharedPreferences("calroro", Context.MODE_PRIVATE);
    }

    public int getNoOfGridColumns() {
        return pref.getInt("no_of_grid_columns", 3);
    }

    /** The wallpaper server's base address, without a trailing slash. */
    public String getServerAddress() {
        return pref.getString("server_address", "http://203.0.113.10");
    }
}
