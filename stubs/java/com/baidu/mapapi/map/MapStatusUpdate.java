// Stand-in for the Baidu map SDK, which is native code for Android devices and cannot load here:
// the parts of the status left unset keep the map's current centre or zoom.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    private final MapStatus mStatus;

    MapStatusUpdate(MapStatus status) {
        mStatus = status;
    }

    MapStatus apply(MapStatus current) {
        return new MapStatus(mStatus.target != null ? mStatus.target : current.target,
                Float.isNaN(mStatus.zoom) ? current.zoom : mStatus.zoom);
    }
}
