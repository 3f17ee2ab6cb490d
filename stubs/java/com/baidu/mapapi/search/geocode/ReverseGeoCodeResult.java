// Stand-in for the Baidu search SDK, which is native code for Android devices and cannot load here.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    private final LatLng mLocation;
    private final String mAddress;
    private final AddressComponent mAddressDetail = new AddressComponent();
    private final List<PoiInfo> mPoiList;

    ReverseGeoCodeResult(LatLng location, String address, List<PoiInfo> poiList) {
        // This stub always reports NO_ERROR, whereas the SDK's result can carry a failure code
        // such as RESULT_NOT_FOUND.
        error = ERRORNO.NO_ERROR;
        mLocation = location;
        mAddress = address;
        mPoiList = poiList;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public String getAddress() {
        return mAddress;
    }

    public AddressComponent getAddressDetail() {
        return mAddressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return mPoiList;
    }

    public static class AddressComponent {

        public String province;
        public String city;
        public String district;
        public String street;
        public String streetNumber;
    }
}
