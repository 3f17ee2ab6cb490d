/*
 * Receives WeChat SDK callbacks: each incoming intent is passed to IWXAPI.handleIntent, which
 * calls onReq or onResp. onResp turns a login authorization result into an EventBus event and then
 * closes the activity, so it never stays on screen.
 */
package com.ralrito.longjiu_kehu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrito.longjiu_kehu.base.Constant;
import com.ralrito.longjiu_kehu.contants.Constants;
import com.ralrito.longjiu_kehu.model.EventBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信登录回调：把授权结果交给 LoginActivity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APPID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step when the running activity is reused for a new
        // callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only SendAuth responses are handled; other response types and any error code not listed
        // below post no event.
        if (resp instanceof SendAuth.Resp) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The code is stored before the event is posted, so a subscriber handling
                    // WXENTRY_END can read it.
                    Constant.WEXIN_RETURN_CODE = ((SendAuth.Resp) resp).code;
                    EventBus.getDefault().post(new EventBean("WXENTRY_END"));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    EventBus.getDefault().post(new EventBean("WXENTRY_CANCEL"));
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    EventBus.getDefault().post(new EventBean("WXENTRY_REFUSE"));
                    break;
            }
        }
        finish();
    }
}
