package com.ralrito.longjiu_kehu.utils;

import android.content.Context;

public class MyUtils {

    public static String getCurrentVersion(Context context) {
        return Util.getVersion(context);
    }

    /**
     * Compares dotted versions part by part as numbers; a missing part counts as 0, so "1.2" and
     * "1.2.0" are equal and "1.10" is newer than "1.9".
     */
    public static boolean isNeedUpdate(String oldVersion, String newVersion) {
        String[] olds = oldVersion.split("\\.");
        String[] news = newVersion.split("\\.");
        for (int i = 0; i < Math.max(olds.length, news.length); i++) {
            int o = i < olds.length ? Integer.parseInt(olds[i]) : 0;
            int n = i < news.length ? Integer.parseInt(news[i]) : 0;
            if (n != o) {
                return n > o;
            }
        }
        return false;
    }
}
