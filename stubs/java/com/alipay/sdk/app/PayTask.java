package com.alipay.sdk.app;

// Stand-in for the Alipay SDK, which no registry here serves and whose service cannot be reached
// here: a payment always comes back unpaid, as cancelled by the user (resultStatus 6001).

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
