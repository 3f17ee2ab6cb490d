// Stand-in for the Baidu search SDK, which is native code for Android devices and cannot load here.
package com.baidu.mapapi.search.core;

public class CityInfo {

    public String city;
}
