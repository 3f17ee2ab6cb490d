/*
 * Reads and writes values in two private SharedPreferences files: "config" holds booleans and
 * "order_info" holds strings. Writes use apply(), which updates the in-memory copy at once and
 * saves to disk in the background, so a read right after a write already sees the new value.
 */
package com.ralrito.longjiu_kehu.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private static final String CONFIG_NAME = "config";
    private static final String ORDER_INFO_NAME = "order_info";

    private static SharedPreferences getSp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanSharePreference(Context context, String key, boolean defValue) {
        return getSp(context, CONFIG_NAME).getBoolean(key, defValue);
    }

    public static void putBooleanSharePreference(Context context, String key, boolean value) {
        getSp(context, CONFIG_NAME).edit().putBoolean(key, value).apply();
    }

    public static void clearBooleanSharePreference(Context context, String key) {
        getSp(context, CONFIG_NAME).edit().remove(key).apply();
    }

    public static String getOrderInfoPreference(Context context, String key) {
        // A missing key reads as an empty string, never null.
        return getSp(context, ORDER_INFO_NAME).getString(key, "");
    }

    public static void putOrderInfoPreference(Context context, String key, String value) {
        getSp(context, ORDER_INFO_NAME).edit().putString(key, value).apply();
    }
}
