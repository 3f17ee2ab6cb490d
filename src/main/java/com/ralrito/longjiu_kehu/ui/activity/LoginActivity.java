/*
 * Logs the user in by phone number and password against the server, by WeChat authorization, or by
 * QQ authorization. A saved CONFIG_IS_LOGIN flag skips this screen entirely. On a 200 status, a
 * password login, or a WeChat login whose user has a mobile number, saves the user JSON under
 * "usermodel", stores the mobile, blanks the stored password, sets the login flag and opens
 * MainActivityNew. The WeChat code arrives through an EventBus event whose action is
 * "WXENTRY_END", so the activity registers in initView and unregisters in onDestroy. QQ results
 * pass through BaseUiListener into initOpenidAndToken.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.base.Constant;
import com.ralrito.longjiu_kehu.listener.MyDigitsKeyListener;
import com.ralrito.longjiu_kehu.model.EventBean;
import com.ralrito.longjiu_kehu.model.UserModel;
import com.ralrito.longjiu_kehu.utils.GsonUtil;
import com.ralrito.longjiu_kehu.utils.LogsUtil;
import com.ralrito.longjiu_kehu.utils.MD5;
import com.ralrito.longjiu_kehu.utils.PreferenceUtil;
import com.ralrito.longjiu_kehu.utils.SPUtils;
import com.ralrito.longjiu_kehu.utils.ToastUtil;
import com.ralrito.longjiu_kehu.utils.Util;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Written by the BaseUiListener callbacks and read by initOpenidAndToken; it becomes true only
     * after a non-null, non-empty QQ result.
     */
    private boolean isLoginSuccess = false;
    EditText mETUName, mETUPwd;
    TextView mTVForgetPwd, mTVLogin, mTVReg;
    /**
     * Static handle to the live screen; onDestroy clears it only while it still points at this
     * instance, so an older instance being destroyed never clears a newer one.
     */
    public static LoginActivity mInstants;

    //-----QQ登录start-----
    public static String mAppid = "YOUR_QQ_APP_ID";// 在QQ开放平台上申请的APPID
    /**
     * Static and shared by every instance; initQQViews creates it once and later instances reuse
     * it.
     */
    public static Tencent mTencent;
    private static boolean isServerSideLogin = false;// 是否使用服务器端OpenApi
    /**
     * Forwards each non-empty QQ login result to initOpenidAndToken.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);//初始化授权
        }
    };
    //-----QQ登录end------

    private IWXAPI api;//微信登录

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        mInstants = this;
        // EventBus registration happens here and is undone in onDestroy; without the unregister,
        // the bus would keep delivering events to a finished activity.
        ButterKnife.bind(this);
        //注册EventBus
        EventBus.getDefault().register(this);

        //初始化控件
        mETUName = (EditText) getViewById(R.id.login_et_uname);
        mETUPwd = (EditText) getViewById(R.id.login_et_upwd);
        mTVForgetPwd = (TextView) getViewById(R.id.login_tv_fpwd);
        mTVLogin = (TextView) getViewById(R.id.login_tv_login);
        mTVReg = (TextView) getViewById(R.id.login_tv_reg);
        initQQViews();//QQ登录时，初始化界面
        initWXViews();//微信登录时，初始化界面

        // The flag is written only after a 200 login reply below, so a returning logged-in user
        // goes straight to the main screen.
        boolean isLogin = PreferenceUtil.getBooleanSharePreference(LoginActivity.this, Constant.CONFIG_IS_LOGIN, false);
        if (isLogin) {
            jumpToMain();
        }
    }

    /**
     * 初始化微信登录界面
     */
    private void initWXViews() {
        // registerApp must run before loginByWx calls sendReq; handleIntent passes any WeChat
        // response carried by the launching intent to onReq or onResp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see the new one before the SDK
        // dispatches it to onReq or onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Maps the WeChat error code to a string resource shown in a long toast; for example
        // ERR_USER_CANCEL shows errcode_cancel. The server login itself is started from
        // onEventMainThread.
        int result = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                String code = ((SendAuth.Resp) resp).code;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        LogsUtil.normal("LoginActivity" + result);
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }

    //事件回调
    public void onEventMainThread(EventBean event) {
        if (event.getAction().equals("WXENTRY_END")) {//微信登录完成
            LogsUtil.normal("WXENTRY_END->" + Constant.WEXIN_RETURN_CODE);
            // The code is read from the static Constant.WEXIN_RETURN_CODE, so that field must be
            // filled before the "WXENTRY_END" event is posted.
            mEngine.loginWX(Constant.WEXIN_RETURN_CODE).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (!response.isSuccessful()) {
                        showToast("请求失败");
                        return;
                    }
                    try {
                        String str = response.body().string();
                        //--------------------------------start
                        JSONObject object = new JSONObject(str);
                        int status = object.getInt("status");
                        String msg = object.getString("msg");
                        LogsUtil.normal("微信登录返回str" + str);
                        if (status == 200) {
                                //200微信登录成功，返回用户信息
                                UserModel user= GsonUtil.jsonToUserBean(object.getString("result"));

                                SPUtils.saveObject(mApp, "usermodel", GsonUtil.jsonToUserBean(object.getString("result")));

                                String mbl=user.getMobile();
                                // A WeChat account with no mobile is sent to
                                // LoginBindingMobileActivity with its user id; the login flag
                                // stays unset and this screen stays open.
                                if(TextUtils.isEmpty(mbl)){//需要跳转手机号绑定界面
                                    Intent intent = new Intent(LoginActivity.this, LoginBindingMobileActivity.class);
                                    intent.putExtra("userID", user.getUser_id());
                                    startActivity(intent);
                                }else{
                                    String userName=user.getNickname();
                                    LogsUtil.normal("获取用户名称"+userName);
                                    showToast("登录成功");
                                    // Stores an empty password so the password field comes up
                                    // blank next time, while the WeChat account's mobile prefills
                                    // the name field.
                                    SPUtils.put(mApp, "password", "");
                                    SPUtils.put(mApp, "login_mobile", mbl);
                                    PreferenceUtil.putBooleanSharePreference(LoginActivity.this, Constant.CONFIG_IS_LOGIN, true);
                                    jumpToMain();
                                }
                        } else {
                            // Each non-200 status gets a fixed message: 1080 user missing, 1081
                            // wrong name or password, 106 franchisee missing, 100 login failed;
                            // any other status shows a generic error.
                            if (status == 1080) {
                                showToast("用户不存在");
                            } else if (status == 1081) {
                                showToast("用户名或密码不正确");
                            } else if (status == 106) {
                                showToast("加盟商不存在");
                            } else if (status == 100) {
                                showToast("登录失败");
                            } else {
                                showToast("登录异常");
                            }
                        }

                        //---------------------------------end
                    } catch (IOException e) {
                        // Read or parse failures are only printed, so the user sees no toast in
                        // these cases.
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogsUtil.normal("失败");
                }
            });

        }
        if (event.getAction().equals("WXENTRY_CANCEL")) {//取消登录
            ToastUtil.DisplayToast(LoginActivity.this, "登录取消!");
        }
        if (event.getAction().equals("WXENTRY_REFUSE")) {//拒绝登录
            ToastUtil.DisplayToast(LoginActivity.this, "登录拒绝!");
        }
    }

    private void initQQViews() {//QQ登录时，初始化界面
        // Creating the instance only when the static field is empty keeps a single Tencent object
        // across activity instances.
        if (mTencent == null) {
            //第一个参数str为appID:,第二个参数为context
            mTencent = Tencent.createInstance(mAppid, this);
        }
    }

    @OnClick(R.id.qq_login)
    public void loginByQq() {
        Log.v("SDKQQAgentPref", "loginByQq");
        onQQLogin();


    }

    private void onQQLogin() {
        // Requests the "get_simple_userinfo" scope; the SDK reports the outcome to loginListener.
        mTencent.login(LoginActivity.this, "get_simple_userinfo", loginListener);
        isServerSideLogin = false;
    }

    /**
     * Reads access_token, expires_in and openid from the QQ result. Only when all three are
     * non-empty are the token and openid set on mTencent, with the openid also kept in
     * Constant.CURRENT_ACCOUNT. A missing key makes getString throw a JSONException, which the
     * empty catch swallows, leaving everything unset and showing no toast.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            android.util.Log.v("SDKQQAgentPref", "initOpenidAndToken");
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                android.util.Log.i("SDKQQAgentPref", "expires=" + expires + "\n" + "openID=" + openId);
                Constant.CURRENT_ACCOUNT = openId;
                LogsUtil.normal("openId" + openId);
            }

            if (!isLoginSuccess) {
                ToastUtil.DisplayToast(LoginActivity.this, "登录失败!");
            }

        } catch (Exception e) {
        }
    }

    /**
     * onComplete treats a null result or an empty JSON object as failure. Otherwise it marks
     * success and hands the object to doComplete, which does nothing unless a subclass overrides
     * it.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object object) {
            android.util.Log.v("SDKQQAgentPref", "BaseUiListener,"+object);
            if (object == null) {
                isLoginSuccess = false;
                return;
            }
            JSONObject jsonObject = (JSONObject) object;
            if (null != jsonObject && jsonObject.length() == 0) {
                isLoginSuccess = false;
                return;
            }
            isLoginSuccess = true;
            doComplete((JSONObject) object);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            isLoginSuccess = false;
        }

        @Override
        public void onCancel() {
            // Resets the server-side flag on cancel; onQQLogin sets it to false on every login
            // attempt anyway.
            if (isServerSideLogin) {
                isServerSideLogin = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setListener() {
        // This activity is the click listener for all three text views, and onClick routes by view
        // id.
        mTVForgetPwd.setOnClickListener(this);
        mTVLogin.setOnClickListener(this);
        mTVReg.setOnClickListener(this);
        //限制输入字符
        mETUName.setKeyListener(new MyDigitsKeyListener(mApp));
        mETUPwd.setKeyListener(new MyDigitsKeyListener(mApp));
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // Appending "" turns the stored value into a String; with nothing saved, the default ""
        // leaves the name field empty.
        String user = SPUtils.get(mApp, "login_mobile", "") + "";
        UserModel usermodel = (UserModel) SPUtils.readObject(mApp,"usermodel");
        if (user != null) {
            mETUName.setText(user);
            mETUPwd.setText((String) SPUtils.get(mApp, "password", ""));

            // Puts the cursor after any prefilled password and moves focus there, since the name
            // is usually already filled in.
            mETUPwd.setSelection(mETUPwd.getText().length());
            mETUPwd.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv_fpwd://忘记密码
                startActivity(new Intent(mApp, ForgetPwdActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.login_tv_login://登陆
                // Trimming means input made only of spaces counts as empty in the checks below.
                final String uname = mETUName.getText().toString().trim();
                final String upwd = mETUPwd.getText().toString().trim();
                // Checks run in order: empty name, mobile format via Util.isMobileNO, empty
                // password, then length. The first check that fails shows a toast and focuses its
                // field; for example, a valid mobile with password "1234" stops at the length
                // check.
                if (uname == null || uname.equals("")) {
                    showToast("用户名不能为空");
                    mETUName.requestFocus();
                } else if (!Util.isMobileNO(uname)) {
                    showToast("用户名不正确");
                    mETUName.requestFocus();
                } else if (upwd == null || upwd.equals("")) {
                    showToast("密码不能为空");
                    mETUPwd.requestFocus();
                } else if (upwd.length() < 5) {
                    showToast("密码长度必须是5-12位");
                    mETUPwd.requestFocus();
                } else {
                        // The request signature is the MD5 digest of name, fixed salt and password
                        // joined in that order. It is sent with the channel id, which defaults to
                        // "-1" when none is saved.
                        final String loginSession = uname + "YOUR_LOGIN_SALT" + upwd;
                        mEngine.login(uname, upwd, String.valueOf(SPUtils.get(mApp, "channelid", "-1")),
                                MD5.getMessageDigest(loginSession.getBytes())).enqueue(new retrofit2.Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (!response.isSuccessful()) {
                                    showToast("请求失败");
                                    return;
                                }
                                try {
                                    String str = response.body().string();
                                    //--------------------------------start
                                        JSONObject object = new JSONObject(str);
                                    int status = object.getInt("status");
                                    String msg = object.getString("msg");
                                    // Only status 200 completes the login; any other status shows
                                    // the server's own "msg" text.
                                    if (status == 200) {
                                        showToast("登录成功");
                                        SPUtils.saveObject(mApp, "usermodel", GsonUtil.jsonToUserBean(object.getString("result")));

                                        SPUtils.put(mApp, "password", "");
                                        SPUtils.put(mApp, "login_mobile", uname);
                                        PreferenceUtil.putBooleanSharePreference(LoginActivity.this, Constant.CONFIG_IS_LOGIN, true);

                                        jumpToMain();
                                    } else {
                                        showToast(msg);
                                    }
                                    //---------------------------------end
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                showToast("请求失败");
                            }
                        });
                }
                break;
            case R.id.login_tv_reg://注册

                // Register opens RegisterActivity and also finishes this screen, while
                // forget-password keeps it underneath. FLAG_ACTIVITY_REORDER_TO_FRONT brings an
                // existing instance of the target forward instead of stacking a new one.
                startActivity(new Intent(mApp, RegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

                finish();
                break;
        }
    }

    @OnClick(R.id.wx_login)
    public void loginByWx() {
        // Without the WeChat app there is nothing to hand the request to, so the login stops with
        // a toast.
        if (!api.isWXAppInstalled()) {
            ToastUtil.DisplayToast(LoginActivity.this, "微信客户端未安装!无法通过微信登录!");
            return;
        }
        // The state value is returned as-is in the authorization reply. The result comes back
        // through onResp and the "WXENTRY_*" events.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
        req.state = "none";
        api.sendReq(req);
    }

    private void jumpToMain() {
        // finish removes the login screen, so Back from the main screen does not return here.
        startActivity(new Intent(mApp, MainActivityNew.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
        // Clears the static handle only when it still points at this activity, so a newer login
        // screen keeps its reference.
        if (mInstants == this) {
            mInstants = null;
        }
    }
}
