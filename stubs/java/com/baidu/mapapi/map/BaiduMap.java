// Stand-in for the Baidu map SDK, whose renderer is native code for Android devices and cannot
// load here: the map keeps its state (centre, zoom, padding, overlays, my-location data) and calls
// its listeners on the main looper as the real map does after a change.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private static final int TAP_RADIUS = 48;

    final MapView mView;
    final List<Overlay> mOverlays = new ArrayList<>();
    final int[] mPadding = new int[4];
    MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private MyLocationConfiguration mLocationConfiguration;
    private boolean mMyLocationEnabled;
    private MyLocationData mLocationData;
    private OnMapLoadedCallback mMapLoadedCallback;
    private OnMapStatusChangeListener mMapStatusChangeListener;
    private OnMarkerClickListener mMarkerClickListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    /**
     * The configuration is only stored, and so is the enabled flag below; nothing in this stub
     * draws a location layer, which the Baidu map shows when it is enabled.
     */
    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        mLocationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mLocationData;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mMapLoadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mMapStatusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        final MapStatus status = update.apply(mStatus);
        mStatus = status;
        mHandler.post(() -> {
            if (mMapStatusChangeListener != null) {
                mMapStatusChangeListener.onMapStatusChangeStart(status);
                mMapStatusChangeListener.onMapStatusChangeStart(status,
                        OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
                mMapStatusChangeListener.onMapStatusChange(status);
                mMapStatusChangeListener.onMapStatusChangeFinish(status);
            }
        });
    }

    /**
     * The update is applied at once through setMapStatus and is not animated, whereas the Baidu
     * map animates to the new status; listeners still run afterwards on the main looper.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setViewPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        return overlay;
    }

    public void clear() {
        mOverlays.clear();
    }

    void onLoaded() {
        if (mMapLoadedCallback != null) {
            mMapLoadedCallback.onMapLoaded();
        }
    }

    void onTap(float x, float y) {
        Projection projection = getProjection();
        Marker tapped = null;
        double nearest = TAP_RADIUS;
        for (Overlay overlay : mOverlays) {
            if (overlay instanceof Marker) {
                Point point = projection.toScreenLocation(((Marker) overlay).mPosition);
                double distance = Math.hypot(point.x - x, point.y - y);
                if (distance <= nearest) {
                    nearest = distance;
                    tapped = (Marker) overlay;
                }
            }
        }
        if (tapped != null && mMarkerClickListener != null) {
            mMarkerClickListener.onMarkerClick(tapped);
        }
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
