/*
 * Shows short toasts. The show overloads use the application context from App.getInstance(), so
 * they need no Activity.
 */
package com.ralrito.longjiu_kehu.utils;

import android.content.Context;
import android.widget.Toast;

import com.ralrito.longjiu_kehu.application.App;

public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * resId is a string resource id, not a number to display.
     */
    public static void show(int resId) {
        Toast.makeText(App.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void DisplayToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
