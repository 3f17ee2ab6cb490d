package cn.jiguang.share.wechat;

// Stand-in for JShare's WeChat Moments platform, which no registry here serves.

public class WechatMoments {
    public static final String Name = "WechatMoments";
}
