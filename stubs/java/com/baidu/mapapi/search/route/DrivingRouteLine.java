// Stand-in for the Baidu search SDK, which is native code for Android devices and cannot load here:
// a car route at 30 km/h.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {

    DrivingRouteLine(LatLng from, LatLng to) {
        super(from, to, 30 / 3.6);
    }
}
