/*
 * Resets a forgotten password by SMS code. Sending a code validates the phone number, starts a
 * 60-second countdown on the send button, and requests the code with an MD5 signature of the
 * number plus a fixed string. Submitting checks the number, a non-empty code and a password of at
 * least 5 characters, signs the number, code and password together, and sends them with the stored
 * channel id. On success the number is saved for login and the saved password is cleared.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.utils.MD5;
import com.ralrito.longjiu_kehu.utils.SPUtils;
import com.ralrito.longjiu_kehu.utils.Util;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 找回密码
 */
public class ForgetPwdActivity extends BaseActivity {
    ImageView mIVBack;
    TextView mTVTitle;
    EditText mETTel, mETIdenCode, mETPwd;
    TextView mTVSendIdenCode, mTVSub;
    /**
     * 60-second countdown with one-second ticks, created once and reused for every send.
     */
    TimeCount time = new TimeCount(60000, 1000);

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_pwd);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("找回密码");
        mETTel = getViewById(R.id.fgtpwd_et_tel);
        mETIdenCode = getViewById(R.id.fgtpwd_et_idencode);
        mTVSendIdenCode = getViewById(R.id.fgtpwd_tv_sendidencode);
        mETPwd = getViewById(R.id.fgtpwd_et_pwd);
        mTVSub = getViewById(R.id.fgtpwd_tv_sub);
    }

    @Override
    protected void setListener() {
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
                sendIdenCode();
                break;
            case R.id.fgtpwd_tv_sub:
                resetPwd();
                break;
        }
    }

    private void sendIdenCode() {
        String tel = mETTel.getText().toString().trim();
        if (!Util.isMobileNO(tel)) {
            showToast("请填写正确手机号");
            mETTel.requestFocus();
            return;
        }
        // Starts before the request, so the button locks on the first tick whether or not the
        // request succeeds.
        time.start();
        String key = MD5.getMessageDigest((tel + "SIGN_SALT_PLACEHOLDER").getBytes());
        mEngine.sendIdenCodeForResetPwd(tel, key).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    int status = object.getInt("status");
                    String msg = object.getString("msg");
                    if (status == 200) {
                        showToast("验证码已发送");
                    } else if (status == 107) {
                        showToast("发送失败，请重新获取");
                    } else if (status == 100) {
                        showToast("获取失败");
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
            }
        });
    }

    private void resetPwd() {
        final String tel = mETTel.getText().toString().trim();
        String idenCode = mETIdenCode.getText().toString().trim();
        final String pwd = mETPwd.getText().toString().trim();
        if (!Util.isMobileNO(tel)) {
            showToast("手机号码格式不正确");
            mETTel.requestFocus();
            return;
        }
        if (idenCode.equals("")) {
            showToast("验证码不能为空");
            mETIdenCode.requestFocus();
            return;
        }
        // Only the lower bound is checked: a 4-character password is rejected and a 5-character
        // one passes.
        if (pwd.length() < 5) {
            showToast("密码长度必须是5-12位");
            mETPwd.requestFocus();
            return;
        }
        // The signature covers the number, code and password in that order, so changing either the
        // order or the content changes the digest.
        String key = MD5.getMessageDigest((tel + "SIGN_SALT_PLACEHOLDER" + idenCode + pwd).getBytes());
        // Falls back to "-1" when no channel id is stored; String.valueOf turns the returned
        // object into text.
        String channelid = String.valueOf(SPUtils.get(mApp, "channelid", "-1"));
        mEngine.resetPwd(tel, pwd, idenCode, channelid, key).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    int status = object.getInt("status");
                    String msg = object.getString("msg");
                    if (status == 200) {
                        showToast("密码重置成功");
                        // Prefills login with this number and clears the saved password, since the
                        // old one was just replaced.
                        SPUtils.put(mApp, "login_mobile", tel);
                        SPUtils.put(mApp, "password", "");
                        finish();
                    } else if (status == 101) {
                        showToast("手机号与短信验证码不匹配");
                    } else if (status == 1080) {
                        showToast("用户不存在");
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
            }
        });
    }

    /**
     * Drives the send button. Each tick disables the button and shows the remaining seconds (59000
     * ms shows "59s"); on finish the button is re-enabled with a retry label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTVSendIdenCode.setClickable(false);
            mTVSendIdenCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            mTVSendIdenCode.setText("重新获取");
            mTVSendIdenCode.setClickable(true);
        }
    }
}
