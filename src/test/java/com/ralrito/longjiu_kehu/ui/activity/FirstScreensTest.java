/*
 * Tests several small screens: the about page, the city-partner application form, the note editor,
 * the phone-number editor and the web view. The form and editor tests tap the submit or confirm
 * control repeatedly, fixing one field each time, and check that each missing or bad value is
 * refused with a toast before the next check is reached. The editors answer through their result
 * code and result intent rather than through the server.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class FirstScreensTest {

    @Test
    public void aboutShowsVersionAndCompanyDetails() {
        AboutRalritoActivity activity = Robolectric.setupActivity(AboutRalritoActivity.class);
        Screens.settle();
        assertEquals("当前版本:1.0", activity.version_show_tv.getText().toString());
        // Only checks that the details and the business contact are filled, the contact holding an
        // "@", without fixing their wording.
        assertTrue(activity.about_detail_tv.getText().length() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.myaccount_tv_business_contact)).getText()
                .toString().contains("@"));
    }

    @Test
    public void cityPartnerChecksFieldsThenApplies() {
        CityPartnerApplyActivity activity = Robolectric.setupActivity(CityPartnerApplyActivity.class);
        // The form checks name, then ID card, then phone in that order; each submit below fills
        // the field the previous toast asked for.
        activity.findViewById(R.id.submit).performClick();
        assertEquals("申请人姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.name)).setText("张三");
        activity.findViewById(R.id.submit).performClick();
        assertEquals("申请人身份证不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.id_card)).setText("530102199001011234");
        activity.findViewById(R.id.submit).performClick();
        assertEquals("申请人电话不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.mobile)).setText("13900001111");
        // A radio option is chosen before the final submit, and only that submit sends a request,
        // so only it is followed by Screens.settle.
        activity.findViewById(R.id.rb_pro12).performClick();
        activity.findViewById(R.id.submit).performClick();
        Screens.settle();
        assertEquals("城市合伙人申请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addNoteAnswersTrimmedNote() {
        AddNoteActivity activity = Robolectric.buildActivity(AddNoteActivity.class,
                new Intent().putExtra("note", "带上充电线")).setup().get();
        EditText note = activity.findViewById(R.id.addnote_et_note);
        assertEquals("带上充电线", note.getText().toString());
        note.setText("  请准时  ");
        activity.findViewById(R.id.event).performClick();
        // Answers with result code 200 rather than RESULT_OK, and with the note trimmed of its
        // surrounding spaces.
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals("请准时", shadowOf(activity).getResultIntent().getStringExtra("note"));
    }

    @Test
    public void modifyPersonRefusesBadNumberThenAnswersTel() {
        ModifyPersonActivity activity = Robolectric.setupActivity(ModifyPersonActivity.class);
        EditText tel = activity.findViewById(R.id.modifyperson_et_tel);
        // Five digits are refused, so the screen toasts and leaves its result at the default
        // RESULT_CANCELED; an eleven-digit number is then accepted.
        tel.setText("12345");
        activity.findViewById(R.id.event).performClick();
        assertEquals("请输入正确号码", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        tel.setText("13912345678");
        activity.findViewById(R.id.event).performClick();
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals("13912345678", shadowOf(activity).getResultIntent().getStringExtra("tel"));
    }

    @Test
    public void webViewLoadsUrlWithParamsUnderTitle() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, new Intent()
                .putExtra("url", "http://api.example/index.php/Api/Static/price")
                .putExtra("param", "user_id=7&city=昆明市")
                .putExtra("title", "价格表")).setup().get();
        assertEquals("价格表", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The loaded address is the url extra, a "?", then the param extra as given, without
        // encoding the city name.
        assertEquals("http://api.example/index.php/Api/Static/price?user_id=7&city=昆明市",
                shadowOf(activity.mWebView).getLastLoadedUrl());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        // Back only finishes the web view and starts no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
