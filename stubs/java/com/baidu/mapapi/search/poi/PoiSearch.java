// Stand-in for the Baidu place search, an online service behind native code that cannot be had
// here: it finds the places of the place table in the given city whose name or address holds the
// keyword, and answers on the main looper as the real service does.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Place;

import java.util.stream.Collectors;

public class PoiSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        PoiResult result = new PoiResult(Place.ALL.stream()
                .filter(place -> place.city.startsWith(option.mCity)
                        && (place.name.contains(option.mKeyword) || place.getAddress().contains(option.mKeyword)))
                .limit(option.mPageCapacity)
                .map(Place::toPoiInfo)
                .collect(Collectors.toList()));
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
