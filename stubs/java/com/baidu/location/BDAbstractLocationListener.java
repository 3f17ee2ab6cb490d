// Stand-in for the Baidu location SDK, which is native code for Android devices and cannot load here.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
