package com.lzy.okgo;

// Stand-in for OkGo, which no registry here serves: the app only initialises it and sends no
// request through it.

import android.app.Application;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        return this;
    }
}
