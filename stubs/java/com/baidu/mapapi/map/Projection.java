// Stand-in for the Baidu map SDK, which is native code for Android devices and cannot load here:
// places a point on the map view by a Mercator projection around the centre of the padded view.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final BaiduMap mMap;

    Projection(BaiduMap map) {
        mMap = map;
    }

    public Point toScreenLocation(LatLng location) {
        MapStatus status = mMap.mStatus;
        double pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
        int[] padding = mMap.mPadding;
        double x = (mMap.mView.getWidth() + padding[0] - padding[2]) / 2.0
                + (location.longitude - status.target.longitude) * pixelsPerDegree;
        double y = (mMap.mView.getHeight() + padding[1] - padding[3]) / 2.0
                - (mercator(location.latitude) - mercator(status.target.latitude)) * pixelsPerDegree;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private static double mercator(double latitude) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
    }
}
