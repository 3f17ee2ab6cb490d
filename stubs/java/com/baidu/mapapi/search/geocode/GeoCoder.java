// Stand-in for the Baidu geocoding service, an online service behind native code that cannot be
// had here: it answers from the place table, on the main looper as the real service does.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Place;

public class GeoCoder {

    private static final double NEIGHBOURHOOD = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        Place place = Place.nearest(option.mLocation);
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.mLocation, place.getFullAddress(),
                Place.within(option.mLocation, NEIGHBOURHOOD));
        ReverseGeoCodeResult.AddressComponent detail = result.getAddressDetail();
        detail.province = place.province;
        detail.city = place.city;
        detail.district = place.district;
        detail.street = place.street;
        detail.streetNumber = place.streetNumber;
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
