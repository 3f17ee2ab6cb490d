package com.zhy.http.okhttp;

// Stand-in for OkHttpUtils, which no registry here serves: the app only initialises it and sends
// no request through it.

import android.app.Application;

public class OkHttpUtils {
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public OkHttpUtils init(Application app) {
        return this;
    }

    public OkHttpUtils debug(boolean debug, String tag) {
        return this;
    }

    public OkHttpUtils timeout(long timeout) {
        return this;
    }
}
