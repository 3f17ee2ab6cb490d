// Stand-in for the Baidu location SDK, which is native code for Android devices and cannot load
// here; it stands for the device's position. start() delivers one network fix (locType 161) on
// the main looper at the position of the system property "baidu.location" ("lat,lon"), by default
// the first place of the place table, with the address parts of the nearest place when the option
// asks for an address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Place;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private final Runnable mDeliver = this::deliver;
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mHandler.post(mDeliver);
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mDeliver);
    }

    private void deliver() {
        String setting = System.getProperty("baidu.location");
        LatLng position = Place.ALL.get(0).location;
        if (setting != null) {
            String[] latLon = setting.split(",");
            position = new LatLng(Double.parseDouble(latLon[0].trim()), Double.parseDouble(latLon[1].trim()));
        }
        BDLocation location = new BDLocation();
        location.mLocType = BDLocation.TypeNetWorkLocation;
        location.mLatitude = position.latitude;
        location.mLongitude = position.longitude;
        location.mRadius = 40;
        if (mOption.mIsNeedAddress) {
            Place place = Place.nearest(position);
            location.mProvince = place.province;
            location.mCity = place.city;
            location.mDistrict = place.district;
            location.mStreet = place.street;
            location.mAddrStr = place.getFullAddress();
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
