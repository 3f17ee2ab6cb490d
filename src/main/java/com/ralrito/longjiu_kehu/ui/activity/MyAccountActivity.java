/*
 * Shows the logged-in user's account balances and opens the related account screens. Each onResume
 * requests the balances, signed with an MD5 of the user id plus a fixed key. It shows available,
 * frozen and commission amounts with the "元" suffix. Rows open deposit, transaction history and
 * withdrawal screens, or an invoice web page that carries the user id and stored fid.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.utils.MD5;
import com.ralrito.longjiu_kehu.utils.SPUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAccountActivity extends BaseActivity {

    /**
     * title
     */
    ImageView mIVBack;
    /**
     * title
     */
    TextView mTVTitle;
    /**
     * 保证金
     */
    LinearLayout mLLDeposit;
    /**
     * 收支明细
     */
    LinearLayout mLLMoney;
    /**
     * 提现
     */
    LinearLayout mLLTiXian;
    /**
     * 发票
     */
    LinearLayout mLLInvoice;
    /**
     * 提现额度
     */
    TextView mTVMoney;
    /**
     * These show the available balance (user_money) and the frozen amount (frozen_money) from the
     * balance reply.
     */
    TextView mTVUserMoney, mTVFrozenMoney;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myaccount);

        mIVBack = (ImageView) getViewById(R.id.back);
        mTVTitle = (TextView) getViewById(R.id.title);
        mTVTitle.setText("我的账户");

        mLLDeposit = (LinearLayout) getViewById(R.id.myaccount_ll_deposit);
        mLLMoney = (LinearLayout) getViewById(R.id.myaccount_ll_money);
        mLLTiXian = (LinearLayout) getViewById(R.id.myaccount_ll_tixian);
        mLLInvoice = (LinearLayout) getViewById(R.id.myaccount_ll_invoice);

        mTVMoney = (TextView) getViewById(R.id.myaccount_tv_money);
        mTVUserMoney = (TextView) getViewById(R.id.myaccount_tv_user_money);
        mTVFrozenMoney = (TextView) getViewById(R.id.myaccount_tv_frozen_money);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mLLDeposit.setOnClickListener(this);
        mLLMoney.setOnClickListener(this);
        mLLTiXian.setOnClickListener(this);
        mLLInvoice.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    /**
     * Balances are fetched on every return to the foreground, not once in processLogic, so coming
     * back from another screen shows current figures.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // With no logged-in user no request is made, and the amount views keep their layout text.
        if (userModel != null) {
            mEngine.getUserMoney(userModel.getUser_id(), MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_KEY").getBytes())).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (!response.isSuccessful()) {
                        showToast("请求失败");
                        return;
                    }
                    try {
                        String str = response.body().string();
                        JSONObject ob = new JSONObject(str);
                        int status = ob.getInt("status");
                        String msg = ob.getString("msg");
                        // On 200 all three keys must be present in "result". A missing key throws
                        // JSONException, which shows "请求失败".
                        if (status == 200) {
                            JSONObject result = ob.getJSONObject("result");
                            String user_money = result.getString("user_money");//可用，
                            String commission = result.getString("commission");//佣金
                            String frozen_money = result.getString("frozen_money");// 冻结金额
                            mTVUserMoney.setText(user_money + "元");
                            mTVFrozenMoney.setText(frozen_money + "元");

                            // An empty commission string leaves mTVMoney unchanged rather than
                            // showing a bare "元".
                            if (commission.length() > 0) {
                                mTVMoney.setText(commission + "元");//提现
                            }
                        } else if (status == 201) {
                            showToast("用户不存在");
                        } else if (status == 100) {
                            showToast("请求失败");
                        } else {
                            showToast("请求异常");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast("请求失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("请求失败");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showToast("请求失败");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.myaccount_ll_deposit:
                // REORDER_TO_FRONT reuses an open instance of the target screen instead of
                // stacking another one.
                startActivity(new Intent(mApp, DepositActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.myaccount_ll_money:
                startActivity(new Intent(mApp, TradeHisActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.myaccount_ll_tixian:
                startActivity(new Intent(mApp, TiXianActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.myaccount_ll_invoice:
                // Without a user the web page gets an empty parameter string.
                String param="";
                if (userModel != null) {
                    // For example, user id 12 with no stored fid gives "user_id=12&fid=-1".
                    param = "user_id=" + userModel.getUser_id() + "&fid=" + SPUtils.get(mApp, "fid", "-1");
                }

                // WebViewActivity receives the page address, the query string and the title "申请发票"
                // as extras.
                startActivity(new Intent(mApp, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("param", param).putExtra("url", "http://test-server.example/index.php/Api/Static/sqfp").putExtra("title", "申请发票"));
                break;
        }
    }
}
