/*
 * Checks the profile screens for the signed-in user: the personal page, the nickname, Alipay and
 * contact-phone editors, the share poster, and how HTTP failures are reported. Screens.login runs
 * before every test. user() reads user 1's record straight from the backend, and stored() reads
 * the UserModel kept under "usermodel", so each save is checked on both sides. Tests that change
 * the profile restore it in a finally block through the backend, because later tests expect the
 * default nickname, Alipay account and contact number. save() types into the edit field both
 * editor screens use, taps the event button and settles.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.model.UserModel;
import com.ralrito.longjiu_kehu.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ProfileScreensTest {

    @Before
    public void setUp() {
        Screens.login();
    }

    /**
     * Queries get_user_info for user_id=1 directly rather than through a screen, so assertions see
     * what the backend kept.
     */
    private static JSONObject user() throws Exception {
        return Screens.get("index.php/Api/kehu/get_user_info?user_id=1&key=x").getJSONObject("result");
    }

    /**
     * The cast assumes the object kept under "usermodel" is a UserModel; anything else throws a
     * ClassCastException here.
     */
    private static UserModel stored() {
        return (UserModel) SPUtils.readObject(RuntimeEnvironment.getApplication(), "usermodel");
    }

    private static String text(BaseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void save(BaseActivity activity, String value) {
        ((EditText) activity.findViewById(R.id.update_et_value)).setText(value);
        activity.findViewById(R.id.event).performClick();
        Screens.settle();
    }

    /**
     * Only reads data: after settle, the labels must show the account mobile, nickname, member
     * type, Alipay account and contact phone. Each row tap must start its editor, and the contact
     * editor receives the shown phone as its "phone" extra.
     */
    @Test
    public void personalShowsProfileAndContactAndOpensEditors() {
        PersonalActivity activity = Robolectric.setupActivity(PersonalActivity.class);
        Screens.settle();
        assertEquals(Screens.MOBILE, text(activity, R.id.personal_tv_uname));
        assertEquals("演示用户", text(activity, R.id.personal_tv_nickname));
        assertEquals("普通会员", text(activity, R.id.personal_tv_viptpye));
        assertEquals("demo@alipay.example", text(activity, R.id.personal_tv_zfb));
        assertEquals("13900139000", text(activity, R.id.personal_tv_constantname));

        activity.findViewById(R.id.personal_ll_nickname).performClick();
        assertEquals(UpdateUserNickNameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.personal_ll_zfb).performClick();
        assertEquals(UpdateUserZFBActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.personal_ll_constant).performClick();
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateContactActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("13900139000", contact.getStringExtra("phone"));
    }

    /**
     * A PersonalActivity is kept alive under a controller so that, after the save, pause then
     * resume must refresh its nickname label. A single space is refused with the empty-nickname
     * toast, so whitespace alone counts as empty. A valid nickname must reach both the stored
     * UserModel and the backend, and the Alipay account must stay unchanged.
     */
    @Test
    public void nicknameIsSavedKeepingAlipayAndShownOnReturn() throws Exception {
        ActivityController<PersonalActivity> personal = Robolectric.buildActivity(PersonalActivity.class).setup();
        Screens.settle();
        UpdateUserNickNameActivity activity = Robolectric.setupActivity(UpdateUserNickNameActivity.class);
        assertEquals("演示用户", ((EditText) activity.findViewById(R.id.update_et_value)).getText().toString());
        save(activity, " ");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        try {
            save(activity, "小王");
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
            assertEquals("小王", stored().getNickname());
            assertEquals("小王", user().getString("nickname"));
            assertEquals("demo@alipay.example", user().getString("alipay"));
            // The pause and resume pair stands in for coming back from the editor; the label is
            // expected to change then, not only on create.
            personal.pause().resume();
            Screens.settle();
            assertEquals("小王", text(personal.get(), R.id.personal_tv_nickname));
        } finally {
            // Puts user 1's nickname and Alipay account back through update_user_info, whether or
            // not the assertions above passed.
            Screens.get("index.php/Api/kehu/update_user_info?user_id=1&user_name=%E6%BC%94%E7%A4%BA%E7%94%A8%E6%88%B7&alipay=demo%40alipay.example");
        }
    }

    /**
     * Mirrors the nickname test for the Alipay field: an empty value is refused, and the new
     * account is saved on both sides while the nickname stays untouched. A fresh personal page is
     * read right after setup, with no settle, and must already show the new account.
     */
    @Test
    public void alipayAccountIsSavedKeepingNickname() throws Exception {
        UpdateUserZFBActivity activity = Robolectric.setupActivity(UpdateUserZFBActivity.class);
        assertEquals("demo@alipay.example", ((EditText) activity.findViewById(R.id.update_et_value)).getText().toString());
        save(activity, "");
        assertEquals("支付宝账号不能为空", ShadowToast.getTextOfLatestToast());

        try {
            save(activity, "wang@alipay.example");
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            assertEquals("wang@alipay.example", stored().getAlipay());
            assertEquals("wang@alipay.example", user().getString("alipay"));
            assertEquals("演示用户", user().getString("nickname"));
            PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);
            assertEquals("wang@alipay.example", text(personal, R.id.personal_tv_zfb));
        } finally {
            Screens.get("index.php/Api/kehu/update_user_info?user_id=1&user_name=%E6%BC%94%E7%A4%BA%E7%94%A8%E6%88%B7&alipay=demo%40alipay.example");
        }
    }

    /**
     * The editor is opened with the "phone" extra the personal page sends. The six-digit number is
     * refused with no settle, so that check answers synchronously. The valid 11-digit number is
     * saved after settling, the screen finishes, and a new personal page shows it.
     */
    @Test
    public void contactIsPrefilledCheckedAndSaved() throws Exception {
        UpdateContactActivity activity = Robolectric.buildActivity(UpdateContactActivity.class,
                new Intent().putExtra("phone", "13900139000")).setup().get();
        EditText tel = activity.findViewById(R.id.modifyperson_et_tel);
        assertEquals("联系电话", text(activity, R.id.title));
        assertEquals("13900139000", tel.getText().toString());
        tel.setText("139001");
        activity.findViewById(R.id.event).performClick();
        assertEquals("请输入正确号码", ShadowToast.getTextOfLatestToast());

        try {
            tel.setText("13711112222");
            activity.findViewById(R.id.event).performClick();
            Screens.settle();
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
            PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);
            Screens.settle();
            assertEquals("13711112222", text(personal, R.id.personal_tv_constantname));
        } finally {
            // Restores 13900139000 as the contact phone so the personal-page test still finds it.
            Screens.get("index.php/api/Kehu/addFamilyMembersMobile?user_id=1&mobile=13900139000");
        }
    }

    /**
     * A single tap may not show the share dialog yet. The loop therefore keeps tapping, sleeping
     * 10 ms so other threads can progress and then idling the main looper, until a dialog exists;
     * it gives up after 500 tries. The same dialog object is reused by later taps. Each WeChat
     * choice must toast that sharing is unavailable and close the dialog, and cancel closes it
     * too.
     */
    @Test
    public void shareShowsPosterAmountAndEndsWithoutWeChat() throws Exception {
        ShareActivity activity = Robolectric.setupActivity(ShareActivity.class);
        Screens.settle();
        assertEquals("分享二维码至朋友圈，微信好友识别二维码成功叫代驾得10元红包", text(activity, R.id.shareUI_shareMoneyTx));
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
            activity.findViewById(R.id.shareUI_shareBtn).performClick();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.share_tv_friend).performClick();
        assertEquals("微信分享无效", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.shareUI_shareBtn).performClick();
        dialog.findViewById(R.id.share_tv_timeline).performClick();
        assertEquals("微信朋友圈分享无效", ShadowToast.getTextOfLatestToast());

        // dialog still refers to the instance found by the loop, so this checks that the same
        // dialog is shown again rather than a new one.
        activity.findViewById(R.id.shareUI_shareBtn).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.share_tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Makes the contact-phone and QR-code endpoints answer HTTP 500, and each screen must toast
     * 请求失败. ShadowToast.reset between the two screens makes the second assertion prove that
     * ShareActivity toasted, instead of rereading the personal page's toast.
     */
    @Test
    public void contactAndQrCodeHttpErrorsAreTold() {
        AppTestRunner.server().failWith("api/kehu/checkjinjimobilebyuserid", 500);
        AppTestRunner.server().failWith("api/kehu/get_qrcode_bykehuid", 500);
        try {
            Robolectric.setupActivity(PersonalActivity.class);
            Screens.settle();
            assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            Robolectric.setupActivity(ShareActivity.class);
            Screens.settle();
            assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // Calling failWith with 0 ends the forced failures, so later tests get normal answers.
            AppTestRunner.server().failWith("api/kehu/checkjinjimobilebyuserid", 0);
            AppTestRunner.server().failWith("api/kehu/get_qrcode_bykehuid", 0);
        }
    }
}
