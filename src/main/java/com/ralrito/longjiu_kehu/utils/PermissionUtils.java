/*
 * Checks and requests the fine and coarse location permissions for one Activity held in a static
 * field. The constructor must run first, because each public method reads that field. The static
 * request waits for the window's message queue, while the instance request asks at once with code
 * 201.
 */
package com.ralrito.longjiu_kehu.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 定位权限：结果在 Activity 的 onRequestPermissionsResult 中按请求码处理（201）
 */
public class PermissionUtils {
    private static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static Activity mActivity;

    public PermissionUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * 在页面初始化完成后再申请：同一时间只能有一个权限申请，初始化中已发出的申请（201）优先
     */
    public static void requestLocationSDPermissions(final int requestCode) {
        // Captured now, so the posted task uses the Activity that was current at call time even if
        // a later constructor replaces the field.
        final Activity activity = mActivity;
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the task, so no dialog appears if the permissions were
                // granted in the meantime.
                if (!isGranted(activity)) {
                    ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, requestCode);
                }
            }
        });
    }

    public boolean isRequesLocationPermissions() {
        return isGranted(mActivity);
    }

    public void requesLocationPermissions() {
        ActivityCompat.requestPermissions(mActivity, LOCATION_PERMISSIONS, 201);
    }

    /**
     * True only when both permissions are granted; if either is missing, a request is needed.
     */
    private static boolean isGranted(Activity activity) {
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
