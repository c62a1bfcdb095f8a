/*
 * Returns the display's current width in pixels, read afresh from the context's resources on each
 * call.
 */
package com.calroro.background;

import android.content.Context;

public class Utils {
    private Context mContext;

    public Utils(Context mContext) {
        this.mContext = mContext;
    }

    public int getScreenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }
}
