/*
 * Turns JSON text from the server into the app's model objects through one shared Gson instance,
 * with one static method per model type. Each method is a single fromJson call, so mapping follows
 * Gson's default rules: JSON keys match Java field names, unknown keys are skipped and missing
 * keys leave fields at their defaults. Malformed text makes Gson throw JsonSyntaxException, and
 * none of the methods catch it.
 */
package com.ralrito.longjiu_kehu.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrito.longjiu_kehu.model.CommentModel;
import com.ralrito.longjiu_kehu.model.DriverModel;
import com.ralrito.longjiu_kehu.model.NoticeModel;
import com.ralrito.longjiu_kehu.model.OrderModel;
import com.ralrito.longjiu_kehu.model.TradeHisModel;
import com.ralrito.longjiu_kehu.model.UserModel;
import com.ralrito.longjiu_kehu.model.VoucherListRvBean;
import com.ralrito.longjiu_kehu.model.WXPayModel;
import com.ralrito.longjiu_kehu.model.WeiZhangModel;
import com.ralrito.longjiu_kehu.model.WithDrawRecordHisModel;

import java.util.TreeMap;

public class GsonUtil {
    /**
     * A Gson instance keeps no per-call state and can be shared across threads, so one instance
     * serves every conversion.
     */
    private static final Gson gson = new Gson();

    public static UserModel jsonToUserBean(String json) {
        return gson.fromJson(json, UserModel.class);
    }

    public static NoticeModel jsonToNoticeModelBean(String json) {
        return gson.fromJson(json, NoticeModel.class);
    }

    public static DriverModel jsonToDriverBean(String json) {
        return gson.fromJson(json, DriverModel.class);
    }

    public static VoucherListRvBean jsonToVoucherListRvBean(String json) {
        return gson.fromJson(json, VoucherListRvBean.class);
    }

    public static WXPayModel jsonToWXPayBean(String json) {
        return gson.fromJson(json, WXPayModel.class);
    }

    public static TradeHisModel jsonToTradeHisBean(String json) {
        return gson.fromJson(json, TradeHisModel.class);
    }

    public static WithDrawRecordHisModel jsonToWithDrawRecordHisBean(String json) {
        return gson.fromJson(json, WithDrawRecordHisModel.class);
    }

    public static WeiZhangModel jsonToWeiZhangModel(String json) {
        return gson.fromJson(json, WeiZhangModel.class);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type TreeMap<String, Object> at run time,
     * which a class literal cannot do. By Gson's defaults, plain Object values come back as
     * String, Boolean, Double, nested maps or lists, so {"a":1} yields a=1.0, and the TreeMap
     * orders keys alphabetically.
     */
    public static TreeMap<String, Object> jsonToTreeMap(String json) {
        return gson.fromJson(json, new TypeToken<TreeMap<String, Object>>() {
        }.getType());
    }

    public static OrderModel jsonToOrderBean(String json) {
        return gson.fromJson(json, OrderModel.class);
    }

    public static CommentModel jsonToCommentBean(String json) {
        return gson.fromJson(json, CommentModel.class);
    }
}
