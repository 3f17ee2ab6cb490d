// Stand-in for the Baidu search SDK, which is native code for Android devices and cannot load here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> mAllPoi;
    private final List<CityInfo> mSuggestCityList;

    PoiResult(List<PoiInfo> allPoi, List<CityInfo> otherCities) {
        error = allPoi.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
        mAllPoi = allPoi.isEmpty() ? null : allPoi;
        mSuggestCityList = allPoi.isEmpty() && !otherCities.isEmpty() ? otherCities : null;
    }

    public List<PoiInfo> getAllPoi() {
        return mAllPoi;
    }

    public List<CityInfo> getSuggestCityList() {
        return mSuggestCityList;
    }
}
