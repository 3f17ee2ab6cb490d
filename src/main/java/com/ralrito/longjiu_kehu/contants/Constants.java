/*
 * Holds the server base URL and the page URLs built from it, the names of the shared query
 * parameters that App's interceptor appends, local storage keys, intent extra keys and broadcast
 * action strings.
 */
package com.ralrito.longjiu_kehu.contants;

public class Constants {
    public static final String WX_APPID = "YOUR_WX_APPID";

    /**
     * Read once from the base_url system property when the class loads, falling back to the
     * literal. Each URL constant below is concatenated from it at that time, so changing the
     * property later does not change them.
     */
    public static final String BASE_URL = System.getProperty("base_url", "http://api.service.example/");
    public static final String PRICE_URL = BASE_URL + "index.php/Api/Static/price";
    //请求的key值
    public static final String BASE_KEY = "YOUR_BASE_KEY";
    public static final String USERMODEL = "usermodel";

    /**
     * 公共参数
     */
    public static final String PUBLIC_PARAM1 = "abc";
    /**
     * PUBLIC_PARAM1 through PUBLIC_PARAM6 are the query parameter names that App.CommonInterceptor
     * adds to each Retrofit request.
     */
    public static final String PUBLIC_PARAM2 = "fid";
    public static final String PUBLIC_PARAM3 = "ver";
    public static final String PUBLIC_PARAM4 = "system";
    public static final String PUBLIC_PARAM5 = "uuid";
    public static final String PUBLIC_PARAM6 = "device_token";
    /**
     * APP本地存储的的一些key值
     */
    public static final String MOBILE = "login_mobile";
    public static final String PWD = "password";
    /**
     * Stored preference key whose value the interceptor sends under device_token, defaulting to
     * "-1" when nothing is stored.
     */
    public static final String CHANNELID = "channelid";

    /**
     * Unlike the constants above, these intent keys are not final, so they can be reassigned at
     * run time.
     */
    public static String CONFIG_INTENT_PUSH_ORDER_TYPE = "CONFIG_INTENT_PUSH_ORDER_TYPE";//接单提示和来单提醒广播的标记
    public static String CONFIG_INTENT_PUSH_ORDER_INFO = "CONFIG_INTENT_PUSH_ORDER_INFO";//接单提示和来单提醒广播的内容

    public static String CONFIG_INTENT_ORDER_SJ_ID = "CONFIG_INTENT_ORDER_SJ_ID";//订单里的司机ID
    public static String CONFIG_INTENT_ORDER_SJ_PIC = "CONFIG_INTENT_ORDER_SJ_PIC";//订单里的司机头像


    public static String CONFIG_INTENT_NEWS_ID = "CONFIG_INTENT_NEWS_ID";//软件公告的ID

    public static String CONFIG_INTENT_APPLY_SHARE = "CONFIG_INTENT_APPLY_SHARE";

    public static String CONFIG_INTENT_VOUCHER_TYPE = "CONFIG_INTENT_VOUCHER_TYPE";//代金卡类型
    public static String CONFIG_INTENT_PUSH_ORDER_SN = "CONFIG_INTENT_PUSH_ORDER_SN";


    //预约订单广播 Action
    public static final String ACTION_APPOINT_ORDER_RECEIVER = "com.ralrito.longjiu_kehu.action.appoint_order.receiver";

    //附近司机广播 Action
    public static final String ACTION_NEAR_SJ_RECEIVER = "com.ralrito.longjiu_kehu.action.near_sj.receiver";

    /**
     * 协议url
     */
    public static final String LIC_URL = BASE_URL + "index.php/Api/Static/rule_android_kehu";//用户协议
    /**
     * Each page URL is BASE_URL plus an index.php/Api/Static path, so they all share one host and
     * differ only in the last path segment.
     */
    public static final String INSURANCE_URL = BASE_URL + "index.php/Api/Static/insurance";//保险说明
    public static final String BILL_URL = BASE_URL + "index.php/Api/Static/sqfp";//发票说明
    public static final String MSG_URL = BASE_URL + "index.php/Api/Static/notice";//消息
    public static final String PARTNER_URL = BASE_URL + "index.php/Api/Static/partner";//合作伙伴
    public static final String PARTNEREXPLAN_URL = BASE_URL + "index.php/Api/Static/explanation";//专车代金卡相关说明
    public static final String COMMENT_URL = BASE_URL + "index.php/Api/Static/comment";//评价
    public static final String ABOUT_URL = BASE_URL + "index.php/Api/Static/about";//关于
    public static final String ADVICE_URL = BASE_URL + "index.php/Api/Static/advice";//意见反馈
    public static final String TURNTABLE_URL = BASE_URL + "index.php/Api/Static/turntable";//转盘活动
    public static final String CANCEL_URL = BASE_URL + "index.php/Api/Static/cancel";//取消

}
