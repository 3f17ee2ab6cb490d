// Stand-in for the Baidu search SDK, which is native code for Android devices and cannot load here.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class BikingRouteResult extends SearchResult {

    private final List<BikingRouteLine> mRouteLines;

    BikingRouteResult(BikingRouteLine line) {
        error = ERRORNO.NO_ERROR;
        mRouteLines = Collections.singletonList(line);
    }

    public List<BikingRouteLine> getRouteLines() {
        return mRouteLines;
    }
}
