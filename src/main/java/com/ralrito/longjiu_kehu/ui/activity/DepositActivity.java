/*
 * Tops up the user's balance through Alipay or WeChat Pay, then polls the server to confirm the
 * credit. deposit signs the user id and amount with MD5 and asks the server for an order. An
 * Alipay order runs PayTask on a worker thread, and its result returns through mHandler. A WeChat
 * order goes to the WeChat app, and its result comes back as an EventBus event. Both paths reset
 * queryCi and call queryPay with the stored pay_sn. The activity registers with EventBus in
 * initView and unregisters in onDestroy.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.contants.Constants;
import com.ralrito.longjiu_kehu.model.EventBean;
import com.ralrito.longjiu_kehu.model.WXPayModel;
import com.ralrito.longjiu_kehu.pay.PayResult;
import com.ralrito.longjiu_kehu.utils.GsonUtil;
import com.ralrito.longjiu_kehu.utils.MD5;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 充值：支付宝或微信
 */
public class DepositActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;
    EditText mETMoney;
    RadioGroup mRGPay;
    TextView mTVDeposit;

    /**
     * Created in processLogic with the WeChat app id and used by payWX to send the request.
     */
    private IWXAPI api;
    /**
     * Order number used for the payment query. For WeChat it comes from the server's order reply;
     * for Alipay it comes from out_trade_no in the payment result.
     */
    private String pay_sn;
    /**
     * Number of retries queryPay has made. It is reset to 0 before each new query chain and stops
     * retrying at 3.
     */
    int queryCi = 0;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                try {
                    // Takes the order number from the nested alipay_trade_app_pay_response object
                    // in the result string.
                    JSONObject response = new JSONObject(payResult.getResult()).getJSONObject("alipay_trade_app_pay_response");
                    pay_sn = response.getString("out_trade_no");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                queryCi = 0;
                // The signature is MD5 of the user id, a fixed string and pay_sn, the same pattern
                // deposit uses with the amount.
                queryPay(mEngine.reqPayQueryForZFB(userModel.getUser_id(), pay_sn,
                        MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_KEY" + pay_sn).getBytes())));
            } else {
                showToast("支付失败");
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_deposit);
        EventBus.getDefault().register(this);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("充值");
        mETMoney = getViewById(R.id.deposit_et_depomoney);
        mRGPay = getViewById(R.id.deposit_rg_pay);
        mTVDeposit = getViewById(R.id.deposit_tv_deposit);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mTVDeposit.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(mApp, Constants.WX_APPID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.deposit_tv_deposit:
                String money = mETMoney.getText().toString().trim();
                // The empty check comes first, so valueOf is not reached for blank input; amounts
                // under 1 are rejected.
                if ("".equals(money) || Integer.valueOf(money) < 1) {
                    showToast("充值金额不能少于1元");
                    return;
                }
                deposit(money);
                break;
        }
    }

    private void deposit(String money) {
        // Any checked button other than the Alipay one goes through WeChat, including none checked
        // (id -1).
        final boolean zfb = mRGPay.getCheckedRadioButtonId() == R.id.deposit_rb_zfb;
        String key = MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_KEY" + money).getBytes());
        Call<ResponseBody> call = zfb ? mEngine.reqPayForZFB(userModel.getUser_id(), money, key)
                : mEngine.reqPayForWX(userModel.getUser_id(), money, key);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject obj = new JSONObject(response.body().string());
                    int status = obj.getInt("status");
                    String msg = obj.getString("msg");
                    // A non-200 status shows the server message. Otherwise the zfb flag captured
                    // at request time decides which reply field holds the payment data.
                    if (status != 200) {
                        showToast(msg);
                    } else if (zfb) {
                        payZFB(obj.getString("alipay"));
                    } else {
                        pay_sn = obj.getString("pay_sn");
                        payWX(GsonUtil.jsonToWXPayBean(obj.getString("wechat")));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showNetErrToast();
            }
        });
    }

    /**
     * 支付宝支付，必须异步调用
     */
    private void payZFB(final String orderSign) {
        // The result map travels in Message.obj to mHandler, which casts it back to a Map.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(DepositActivity.this);
                Map<String, String> result = alipay.payV2(orderSign, true);
                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 微信支付，结果由WXPayEntryActivity发出EVENT_WXPAY_SUCCESS
     */
    private void payWX(WXPayModel wxPayModel) {
        PayReq req = new PayReq();
        req.appId = wxPayModel.getAppid();
        req.partnerId = wxPayModel.getPartnerid();
        req.prepayId = wxPayModel.getPrepayid();
        req.nonceStr = wxPayModel.getNoncestr();
        req.timeStamp = wxPayModel.getTimestamp();
        // Fixed package value that the WeChat SDK uses for app payment requests.
        req.packageValue = "Sign=WXPay";
        req.sign = wxPayModel.getSign();
        req.extData = wxPayModel.getOrder_id();
        api.sendReq(req);
    }

    /**
     * EventBus delivers each posted EventBean here on the main thread. Only the WeChat success
     * action starts a query, and it uses the pay_sn saved in deposit.
     */
    public void onEventMainThread(EventBean bean) {
        if (bean.getAction().equals("EVENT_WXPAY_SUCCESS")) {
            queryCi = 0;
            queryPay(mEngine.reqPayQueryForWX(userModel.getUser_id(), pay_sn,
                    MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_KEY" + pay_sn).getBytes())));
        }
    }

    /**
     * 查询充值结果，未到账时重试3次
     */
    private void queryPay(Call<ResponseBody> query) {
        query.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject obj = new JSONObject(response.body().string());
                    int status = obj.getInt("status");
                    String msg = obj.getString("msg");
                    if (status == 200) {
                        showToast("充值成功");
                        finish();
                    } else if (status == 500 || status == 503) {
                        showToast("充值失败");
                    } else if ((status == 501 || status == 502) && queryCi < 3) {
                        queryCi++;
                        queryPay(call.clone());
                    } else {
                        showToast(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showNetErrToast();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super, so events stop reaching the activity as it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
