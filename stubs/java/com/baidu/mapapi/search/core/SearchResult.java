// Stand-in for the Baidu search SDK, which is native code for Android devices and cannot load here.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public ERRORNO error;

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, ST_EN_TOO_NEAR
    }
}
