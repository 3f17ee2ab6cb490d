// Stand-in for the Baidu search SDK, which is native code for Android devices and cannot load here:
// a bicycle route at 12 km/h.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class BikingRouteLine extends RouteLine {

    BikingRouteLine(LatLng from, LatLng to) {
        super(from, to, 12 / 3.6);
    }
}
