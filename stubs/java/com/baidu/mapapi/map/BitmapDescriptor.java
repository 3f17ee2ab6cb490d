// Stand-in for the Baidu map SDK, which is native code for Android devices and cannot load here:
// an icon is kept as the resource id or the view it was made from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

    final int mResourceId;
    final View mView;

    BitmapDescriptor(int resourceId, View view) {
        mResourceId = resourceId;
        mView = view;
    }
}
