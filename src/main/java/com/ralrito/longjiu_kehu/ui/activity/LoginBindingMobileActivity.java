/*
 * Binds a mobile number to the current user's account and logs in with an SMS code. Sending a code
 * validates the number and signs it with an MD5 digest of the number plus a fixed key. A 200 reply
 * starts a 60-second countdown that keeps the send button disabled. Submitting posts the user id,
 * number and code. A 200 reply saves the returned user and the login flag, then opens the main
 * screen. The countdown is cancelled in onDestroy so it stops updating the views.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.base.Constant;
import com.ralrito.longjiu_kehu.utils.GsonUtil;
import com.ralrito.longjiu_kehu.utils.LogsUtil;
import com.ralrito.longjiu_kehu.utils.MD5;
import com.ralrito.longjiu_kehu.utils.PreferenceUtil;
import com.ralrito.longjiu_kehu.utils.SPUtils;
import com.ralrito.longjiu_kehu.utils.Util;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginBindingMobileActivity extends BaseActivity {

    /**
     * title
     */
    ImageView mIVBack;
    /**
     * title
     */
    TextView mTVTitle;
    /**
     * 账号
     */
    EditText mETTel;
    /**
     * 验证码
     */
    EditText mETIdenCode;
    /**
     * 发送验证码
     */
    TextView mTVSendIdenCode;
    /**
     * 提交
     */
    TextView mTVSub;
    /**
     * 验证码请求间隔
     */
    TimeCount time = new TimeCount(1000 * 60, 1000);// 构造CountDownTimer对象

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before the getViewById lookups below, or they find nothing.
        setContentView(R.layout.activity_binding_mobile);

        mIVBack = (ImageView) getViewById(R.id.back);
        mTVTitle = (TextView) getViewById(R.id.title);
        mTVTitle.setText("绑定手机号");

        mETTel = (EditText) getViewById(R.id.fgtpwd_et_tel);
        mETIdenCode = (EditText) getViewById(R.id.fgtpwd_et_idencode);
        mTVSendIdenCode = (TextView) getViewById(R.id.fgtpwd_tv_sendidencode);
        mTVSub = (TextView) getViewById(R.id.binding_mobile_tv_sub);
    }

    @Override
    protected void setListener() {
        // The activity itself is the listener, so onClick sorts these clicks by view id.
        mIVBack.setOnClickListener(this);
        mTVSendIdenCode.setOnClickListener(this);
        mTVSub.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.fgtpwd_tv_sendidencode:
                String mobile = mETTel.getText().toString().trim();
                // The number is checked before any request is sent; an invalid one returns focus
                // to the field.
                if (!Util.isMobileNO(mobile)) {
                    showToast("手机号不正确");
                    mETTel.requestFocus();
                    return;
                }
                // The request signature is the MD5 hex of the trimmed number joined to a fixed key
                // string.
                String key = MD5.getMessageDigest((mobile + "YOUR_SIGN_KEY").getBytes());

                mEngine.sendIdenBingMobileCode(mobile, key).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            showToast("请求失败");
                            return;
                        }
                        try {
                            // The body can be read only once, so it is read into a string and then
                            // parsed.
                            String str = response.body().string();
                            LogsUtil.normal("获取验证码" + str);
                            JSONObject ob = new JSONObject(str);
                            int status = ob.getInt("status");
                            String msg = ob.getString("msg");
                            // Only 200 starts the countdown. 205 shows the server's own message,
                            // and other codes show fixed texts.
                            if (status == 200) {
                                time.start();
                                showToast("验证码已发送");
                            } else if (status == 205) {
                                showToast(msg);
                            } else if (status == 107) {
                                showToast("发送失败，请重新获取");
                            } else if (status == 100) {
                                showToast("获取失败");
                            } else {
                                showToast("获取异常");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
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

                break;
            case R.id.binding_mobile_tv_sub:
                String tel = mETTel.getText().toString().trim();
                String cc = mETIdenCode.getText().toString().trim();
                String digest = MD5.getMessageDigest((tel + "YOUR_SIGN_KEY" + cc).getBytes());
                String caid = String.valueOf(SPUtils.get(mApp, "channelid", "-1"));
                // Only emptiness is checked here, not the number's format, and the code field is
                // not checked at all.
                if(TextUtils.isEmpty(tel)){
                    showToast("手机号不正确");
                    mETTel.requestFocus();
                    return;
                }

                LogsUtil.normal("userModel.getUser_id()" + userModel.getUser_id() + "tel" + tel);
                // userModel must be non-null here, because its user id is read without a check.
                mEngine.loginWXBindingMobile(userModel.getUser_id(),tel,cc).enqueue(new Callback<ResponseBody>() {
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
                            LogsUtil.normal("str" + str);

                            // On 200, the "result" object becomes the saved "usermodel". The
                            // stored password is blanked and the number is kept as "login_mobile"
                            // before the login flag is set.
                            if (status == 200) {
                                showToast("登录成功");
                                SPUtils.saveObject(mApp, "usermodel", GsonUtil.jsonToUserBean(ob.getString("result")));
                                SPUtils.put(mApp, "password", "");
                                SPUtils.put(mApp, "login_mobile", tel);
                                PreferenceUtil.putBooleanSharePreference(LoginBindingMobileActivity.this, Constant.CONFIG_IS_LOGIN, true);
                                jumpToMain();

                            } else if (status == 1080) {
                                showToast("用户不存在");
                            } else if (status == 1081) {
                                showToast("用户名或密码不正确");
                            } else if (status == 106) {
                                showToast("加盟商不存在");
                            } else if (status == 100) {
                                showToast("登录失败");
                            } else {
                                // Any status without its own branch falls back to the server's msg
                                // text.
                                showToast(msg);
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
                        // A transport failure here is only logged, so the user sees no toast.
                        LogsUtil.normal("失败");
                    }
                });
                break;
        }
    }

    /**
     * Runs on the send button. Each tick disables it and shows the remaining seconds, and
     * finishing re-enables it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完成
            // After the 60 seconds run out, the button becomes usable again and shows "重新获取".
            mTVSendIdenCode.setText("重新获取");
            mTVSendIdenCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTVSendIdenCode.setClickable(false);
            // Integer division drops the fraction, so 42500 ms shows "42s".
            mTVSendIdenCode.setText(millisUntilFinished / 1000 + "s");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching this screen's views after it is destroyed.
        time.cancel();
    }

    /**
     * 跳到主页
     */
    private void jumpToMain() {
        // REORDER_TO_FRONT brings an existing MainActivityNew instance forward instead of stacking
        // another. finish then removes this screen.
        startActivity(new Intent(mApp, MainActivityNew.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        finish();
    }
}
