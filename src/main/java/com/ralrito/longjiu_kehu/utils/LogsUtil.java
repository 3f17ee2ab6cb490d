/*
 * Writes debug-level logcat messages under two fixed tags, one for general output and one for
 * order pushes.
 */
package com.ralrito.longjiu_kehu.utils;

import android.util.Log;

public class LogsUtil {
    private static final String TAG_NORMAL = "normal";
    private static final String TAG_ORDER_PUSH = "orderPush";

    public static void normal(String msg) {
        Log.d(TAG_NORMAL, msg);
    }

    public static void orderPush(String msg) {
        Log.d(TAG_ORDER_PUSH, msg);
    }
}
