/*
 * Withdrawal screen that shows the withdrawable balance and payout account, takes a whole-number
 * amount, and submits a withdrawal request after the user confirms. onResume runs each time the
 * screen becomes visible and requests the balance with an MD5 signature built from the user id and
 * a fixed string. It shows user_money minus frozen_money. The submit button parses the entered
 * text into money, and tixian checks the amount and the stored account before asking for
 * confirmation. It then sends a request whose signature also covers the amount, and maps status
 * codes to toasts, closing the screen on success. The header action opens the withdrawal history.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.utils.MD5;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TiXianActivity extends BaseActivity {

    ImageView mIVBack;
    TextView mTVTitle;
    TextView mTVEvent;
    LinearLayout mTixianLayout;
    TextView mTVMoney;
    EditText mETTiXMoney;
    TextView mTVZFB;
    TextView mTVSub;

    /**
     * money holds the last amount parsed from the input, set to 0 when the input is empty.
     * moneyIndex is -1 when no preset is chosen.
     */
    int money = 0;
    int moneyIndex = -1;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tixian);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("提现");
        mTVEvent = getViewById(R.id.event);
        mTVEvent.setText("提现状态");
        mTVEvent.setVisibility(View.VISIBLE);
        mTixianLayout = getViewById(R.id.tixian_ll);
        mTVMoney = getViewById(R.id.tixian_tv_money);
        mETTiXMoney = getViewById(R.id.tixian_et_depomoney);
        mTVZFB = getViewById(R.id.tixian_tv_zfb);
        mTVSub = getViewById(R.id.tixian_tv_tixian);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mTVEvent.setOnClickListener(this);

        // Touching the container moves focus to it, so the amount field loses focus. Returning
        // false leaves the touch unconsumed.
        mTixianLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTixianLayout.requestFocus();
                return false;
            }
        });
        mTVSub.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is refreshed on every resume, not just at creation. The locally stored
        // account is shown first and then replaced by the server's alipay value when the reply
        // arrives.
        if (userModel != null) {
            mTVZFB.setText(userModel.getAlipay());

            // The signature is the MD5 digest of the user id followed by a fixed string. For user
            // id "12", the digested bytes are "12" plus that string, encoded with the platform
            // default charset.
            mEngine.getUserMoney(userModel.getUser_id(), MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_SALT").getBytes())).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (!response.isSuccessful()) {
                        showToast("请求失败");
                        return;
                    }
                    try {
                        String string = response.body().string();
                        JSONObject obj = new JSONObject(string);
                        int status = obj.getInt("status");
                        String msg = obj.getString("msg");
                        if (status == 200) {
                            JSONObject result = obj.getJSONObject("result");
                            String userMoney = result.getString("user_money");
                            String commission = result.getString("commission");
                            String frozenMoney = result.getString("frozen_money");
                            String alipay = result.getString("alipay");

                            mTVZFB.setText(alipay);

                            // Example: user_money "100.5" and frozen_money "20" give 80.5, shown
                            // as "80.5". Whole results show a trailing ".0", such as "80.0". If
                            // either string is empty, the label keeps its previous text.
                            if (userMoney.length() > 0 && frozenMoney.length() > 0) {
                                double allMoney = Double.valueOf(userMoney);
                                double cantxMoney = allMoney - Double.valueOf(frozenMoney);
                                mTVMoney.setText(cantxMoney + "");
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
        // Focus is pulled to the container before any branch runs, so the amount field is out of
        // edit mode when its text is read.
        mTixianLayout.requestFocus();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.event:
                startActivity(new Intent(mApp, TixianHisActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.tixian_tv_tixian:
                // Trimmed input: "" sets money to 0, which tixian rejects with a toast, while "50"
                // becomes 50.
                String txMoney = mETTiXMoney.getText().toString().trim();
                if ("".equals(txMoney)) {
                    money = 0;
                } else if (txMoney != null && !txMoney.equals("")) {
                    money = Integer.valueOf(txMoney);
                }
                tixian(money);
                break;
        }
    }

    /**
     * Clears the previous preset through unSelMoney and records the new index. An index of -1 also
     * resets money to 0.
     */
    private void selMoney(int index) {
        unSelMoney(moneyIndex);
        moneyIndex = index;
        if (index == -1) {
            money = 0;
        }
    }

    /**
     * 提现
     *
     * @param money 提现金额
     */
    private void tixian(int money) {
        // The minimum-amount check comes before the user check, so an empty or zero input always
        // gets the toast.
        if (money < 1) {
            showToast("提现金额不能少于1元");
            return;
        }
        if (userModel == null) {
            return;
        }

        // Checks the account stored on userModel, not the value onResume showed from the server. A
        // null or blank account only gets a prompt to set one.
        if (userModel.getAlipay() != null && userModel.getAlipay().trim().length() != 0) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要提现" + String.valueOf(money) + "元吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //开始提现
                            mEngine.tixian(userModel.getUser_id(), String.valueOf(money), userModel.getAlipay(),
                                    MD5.getMessageDigest((userModel.getUser_id() + "YOUR_SIGN_SALT" + String.valueOf(money)).getBytes())).enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    if (!response.isSuccessful()) {
                                        showToast("请求失败");
                                        return;
                                    }
                                    try {
                                        String string = response.body().string();
                                        JSONObject obj = new JSONObject(string);
                                        int status = obj.getInt("status");
                                        String msg = obj.getString("msg");
                                        // Only status 200 closes the screen. Every other outcome
                                        // shows a toast and keeps the screen open, so the user can
                                        // change the amount and try again.
                                        if (status == 200) {
                                            showToast("提现已申请");
                                            finish();
                                        } else if (status == 400) {
                                            showToast("提现金额少于限定额度");
                                        } else if (status == 401) {
                                            showToast("余额不足");
                                        } else if (status == 100) {
                                            showToast("提现失败");
                                        } else {
                                            showToast("提现异常");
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
                    }).setNegativeButton("取消", null).create().show();
        } else {
            showToast("请先设置支付宝帐号");
        }
    }

    private void unSelMoney(int index) {
    }
}
