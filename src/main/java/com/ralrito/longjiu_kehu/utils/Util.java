/*
 * Holds assorted helpers: dp-to-pixel conversion, the app version, a per-install id, a
 * mobile-number check and window dimming.
 */
package com.ralrito.longjiu_kehu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.UUID;

public class Util {
    private static final String KEY_PHONE_SIGN = "phone_sign";

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 11dp at density 1.5 is 16.5,
        // plus 0.5 gives 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string rather than null when the package is not found.
            return "";
        }
    }

    /**
     * A random id made on first use and kept in SPUtils, so it needs no phone permission.
     */
    public static String getPhoneSign(Context context) {
        String sign = (String) SPUtils.get(context, KEY_PHONE_SIGN, "");
        // The first call finds nothing, so it creates a random UUID and saves it; later calls
        // return that same value.
        if (TextUtils.isEmpty(sign)) {
            sign = UUID.randomUUID().toString();
            SPUtils.put(context, KEY_PHONE_SIGN, sign);
        }
        return sign;
    }

    public static boolean isMobileNO(String mobile) {
        // The number must be eleven digits, with 1 first and 3–9 second: "13800138000" passes and
        // "12800138000" fails. A null argument throws.
        return mobile.matches("^1[3-9]\\d{9}$");
    }

    public static void backgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // Exactly 1f clears the dim flag and restores the window; any other value turns dimming
        // on.
        if (alpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }
}
