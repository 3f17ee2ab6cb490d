// Stand-in for the Baidu search SDK, which is native code for Android devices and cannot load here:
// as the real service answers for a start and an end at the same place, a line of length 0 is the
// error ST_EN_TOO_NEAR with no route lines (getRouteLines() null).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class DrivingRouteResult extends SearchResult {

    private final List<DrivingRouteLine> mRouteLines;

    DrivingRouteResult(DrivingRouteLine line) {
        error = line.getDistance() == 0 ? ERRORNO.ST_EN_TOO_NEAR : ERRORNO.NO_ERROR;
        mRouteLines = error == ERRORNO.NO_ERROR ? Collections.singletonList(line) : null;
    }

    public List<DrivingRouteLine> getRouteLines() {
        return mRouteLines;
    }
}
