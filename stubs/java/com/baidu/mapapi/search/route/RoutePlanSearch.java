// Stand-in for the Baidu route planning service, an online service behind native code that cannot
// be had here: it answers one route line between the two points (a driving search from a point to
// the same place answers the error ST_EN_TOO_NEAR and no line), on the main looper as the real
// service does.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener mListener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        DrivingRouteResult result = new DrivingRouteResult(new DrivingRouteLine(option.mFrom.mLocation, option.mTo.mLocation));
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        BikingRouteResult result = new BikingRouteResult(new BikingRouteLine(option.mFrom.mLocation, option.mTo.mLocation));
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetBikingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
