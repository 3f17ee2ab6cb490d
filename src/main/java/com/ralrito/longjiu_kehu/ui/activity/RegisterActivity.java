/*
 * Collects a phone number, SMS code and a password entered twice to create an account. The
 * send-code button validates the phone, starts a 60-second countdown that disables it, and
 * requests a code signed with an MD5 digest of the phone number and a fixed string. The register
 * button runs the field checks and then shows an agreement popup; only the popup's confirm button
 * calls register, which checks again, signs phone, code and password together and posts them. On
 * status 200 the returned user is saved under "usermodel" and both this screen and any open
 * LoginActivity are closed.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.utils.DensityUtil;
import com.ralrito.longjiu_kehu.utils.GsonUtil;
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

public class RegisterActivity extends BaseActivity {
    ImageView mIVBack;
    EditText mETTel, mETIdenCode, mETPwd, mETConfirmPwd;
    CheckBox mCBLic;
    TextView mTVSendIdenCode, mTVLic, mTVReg;
    RelativeLayout loginRl;
    /**
     * Agreement popup, created anew on each showNoticeDialog call and read by its button listeners
     * to dismiss it.
     */
    PopupWindow pop;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reg);
        mIVBack = (ImageView) getViewById(R.id.back);
        mETTel = (EditText) getViewById(R.id.reg_et_tel);
        mETIdenCode = (EditText) getViewById(R.id.reg_et_idencode);
        mTVSendIdenCode = (TextView) getViewById(R.id.reg_tv_sendidencode);
        mETPwd = (EditText) getViewById(R.id.reg_et_pwd);
        mETConfirmPwd = (EditText) getViewById(R.id.reg_et_confirmpwd);
        mCBLic = (CheckBox) getViewById(R.id.reg_cb_lic);
        mTVLic = (TextView) getViewById(R.id.reg_tv_lic);
        mTVReg = (TextView) getViewById(R.id.reg_tv_reg);
        loginRl = (RelativeLayout) getViewById(R.id.login_ll);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mTVSendIdenCode.setOnClickListener(this);
        mIVBack.setOnClickListener(this);
        mTVLic.setOnClickListener(this);
        mTVReg.setOnClickListener(this);
        // Every clickable view routes to onClick below; the countdown drives the send-code button
        // without a listener of its own.
        loginRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.reg_tv_lic:
                // Opens the rules page in WebViewActivity with flag 1 and a title; the same page
                // is also loaded inside the agreement popup.
                startActivity(new Intent(mApp, WebViewActivity.class).putExtra("flag", 1).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("url", "http://test.example/index.php/Api/Static/rule_android_kehu").putExtra("title", "协议规则"));
                break;
            case R.id.reg_tv_reg:
                String tel = mETTel.getText().toString().trim();
                String phone = mETTel.getText().toString().trim();
                String pwd = mETPwd.getText().toString().trim();
                String confirmPwd = mETConfirmPwd.getText().toString().trim();
                String idenCode = mETIdenCode.getText().toString().trim();
                String key = tel + "SIGN_SALT_PLACEHOLDER" + idenCode + pwd;
                String pwdStr = MD5.getMessageDigest(key.getBytes());
                String channelid = String.valueOf(SPUtils.get(mApp,"channelid","-1"));
                // Checks run in order: empty phone, phone format, empty password, then matching
                // confirmation; the first failure shows a toast, focuses that field and stops. The
                // code field is not checked here.
                if (tel == null || tel.equals("")) {
                    showToast("手机号码不能为空");
                    mETTel.requestFocus();
                    return;
                }
                if(!Util.isMobileNO(phone)){
                    showToast("手机号码格式不正确");
                    mETTel.requestFocus();
                    return;
                }
                if (pwd == null || pwd.equals("")) {
                    showToast("密码不能为空");
                    mETPwd.requestFocus();
                    return;

                }

                // A blank confirmation, or one that differs from the password such as "abc1"
                // against "abc12", fails with the mismatch toast.
                if (confirmPwd == null || confirmPwd.equals("") || (!TextUtils.equals(pwd, confirmPwd))) {
                    showToast("两次密码不一致");
                    mETConfirmPwd.requestFocus();
                    return;

                }
                // Passing every check does not register yet; registration waits for the user to
                // confirm in the agreement popup.
                showNoticeDialog();
                break;
            case R.id.reg_tv_sendidencode:

                String tel1 = mETTel.getText().toString().trim();
                // Only the phone format is checked before a code is requested.
                if (!Util.isMobileNO(tel1)) {
                    showToast("请填写正确手机号");
                    mETTel.requestFocus();
                    return;
                }
                // The countdown starts before the request is sent and runs whatever the server
                // answers, so the button stays disabled for the full 60 seconds.
                time.start();
                // Signs the request with the MD5 digest of the phone number followed by a fixed
                // string literal.
                String key1 = tel1 + "SIGN_SALT_PLACEHOLDER";
                String pwdStr1 = MD5.getMessageDigest(key1.getBytes());
                Call<ResponseBody> sendIdenCode = mEngine.sendIdenCode(tel1, pwdStr1);
                sendIdenCode.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            showToast("请求失败");
                            return;
                        }
                        try {
                            String str = response.body().string();
                            JSONObject object = new JSONObject(str);
                            int status = object.getInt("status");
                            String msg = object.getString("msg");
                            // Maps the reply status to a toast: 200 sent, 106 franchisee not
                            // found, 107 send failed, 100 fetch failed; any other status, for
                            // example 205, is reported as an already registered number.
                            if (status == 200) {
                                showToast("验证码已发送");
                            }else if(status == 106){
                                showToast("加盟商不存在");
                            }else if(status == 107){
                                showToast("发送失败，请重新获取");
                            }else if(status == 100){
                                showToast("获取失败");
                            } else {
                                showToast("号码已注册");
                            }
                        } catch (IOException e) {
                            // Read and JSON errors are only logged, so the user sees no message.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
                break;
            case R.id.login_ll:
                // Switches to login and finishes this screen so Back does not return to
                // registration.
                startActivity(new Intent(mApp, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                finish();
                break;
        }
    }
    /**
     * Repeats the field checks from onClick so that the values actually sent pass them, then posts
     * the registration and handles its reply.
     */
    private void register() {
        String tel = mETTel.getText().toString().trim();
        String phone = mETTel.getText().toString().trim();
        String pwd = mETPwd.getText().toString().trim();
        String confirmPwd = mETConfirmPwd.getText().toString().trim();
        String idenCode = mETIdenCode.getText().toString().trim();
        // The signature covers phone, code and password in that order: phone p, code c and
        // password w give the MD5 of p, the fixed string, c and w joined, so changing any one of
        // them changes the signature.
        String key = tel + "SIGN_SALT_PLACEHOLDER" + idenCode + pwd;
        String pwdStr = MD5.getMessageDigest(key.getBytes());
        // The referrer is always sent empty, and channelid falls back to "-1" when none was saved.
        String refree = "";
        String channelid = String.valueOf(SPUtils.get(mApp,"channelid","-1"));
        if (tel == null || tel.equals("")) {
            showToast("手机号码不能为空");
            mETTel.requestFocus();
            return;
        }
        if(!Util.isMobileNO(phone)){
            showToast("手机号码格式不正确");
            mETTel.requestFocus();
            return;
        }
        if (pwd == null || pwd.equals("")) {
            showToast("密码不能为空");
            mETPwd.requestFocus();
            return;

        }

        if (confirmPwd == null || confirmPwd.equals("") || (!TextUtils.equals(pwd, confirmPwd))) {
            showToast("两次密码不一致");
            mETConfirmPwd.requestFocus();
            return;

        }
        // The phone number goes in both the first and third arguments, and the password is sent
        // both as entered and inside the signature.
        Call<ResponseBody> register = mEngine.register(tel, pwd, phone, idenCode, refree, channelid, pwdStr);
        register.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    showToast("请求失败");
                    return;
                }
                try {
                    String str = response.body().string();
                    JSONObject object = new JSONObject(str);
                    int status = object.getInt("status");
                    String msg = object.getString("msg");
                    // On success the "result" object becomes the stored user model, this screen
                    // closes, and LoginActivity's static instance is finished too when it is set.
                    if (status == 200) {
                        showToast("注册成功");
                        SPUtils.saveObject(mApp, "usermodel", GsonUtil.jsonToUserBean(object.getString("result")));
                        finish();
                        if (LoginActivity.mInstants != null) {
                            LoginActivity.mInstants.finish();
                        }
                    } else if(status == 106){
                        showToast("加盟商不存在") ;
                    }else if(status == 201){
                        showToast("验证码已失效") ;
                    }else if(status == 202){
                        showToast("验证码发送失败") ;
                    }else if(status == 203){
                        showToast("验证码未发送") ;
                    }else if(status == 205 || status == 102){
                        showToast("手机号已被注册") ;
                    }else if(status == 101){
                        showToast("手机号与短信验证码不匹配");
                    }else if(status == 100){
                        showToast("注册失败");
                    }else {
                        showToast("注册异常");
                    }

                } catch (IOException e) {
                    // An IOException is only logged, while a JSONException below also shows the
                    // generic error toast.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("注册异常");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    /**
     * Dims the window, shows the agreement in a popup sized to 70% of the screen height, and wires
     * cancel to just close it and confirm to call register and then close it. Both buttons restore
     * full window alpha first.
     */
    public void showNoticeDialog() {
        setBackgroundAlpha(0.7f);
        View loginProtocolView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_agreement_tip, null);
        // If getScreenHeight returns 1920, this gives 1344.0, which intValue truncates to 1344
        // pixels for the popup height.
        Double maxHeight = DensityUtil.getScreenHeight(this) * 0.7;
        pop = new PopupWindow(loginProtocolView, ViewGroup.LayoutParams.MATCH_PARENT, maxHeight.intValue());
        pop.update();
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setTouchable(true);
        // Touches outside do not dismiss the popup; its two buttons are the dismiss paths set up
        // here.
        pop.setOutsideTouchable(false);
        pop.setFocusable(false);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setAnimationStyle(R.style.toastdig);
        pop.showAtLocation(loginProtocolView, Gravity.CENTER, 0, 0);
        TextView cancel_tv = (TextView) loginProtocolView.findViewById(R.id.cancel);
        TextView sure_tv = (TextView) loginProtocolView.findViewById(R.id.ok);
        WebView attrcontent = (WebView) loginProtocolView.findViewById(R.id.attr_descrip_tv);
        WebSettings settings = attrcontent.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Caching is off so each showing loads the agreement page fresh from the server, with
        // JavaScript enabled for it.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        attrcontent.setWebViewClient(new WebViewClient());
        attrcontent.loadUrl("http://test.example/index.php/Api/Static/rule_android_kehu");
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundAlpha(1f);
                pop.dismiss();
            }
        });
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackgroundAlpha(1f);
                // register runs before dismiss, but its request is asynchronous, so the popup
                // closes without waiting for the reply.
                register();
                pop.dismiss();
            }
        });
    }

    /**
     * Sets the whole window's alpha, from 0.0 transparent to 1.0 opaque; showNoticeDialog uses 0.7
     * to dim the form behind the popup.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * Countdown for the send-code button: while it runs the button cannot be clicked and shows
         * the seconds left.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mTVSendIdenCode.setClickable(false);
            // Integer division drops the remainder, so 45,300 ms left shows "45s".
            mTVSendIdenCode.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Makes the button clickable again so a new code can be requested.
            mTVSendIdenCode.setText("重新获取");
            mTVSendIdenCode.setClickable(true);
        }
    }

    /**
     * A single 60-second timer ticking once a second, created with the activity and reused for
     * every send-code tap.
     */
    TimeCount time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching the button after the activity is destroyed.
        time.cancel();
    }
}
