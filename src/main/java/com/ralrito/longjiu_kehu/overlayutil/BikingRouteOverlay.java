/*
 * Adds a route to a map: a polyline between the route line's start and end locations, plus a
 * marker at each end. setData must be called before addToMap, because addToMap reads mRouteLine
 * without a null check.
 */
package com.ralrito.longjiu_kehu.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteLine;

import java.util.Arrays;

/**
 * 骑行路线图层：路线折线和起点、终点标记
 */
public class BikingRouteOverlay {

    private BaiduMap mBaiduMap;
    private BikingRouteLine mRouteLine;

    public BikingRouteOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(BikingRouteLine line) {
        mRouteLine = line;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    /**
     * Each call adds three new overlays to the map. Calling it twice draws everything twice.
     */
    public void addToMap() {
        LatLng start = mRouteLine.getStarting().getLocation();
        LatLng end = mRouteLine.getTerminal().getLocation();
        // The line joins only the two end points, so it is drawn straight and does not follow the
        // route's intermediate steps.
        mBaiduMap.addOverlay(new PolylineOptions().points(Arrays.asList(start, end)));
        mBaiduMap.addOverlay(new MarkerOptions().position(start).icon(getStartMarker()));
        mBaiduMap.addOverlay(new MarkerOptions().position(end).icon(getTerminalMarker()));
    }
}
