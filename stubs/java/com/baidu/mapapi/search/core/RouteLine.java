// Stand-in for the Baidu search SDK, which is native code for Android devices and cannot load here:
// a route is the straight line between its ends, its length the great-circle distance times 1.3
// for the roads, its duration that length at the given speed.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {

    private final RouteNode mStarting;
    private final RouteNode mTerminal;
    private final int mDistance;
    private final int mDuration;

    protected RouteLine(LatLng from, LatLng to, double metresPerSecond) {
        mStarting = new RouteNode(from);
        mTerminal = new RouteNode(to);
        mDistance = (int) Math.round(Place.distance(from, to) * 1.3);
        mDuration = (int) Math.round(mDistance / metresPerSecond);
    }

    public RouteNode getStarting() {
        return mStarting;
    }

    public RouteNode getTerminal() {
        return mTerminal;
    }

    public int getDistance() {
        return mDistance;
    }

    public int getDuration() {
        return mDuration;
    }
}
