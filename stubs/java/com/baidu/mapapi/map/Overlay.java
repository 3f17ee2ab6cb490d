// Stand-in for the Baidu map SDK, which is native code for Android devices and cannot load here:
// an overlay is what was added to a BaiduMap, kept in its list until removed.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

    BaiduMap mMap;
    private Bundle mExtraInfo;

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }

    public void remove() {
        mMap.mOverlays.remove(this);
    }
}
