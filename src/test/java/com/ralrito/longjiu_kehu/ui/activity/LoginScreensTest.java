/*
 * Robolectric tests that drive the login, registration, password-reset, WeChat sign-in, settings
 * and web-page screens through their own views, against the test server that AppTestRunner
 * supplies. Each test builds an activity, types into its fields and clicks. It then calls
 * Screens.settle() so that server answers and queued work finish before it checks three things:
 * the latest toast, the user object saved under "usermodel" and the next activity started. The
 * server can be read back for the last SMS code sent to a number and the last query sent to a
 * path. Each registration test uses its own phone number. Only the login controller kept in the
 * field is destroyed after a test.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.base.Constant;
import com.ralrito.longjiu_kehu.model.UserModel;
import com.ralrito.longjiu_kehu.utils.PreferenceUtil;
import com.ralrito.longjiu_kehu.utils.SPUtils;
import com.ralrito.longjiu_kehu.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class LoginScreensTest {
    /**
     * Controller of the LoginActivity most recently opened by startLogin. It stays null in tests
     * that never open the login screen.
     */
    private ActivityController<LoginActivity> login;

    @After
    public void destroyLogin() {
        // The null check lets tests that never called startLogin pass through teardown without
        // error.
        if (login != null) {
            login.destroy();
        }
    }

    /**
     * setup() takes the activity through create, start and resume before returning. A second call
     * overwrites the field, so only the last login screen built in a test is destroyed afterwards.
     */
    private LoginActivity startLogin() {
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        return login.get();
    }

    /**
     * Fills both fields, clicks login, then settles so the server's answer, the toast and any
     * navigation are in place before the caller asserts.
     */
    private LoginActivity logIn(String mobile, String password) {
        LoginActivity activity = startLogin();
        type(activity, R.id.login_et_uname, mobile);
        type(activity, R.id.login_et_upwd, password);
        activity.findViewById(R.id.login_tv_login).performClick();
        Screens.settle();
        return activity;
    }

    /**
     * The cast assumes the id belongs to an EditText; any other view type throws
     * ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns from the queue, so each
     * call reports a different start. It returns null once every start has been read.
     */
    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Returns null when nothing has stored a user, which the refused-login and
     * registration-failure tests rely on.
     */
    private static UserModel savedUser() {
        return (UserModel) SPUtils.readObject(RuntimeEnvironment.getApplication(), "usermodel");
    }

    /**
     * Registers an account through the real screen: request a code, read back the code the server
     * recorded for that number, enter the password twice and click register. It then presses ok on
     * the agreement popup, since the request is only sent after that popup is accepted.
     */
    private static void register(String mobile, String password) {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        type(activity, R.id.reg_et_tel, mobile);
        activity.findViewById(R.id.reg_tv_sendidencode).performClick();
        Screens.settle();
        type(activity, R.id.reg_et_idencode, AppTestRunner.server().lastCode(mobile));
        type(activity, R.id.reg_et_pwd, password);
        type(activity, R.id.reg_et_confirmpwd, password);
        activity.findViewById(R.id.reg_tv_reg).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok).performClick();
        Screens.settle();
    }

    @Test
    public void loginWithTheRightPasswordOpensTheHomeScreen() {
        // Screens.MOBILE and Screens.PASSWORD are the account the tests expect to log in
        // successfully.
        LoginActivity activity = logIn(Screens.MOBILE, Screens.PASSWORD);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Screens.MOBILE, savedUser().getMobile());
        // Besides the saved user, a successful login sets the CONFIG_IS_LOGIN preference, which
        // defaults to false when absent.
        assertTrue(PreferenceUtil.getBooleanSharePreference(activity, Constant.CONFIG_IS_LOGIN, false));
        assertEquals(MainActivityNew.class.getName(), nextScreen(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginWithAWrongPasswordIsRefused() {
        // A refused password leaves no user saved and starts no screen.
        LoginActivity activity = logIn(Screens.MOBILE, "654321");
        assertEquals("用户名或密码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(savedUser());
        assertNull(nextScreen(activity));
    }

    @Test
    public void loginChecksPhoneAndPasswordAndRemembersThem() {
        // Stores values under the keys the login screen reads when it starts, so both fields come
        // up already filled.
        SPUtils.put(RuntimeEnvironment.getApplication(), "login_mobile", Screens.MOBILE);
        SPUtils.put(RuntimeEnvironment.getApplication(), "password", Screens.PASSWORD);
        LoginActivity activity = startLogin();
        assertEquals(Screens.MOBILE, text(activity, R.id.login_et_uname));
        assertEquals(Screens.PASSWORD, text(activity, R.id.login_et_upwd));
        // "12345" is rejected as a phone number on click with no request, so this check needs no
        // settle.
        type(activity, R.id.login_et_uname, "12345");
        activity.findViewById(R.id.login_tv_login).performClick();
        assertEquals("用户名不正确", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.login_et_uname, Screens.MOBILE);
        // Four characters falls below the 5–12 range; the phone number is now valid, so the
        // password check is what fires.
        type(activity, R.id.login_et_upwd, "1234");
        activity.findViewById(R.id.login_tv_login).performClick();
        assertEquals("密码长度必须是5-12位", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.login_tv_fpwd).performClick();
        assertEquals(ForgetPwdActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void weChatAndQqLoginNeedTheirApps() {
        LoginActivity activity = startLogin();
        // No WeChat client is installed under Robolectric, so the click shows a toast instead of
        // opening WeChat.
        activity.findViewById(R.id.login_wx_rl).performClick();
        assertEquals("微信客户端未安装!无法通过微信登录!", ShadowToast.getTextOfLatestToast());
        Screens.settle(); // ButterKnife's click guard opens again on the next loop
        // The QQ button is only checked for its effects: no user is saved and no screen opens.
        activity.findViewById(R.id.login_qq_rl).performClick();
        Screens.settle();
        assertNull(savedUser());
        assertNull(nextScreen(activity));
    }

    @Test
    public void aWeChatAnswerLogsInThenBindsAPhone() {
        LoginActivity activity = startLogin();
        // Builds the answer WeChat would deliver to the entry activity. With this auth code, the
        // server's reply leads to a user saved with an empty mobile, and the app then asks for a
        // phone to bind.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wxcode-new";
        WXEntryActivity entry = Robolectric.setupActivity(WXEntryActivity.class);
        entry.onResp(resp);
        // The entry activity closes itself as soon as it has handled the answer.
        assertTrue(entry.isFinishing());
        Screens.settle();
        // The binding screen is started from the login screen rather than from the entry activity,
        // so the login screen is what carries the sign-in forward.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginBindingMobileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", savedUser().getMobile());

        // The same intent is passed on so that the binding screen receives whatever extras the
        // login screen attached.
        LoginBindingMobileActivity binding = Robolectric.buildActivity(LoginBindingMobileActivity.class, next).setup().get();
        type(binding, R.id.fgtpwd_et_tel, "13570000011");
        binding.findViewById(R.id.fgtpwd_tv_sendidencode).performClick();
        Screens.settle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(binding, R.id.fgtpwd_et_idencode, AppTestRunner.server().lastCode("13570000011"));
        binding.findViewById(R.id.binding_mobile_tv_sub).performClick();
        Screens.settle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13570000011", savedUser().getMobile());
        assertEquals(MainActivityNew.class.getName(), nextScreen(binding));
    }

    @Test
    public void aCancelledWeChatLoginSaysSo() {
        startLogin();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.setupActivity(WXEntryActivity.class).onResp(resp);
        assertEquals("登录取消!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerWithTheRightCode() {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        type(activity, R.id.reg_et_tel, "13570000001");
        activity.findViewById(R.id.reg_tv_sendidencode).performClick();
        Screens.settle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // After the code is sent, the button shows a countdown such as "59s" and refuses further
        // clicks until it runs out.
        assertTrue(text(activity, R.id.reg_tv_sendidencode).matches("\\d+s"));
        assertFalse(activity.findViewById(R.id.reg_tv_sendidencode).isClickable());
        type(activity, R.id.reg_et_idencode, AppTestRunner.server().lastCode("13570000001"));
        type(activity, R.id.reg_et_pwd, "abc123");
        type(activity, R.id.reg_et_confirmpwd, "abc123");
        activity.findViewById(R.id.reg_tv_reg).performClick();
        // Clicking register first shows the agreement popup; nothing is sent until its ok button
        // is pressed.
        PopupWindow agreement = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(agreement.isShowing());
        agreement.getContentView().findViewById(R.id.ok).performClick();
        Screens.settle();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13570000001", savedUser().getMobile());
        assertTrue(activity.isFinishing());
        // Advancing the main looper by 60 seconds of fake time runs the countdown to its end,
        // which resets the label even though the activity is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", text(activity, R.id.reg_tv_sendidencode));
    }

    @Test
    public void registerWithAWrongCodeOrPasswordIsRefused() {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        type(activity, R.id.reg_et_tel, "13570000002");
        activity.findViewById(R.id.reg_tv_sendidencode).performClick();
        Screens.settle();
        String code = AppTestRunner.server().lastCode("13570000002");
        // Picks a code sure to differ from the real one: "2222" when the server sent "1111",
        // otherwise "1111".
        type(activity, R.id.reg_et_idencode, code.equals("1111") ? "2222" : "1111");
        type(activity, R.id.reg_et_pwd, "abc123");
        // Mismatched passwords are caught on click, before the popup appears and before any
        // request is made.
        type(activity, R.id.reg_et_confirmpwd, "abc124");
        activity.findViewById(R.id.reg_tv_reg).performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.reg_et_confirmpwd, "abc123");
        activity.findViewById(R.id.reg_tv_reg).performClick();
        // With the passwords now matching, the popup appears; accepting it sends the wrong code,
        // which the server refuses.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok).performClick();
        Screens.settle();
        assertEquals("手机号与短信验证码不匹配", ShadowToast.getTextOfLatestToast());
        assertNull(savedUser());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCode() {
        // A reset needs an existing account, so one is registered first with the old password.
        register("13570000003", "abc123");
        ForgetPwdActivity activity = Robolectric.setupActivity(ForgetPwdActivity.class);
        type(activity, R.id.fgtpwd_et_tel, "13570000003");
        activity.findViewById(R.id.fgtpwd_tv_sendidencode).performClick();
        Screens.settle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        String code = AppTestRunner.server().lastCode("13570000003");
        type(activity, R.id.fgtpwd_et_pwd, "newpw1");
        // The wrong code is tried first and must be refused before the right one succeeds.
        type(activity, R.id.fgtpwd_et_idencode, code.equals("1111") ? "2222" : "1111");
        activity.findViewById(R.id.fgtpwd_tv_sub).performClick();
        Screens.settle();
        assertEquals("手机号与短信验证码不匹配", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.fgtpwd_et_idencode, code);
        activity.findViewById(R.id.fgtpwd_tv_sub).performClick();
        Screens.settle();
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        LoginActivity login = startLogin();
        // After a reset the login screen shows the phone number but leaves the password field
        // empty; only the new password is then typed.
        assertEquals("13570000003", text(login, R.id.login_et_uname));
        assertEquals("", text(login, R.id.login_et_upwd));
        type(login, R.id.login_et_upwd, "newpw1");
        login.findViewById(R.id.login_tv_login).performClick();
        Screens.settle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordsAndCodesStayOutOfUrlsAndPreferences() {
        register("13570000004", "abc123");
        // Prefixing "&" lets a code parameter at the very start of the query match as well, so
        // "code=" cannot slip through as the first parameter.
        assertFalse(("&" + AppTestRunner.server().lastQuery("api/kehu/send_sms_reg_code")).contains("&code="));
        assertFalse(AppTestRunner.server().lastQuery("api/kehu/reg").contains("passwd="));
        LoginActivity activity = logIn("13570000004", "abc123");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AppTestRunner.server().lastQuery("api/kehu/login").contains("passwd="));
        // Even after a successful login, the "password" preference must still read as empty.
        assertEquals("", SPUtils.get(activity, "password", ""));
    }

    @Test
    public void aScreenWritesNoSystemSettingWithoutLeave() {
        // MODE_DEFAULT for the write-settings operation leaves the permission ungranted, so
        // canWrite is false. The lock setting must then still be unset and return the -1 default.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_DEFAULT);
        LoginActivity activity = startLogin();
        assertFalse(Settings.System.canWrite(activity));
        assertEquals(-1, Settings.System.getInt(activity.getContentResolver(), "lock_pattern_autolock", -1));
    }

    @Test
    public void httpErrorsOnSignInAreReported() {
        // The endpoints behind login, WeChat login, registration code, registration, common code
        // sending and phone binding — one for each request made in the try block.
        String[] paths = {"api/kehu/login", "api/auto_login/wx_login", "api/kehu/send_sms_reg_code", "api/kehu/reg",
                "api/common/send_code", "api/auto_login/reg_mobile"};
        Screens.login();
        for (String path : paths) {
            // From here on, the test server answers each listed path with HTTP 500.
            AppTestRunner.server().failWith(path, 500);
        }
        // The finally block runs even when an assertion fails, so every path is reset with 0
        // before any later test.
        try {
            logIn(Screens.MOBILE, Screens.PASSWORD);
            assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = "wxcode-error";
            Robolectric.setupActivity(WXEntryActivity.class).onResp(resp);
            Screens.settle();
            assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
            register("13570000005", "abc123");
            assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
            // The binding screen is opened without the intent the WeChat flow would pass, since
            // only its error toasts are checked here.
            LoginBindingMobileActivity binding = Robolectric.setupActivity(LoginBindingMobileActivity.class);
            type(binding, R.id.fgtpwd_et_tel, "13570000012");
            binding.findViewById(R.id.fgtpwd_tv_sendidencode).performClick();
            Screens.settle();
            assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
            binding.findViewById(R.id.binding_mobile_tv_sub).performClick();
            Screens.settle();
            assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        } finally {
            for (String path : paths) {
                AppTestRunner.server().failWith(path, 0);
            }
        }
    }

    @Test
    public void settingsShowTheServiceLineOpenPagesAndLogOut() {
        Screens.login();
        // Screens.login() runs first so the settings screen has a signed-in user; settle then lets
        // the service line load.
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        Screens.settle();
        assertEquals("0871-65550000", text(activity, R.id.setting_tv_tel));
        activity.findViewById(R.id.setting_ll_price).performClick();
        // The price page opens in the web view with its title passed as the "title" extra.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("价格表", page.getStringExtra("title"));
        activity.findViewById(R.id.setting_ll_about).performClick();
        assertEquals(AboutRalritoActivity.class.getName(), nextScreen(activity));
        activity.findViewById(R.id.setting_ll_percent).performClick();
        assertEquals(PersonalActivity.class.getName(), nextScreen(activity));
        activity.findViewById(R.id.setting_tv_quit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出登录", shadowOf(dialog).getMessage());
        // Confirming the dialog clears the saved user, returns to login and finishes the settings
        // screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The work triggered by the dialog button is posted to the main looper, so it only runs
        // once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(savedUser());
        assertEquals(LoginActivity.class.getName(), nextScreen(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWebPageWithBackToMainReturnsHome() {
        // The "backToMain" extra set to "1" makes the back button open the home screen instead of
        // only closing the page.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, new Intent()
                .putExtra("url", "http://api.service.example/index.php/Api/Static/comment")
                .putExtra("title", "评价").putExtra("backToMain", "1")).setup().get();
        activity.findViewById(R.id.back).performClick();
        assertEquals(MainActivityNew.class.getName(), nextScreen(activity));
        assertTrue(activity.isFinishing());
    }
}
