package cn.jiguang.share.android.api;

// Stand-in for JShare's platform, which no registry here serves.

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String mName;

    public Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
