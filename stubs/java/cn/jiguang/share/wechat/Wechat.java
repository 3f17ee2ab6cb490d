package cn.jiguang.share.wechat;

// Stand-in for JShare's WeChat platform, which no registry here serves.

public class Wechat {
    public static final String Name = "Wechat";
}
