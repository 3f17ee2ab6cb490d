/*
 * Loads one order by the "orderid" intent extra and shows it. An unpaid order can be paid by
 * balance, Alipay or WeChat, with an optional coupon. getOrder sends an MD5-signed request and
 * fills the views through showOrder. payOrder sends the pay type and couponId; balance payment
 * refreshes at once, while Alipay runs PayTask on a worker thread and WeChat goes through the
 * IWXAPI. Both app payments end in queryPay, which confirms with the server and reloads the order.
 * The WeChat result arrives as an EventBus event, so the activity registers in initView and
 * unregisters in onDestroy.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.adapter.DividerGridItemDecoration;
import com.ralrito.longjiu_kehu.adapter.VoucherListUseAdapter;
import com.ralrito.longjiu_kehu.contants.Constants;
import com.ralrito.longjiu_kehu.interfaces.ItemMultClickListener;
import com.ralrito.longjiu_kehu.model.EventBean;
import com.ralrito.longjiu_kehu.model.OrderModel;
import com.ralrito.longjiu_kehu.model.VoucherListRvBean;
import com.ralrito.longjiu_kehu.model.WXPayModel;
import com.ralrito.longjiu_kehu.pay.PayResult;
import com.ralrito.longjiu_kehu.utils.DateUtils;
import com.ralrito.longjiu_kehu.utils.GsonUtil;
import com.ralrito.longjiu_kehu.utils.MD5;
import com.ralrito.longjiu_kehu.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单详情，未支付的订单在此支付
 */
public class OrderDetailActivity extends BaseActivity {
    ImageView mIVBack;
    TextView mTVTitle;
    TextView mTVSn;
    TextView mTVType;
    TextView mTVStatus;
    TextView mTVTime;
    TextView mTVStart;
    TextView mTVEnd;
    TextView mTVDriver;
    TextView mTVPrice;
    TextView mTVPayStatus;
    LinearLayout mLLPay;
    RadioGroup mRGPay;
    TextView mTVPay;
    TextView mTVCoupon;

