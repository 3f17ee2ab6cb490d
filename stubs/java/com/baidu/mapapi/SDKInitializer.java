// Stand-in for the Baidu map SDK, which is native code for Android devices and cannot load here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
