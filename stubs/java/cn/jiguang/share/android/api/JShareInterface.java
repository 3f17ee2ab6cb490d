package cn.jiguang.share.android.api;

// Stand-in for JShare, which no registry here serves: no share client (WeChat) is installed here,
// so no platform is valid and a share reports an error to its listener.

import android.content.Context;

public class JShareInterface {
    public static void init(Context context) {
    }

    public static boolean isClientValid(String platformName) {
        return false;
    }

    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        listener.onError(new Platform(platformName), Platform.ACTION_SHARE, -1,
                new IllegalStateException(platformName + " is not installed here"));
    }
}