    /**
     * Created in processLogic with the app id from Constants; payWX sends its request through it.
     */
    private IWXAPI api;
    private String orderId;
    /**
     * Stays null until getOrder first succeeds. The coupon popup, voucher loading and queryPay all
     * read it, so they depend on a loaded order.
     */
    private OrderModel order;
    /**
     * "0" is sent when no coupon was picked. showCouponPopWin replaces it with the chosen voucher
     * id, and the next payOrder call sends it.
     */
    private String couponId = "0";//优惠券id

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_detail);
        // Registration pairs with the unregister in onDestroy; while registered, onEventMainThread
        // receives the WeChat success event.
        EventBus.getDefault().register(this);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("订单详情");
        mTVSn = getViewById(R.id.order_detail_tv_sn);
        mTVType = getViewById(R.id.order_detail_tv_type);
        mTVStatus = getViewById(R.id.order_detail_tv_status);
        mTVTime = getViewById(R.id.order_detail_tv_time);
        mTVStart = getViewById(R.id.order_detail_tv_start);
        mTVEnd = getViewById(R.id.order_detail_tv_end);
        mTVDriver = getViewById(R.id.order_detail_tv_driver);
        mTVPrice = getViewById(R.id.order_detail_tv_price);
        mTVPayStatus = getViewById(R.id.order_detail_tv_paystatus);
        mLLPay = getViewById(R.id.order_detail_ll_pay);
        mRGPay = getViewById(R.id.order_detail_rg);
        mTVPay = getViewById(R.id.order_detail_tv_pay);
        mTVCoupon = getViewById(R.id.order_detail_tv_coupon);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mTVPay.setOnClickListener(this);
        mTVCoupon.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(mApp, Constants.WX_APPID);
        orderId = getIntent().getStringExtra("orderid");
        getOrder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.order_detail_tv_pay:
                // Balance is the default: "3" is sent unless the Alipay or WeChat button is
                // checked, so with no radio selected the balance path is used.
                String type = "3";//3余额 1支付宝 2微信
                if (mRGPay.getCheckedRadioButtonId() == R.id.order_detail_rb_alipay) {
                    type = "1";
                } else if (mRGPay.getCheckedRadioButtonId() == R.id.order_detail_rb_wechat) {
                    type = "2";
                }
                payOrder(type);
                break;
            case R.id.order_detail_tv_coupon:
                loadVoucher(v);
                break;
        }
    }

    private void getOrder() {
        // The key is the MD5 digest of orderId, a fixed string and the user id, concatenated in
        // that order. Each request in this class uses its own concatenation order, and changing
        // the order changes the digest sent.
        String key = MD5.getMessageDigest((orderId + "YOUR_SIGN_SALT" + userModel.getUser_id()).getBytes());
        mEngine.getOrderInfo(orderId, userModel.getUser_id(), key).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    int status = json.getInt("status");
                    if (status == 200) {
                        // The result object replaces order and the screen is redrawn. Later
                        // payment paths call getOrder again so the new pay status and pay-panel
                        // visibility show.
                        order = GsonUtil.jsonToOrderBean(json.getJSONObject("result").toString());
                        showOrder();
                    } else {
                        showToast(json.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showNetErrToast();
            }
        });
    }

    private void showOrder() {
        mTVSn.setText("订单编号：" + order.getOrder_sn());
        mTVType.setText("订单类型：" + order.getTypeName());
        mTVStatus.setText("订单状态：" + order.getStatusName());
        mTVTime.setText("下单时间：" + DateUtils.timedate(order.getAdd_time()));
        mTVStart.setText("起点：" + order.getAddress_st());
        mTVEnd.setText("终点：" + order.getAddress_end());
        // The end address and driver lines are hidden when their field is empty, e.g. an order
        // with no driver assigned.
        mTVEnd.setVisibility(TextUtils.isEmpty(order.getAddress_end()) ? View.GONE : View.VISIBLE);
        mTVDriver.setText("司机：" + order.getSj_name() + " " + order.getSj_mobile());
        mTVDriver.setVisibility(TextUtils.isEmpty(order.getSj_name()) ? View.GONE : View.VISIBLE);
        mTVPrice.setText("费用：¥" + order.getTotal_price());
        // "1" shows paid and "3" shows refunded. Any other value, null included since equals is
        // called on the literal, shows unpaid.
        if ("1".equals(order.getPay_status())) {
            mTVPayStatus.setText("支付状态：已支付");
        } else if ("3".equals(order.getPay_status())) {
            mTVPayStatus.setText("支付状态：已退款");
        } else {
            mTVPayStatus.setText("支付状态：未支付");
        }
        // The pay panel follows isUnpaid, not the pay_status label mapping above.
        mLLPay.setVisibility(order.isUnpaid() ? View.VISIBLE : View.GONE);
        // The coupon entry is shown only when o_type is "1".
        mTVCoupon.setVisibility("1".equals(order.getO_type()) ? View.VISIBLE : View.GONE);
    }

    //代驾订单可用的优惠券
    private void loadVoucher(final View v) {
        // The key is the MD5 of the user id followed by the fixed string. The call uses the fixed
        // arguments "0", "1" and "10" and passes the order's o_type to filter vouchers.
        String key = MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_SALT").getBytes());
        mEngine.loadMyVoucherList(userModel.getUser_id(), "0", key, "1", "10", order.getO_type()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.getInt("status") == 200) {
                        JSONArray array = json.getJSONArray("result");
                        List<VoucherListRvBean> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            list.add(GsonUtil.jsonToVoucherListRvBean(array.getJSONObject(i).toString()));
                        }
                        showCouponPopWin(v, list);
                    } else {
                        showToast(json.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showNetErrToast();
            }
        });
    }

    //选择优惠券弹出框，满足使用条件的优惠券减少应付费用
    private void showCouponPopWin(View v, List<VoucherListRvBean> data) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popwin_coupon_list, null);
        // The window is focusable. A transparent background is set so the outside-touch setting
        // can dismiss it when the user taps outside.
        final PopupWindow popWin = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popWin.setOutsideTouchable(true);
        popWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        };
        popupView.findViewById(R.id.close).setOnClickListener(dismiss);
        // Both buttons only close the popup; a coupon is applied solely by tapping a list item.
        popupView.findViewById(R.id.btn_coupon).setOnClickListener(dismiss);

        RecyclerView recyclerView = popupView.findViewById(R.id.voucherlist);
        final VoucherListUseAdapter adapter = new VoucherListUseAdapter(data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        adapter.setItemClickListener(new ItemMultClickListener() {
            @Override
            public void onItemClick(View subView, int position) {
                VoucherListRvBean voucher = (VoucherListRvBean) adapter.getItem(position);
                // total_price is parsed as a double, so it must be a plain number string. Example:
                // total_price "50", voucher order_money 30 and money 5 pass the 50 >= 30 check,
                // and the price line shows 50 minus 5.
                double fee = Double.parseDouble(order.getTotal_price());
                if (fee >= voucher.getOrder_money()) {
                    mTVCoupon.setText("满" + voucher.getOrder_money() + "元减" + voucher.getMoney() + "元劵");
                    // Only the labels change here. The discount reaches payOrder solely through
                    // couponId.
                    mTVPrice.setText("费用：¥" + (fee - voucher.getMoney()));
                    couponId = voucher.getId();
                    popWin.dismiss();
                } else {
                    // Below the threshold the popup stays open and couponId is unchanged, so
                    // another voucher can be chosen.
                    ToastUtil.show("当前选择的优惠券不满足使用条件，请重新选择");
                }
            }

            @Override
            public void onItemSubViewClick(int position, int viewType) {
            }
        });
    }

    private void payOrder(final String type) {
        // For payment the key order is user id, fixed string, then orderId.
        String key = MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_SALT" + orderId).getBytes());
        mEngine.reqOrderPay(userModel.getUser_id(), orderId, type, couponId, key).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    int status = json.getInt("status");
                    // Any non-200 status shows the server msg. On 200 the branch depends on type:
                    // balance ("3") is already settled and refreshes the order, "1" passes the
                    // alipay string to PayTask, and anything else parses the wechat string into a
                    // WXPayModel.
                    if (status != 200) {
                        showToast(json.getString("msg"));
                    } else if ("3".equals(type)) {
                        showToast("支付成功");
                        getOrder();
                    } else if ("1".equals(type)) {
                        payZFB(json.getString("alipay"));
                    } else {
                        payWX(GsonUtil.jsonToWXPayBean(json.getString("wechat")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showNetErrToast();
            }
        });
    }

    private void payZFB(final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result
        // map is posted to mHandler so the UI work happens back on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(OrderDetailActivity.this).payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // Only result status "9000" leads to a server-side query; any other status shows a
            // failure toast without asking the server.
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                queryPay(true);
            } else {
                showToast("支付失败");
            }
        }
    };

    private void payWX(WXPayModel wxPayModel) {
        PayReq req = new PayReq();
        req.appId = wxPayModel.getAppid();
        req.partnerId = wxPayModel.getPartnerid();
        req.prepayId = wxPayModel.getPrepayid();
        req.nonceStr = wxPayModel.getNoncestr();
        req.timeStamp = wxPayModel.getTimestamp();
        // The package value is the fixed string the WeChat app-pay request uses. Every other field
        // comes from the server's signed prepay data.
        req.packageValue = "Sign=WXPay";
        req.sign = wxPayModel.getSign();
        req.extData = wxPayModel.getOrder_id();
        // sendReq only hands off to WeChat. The outcome comes back later as an EventBus event
        // handled in onEventMainThread.
        api.sendReq(req);
    }

    /**
     * EventBus finds this method by its name and delivers on the main thread. Only the action
     * "EVENT_WXPAY_SUCCESS" triggers the WeChat query.
     */
    public void onEventMainThread(EventBean eventBean) {
        if (eventBean.getAction().equals("EVENT_WXPAY_SUCCESS")) {
            queryPay(false);
        }
    }

    //查询支付结果
    private void queryPay(boolean isZFB) {
        // The query uses the order's order_sn, not orderId. Its key is user id, fixed string, then
        // orderSn, and isZFB picks the Alipay or WeChat query endpoint.
        String orderSn = order.getOrder_sn();
        String key = MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_SALT" + orderSn).getBytes());
        Call<ResponseBody> call = isZFB ? mEngine.reqOrderPayQueryForZFB(userModel.getUser_id(), orderSn, key)
                : mEngine.reqOrderPayQueryForWX(userModel.getUser_id(), orderSn, key);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // On success the order is reloaded, so showOrder hides the pay panel once the
                    // order is no longer unpaid.
                    if (json.getInt("status") == 200) {
                        showToast("支付成功");
                        getOrder();
                    } else {
                        showToast("订单支付失败");
                    }
                } catch (Exception e) {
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
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
