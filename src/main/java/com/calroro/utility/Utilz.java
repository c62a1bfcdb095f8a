/*
 * Turns dp into pixels by multiplying by the display density, so at density 2, 8 dp gives 16 px.
 */
package com.calroro.utility;

import android.content.Context;

public class Utilz {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
