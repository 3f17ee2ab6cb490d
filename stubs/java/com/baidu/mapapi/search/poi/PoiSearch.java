// Stand-in for the Baidu place search, an online service behind native code that cannot be had
// here: it finds the places of the place table in the given city whose name or address holds the
// keyword, and answers on the main looper as the real service does. When the city has none but
// other cities have, it answers those cities as suggestions instead, as the real service does.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.Place;

import java.util.List;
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
        List<Place> found = Place.ALL.stream()
                .filter(place -> place.name.contains(option.mKeyword) || place.getAddress().contains(option.mKeyword))
                .collect(Collectors.toList());
        List<CityInfo> suggestions = found.stream().map(place -> place.city).distinct().map(name -> {
            CityInfo city = new CityInfo();
            city.city = name;
            return city;
        }).collect(Collectors.toList());
        PoiResult result = new PoiResult(found.stream()
                .filter(place -> place.city.startsWith(option.mCity))
                .limit(option.mPageCapacity)
                .map(Place::toPoiInfo)
                .collect(Collectors.toList()), suggestions);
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
