/*
 * Gives the screen height in pixels from the display metrics of the context's resources.
 */
package com.ralrito.longjiu_kehu.utils;

import android.content.Context;

public class DensityUtil {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
