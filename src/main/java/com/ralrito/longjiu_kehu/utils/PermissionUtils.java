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

    public static void requestLocationSDPermissions(int requestCode) {
        if (!isGranted()) {
            ActivityCompat.requestPermissions(mActivity, LOCATION_PERMISSIONS, requestCode);
        }
    }

    public boolean isRequesLocationPermissions() {
        return isGranted();
    }

    public void requesLocationPermissions() {
        requestLocationSDPermissions(201);
    }

    private static boolean isGranted() {
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
