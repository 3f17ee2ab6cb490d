package com.tencent.tauth;

// Stand-in for the QQ SDK, which no registry here serves: QQ is not installed here, so login
// reports an error to its listener and never succeeds.

import android.app.Activity;
import android.content.Context;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ未安装", "QQ is not installed here"));
    }

    public void setAccessToken(String accessToken, String expiresIn) {
    }

    public void setOpenId(String openId) {
    }
}
