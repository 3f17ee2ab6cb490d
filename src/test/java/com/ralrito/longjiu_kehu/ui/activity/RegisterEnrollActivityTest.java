/*
 * Drives the driver sign-up form: checkboxes, text fields, seven photo rows that each open the
 * image picker, the operation-type spinner, and submit. setUp signs in, stores fid "1", grants
 * camera and storage permission, and writes a four-byte file that every picker answer points to.
 * Each picked photo is uploaded, which is why pick() settles before returning. filled() completes
 * the whole form for a given mobile, so the sign-up test can submit twice with the same number and
 * see the second attempt refused.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.utils.SPUtils;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class RegisterEnrollActivityTest {
    /**
     * Recreated by each setUp; its path is the only entry in every picker result.
     */
    private File photo;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Screens.login();
        SPUtils.put(app, "fid", "1");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        photo = new File(app.getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
    }

    private static RegisterEnrollActivity open() {
        RegisterEnrollActivity activity = Robolectric.setupActivity(RegisterEnrollActivity.class);
        Screens.settle();
        return activity;
    }

    /** Taps a photo row, checks the picker's request code and answers with the photo. */
    private void pick(RegisterEnrollActivity activity, int rowId, int requestCode) {
        activity.findViewById(rowId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        // Request codes run from 1001 to 1007 in row order, as filled() passes them, and the
        // activity uses them to tell which photo slot a result belongs to.
        assertEquals(requestCode, started.requestCode);
        ArrayList<String> outputList = new ArrayList<>();
        outputList.add(photo.getPath());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("outputList", outputList));
        // The upload has to finish before the slot's URL and thumbnail are set, so nothing after
        // this call sees a half-done slot.
        Screens.settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void submit(Activity activity, String toast) {
        activity.findViewById(R.id.enroll_tv_sub).performClick();
        Screens.settle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Uses enroll_cb_locala as the local-licence choice and picks all seven photos. The caller
     * chooses the mobile so the same number can be reused.
     */
    private RegisterEnrollActivity filled(String mobile) {
        RegisterEnrollActivity activity = open();
        activity.findViewById(R.id.enroll_cb_lic).performClick();
        type(activity, R.id.enroll_et_name, "王师傅");
        activity.findViewById(R.id.enroll_cb_man).performClick();
        type(activity, R.id.enroll_et_tel, mobile);
        activity.findViewById(R.id.enroll_cb_locala).performClick();
        type(activity, R.id.enroll_et_carid, "云A88888");
        type(activity, R.id.enroll_et_carcolor, "白色");
        pick(activity, R.id.enroll_ll_idfront, 1001);
        pick(activity, R.id.enroll_ll_idback, 1002);
        pick(activity, R.id.enroll_ll_drivingidfront, 1003);
        pick(activity, R.id.enroll_ll_drivingidback, 1004);
        pick(activity, R.id.enroll_ll_jsz, 1005);
        pick(activity, R.id.enroll_ll_insuranceidfront, 1006);
        pick(activity, R.id.enroll_ll_taxi_licenseidfront, 1007);
        return activity;
    }

    @Test
    public void signUpWithTheCarIsSentAndKept() {
        // Builds a fresh 11-digit mobile: "137" plus the last 8 digits of nanoTime, zero-padded.
        // For example, 123456789 % 100000000 = 23456789 gives 13723456789, so reruns against one
        // server rarely collide.
        String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        RegisterEnrollActivity activity = filled(mobile);
        // After filling, the plate row is shown and the taxi-licence slot's label is gone. The
        // taxi licence URL must point into the server's uploads/ path, showing that the upload
        // answer was stored.
        assertEquals(View.VISIBLE, activity.enroll_ll_carid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.enroll_tv_taxi_licenseidfrontstr).getVisibility());
        assertTrue(activity.taxiLicenseUrl.startsWith(AppTestRunner.server().baseUrl() + "uploads/"));
        for (int id : new int[]{R.id.enroll_iv_idfront, R.id.enroll_iv_idback, R.id.enroll_iv_drivingidfront,
                R.id.enroll_iv_drivingidback, R.id.enroll_iv_jsz, R.id.enroll_iv_insuranceidfront,
                R.id.enroll_iv_taxi_licenseidfront}) {
            assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
        }
        // The spinner holds three entries at positions 0 to 2. Selecting position 1, 网约车, must be
        // sent as chexing_yingyun "2", one more than the position.
        Spinner types = activity.mSpnYingYunType;
        assertEquals(3, types.getCount());
        assertEquals("出租车 网约车 私家车", types.getItemAtPosition(0) + " " + types.getItemAtPosition(1) + " " + types.getItemAtPosition(2));
        types.setSelection(1);
        submit(activity, "报名成功");
        assertTrue(activity.isFinishing());
        assertTrue(AppTestRunner.server().application("driver", mobile).contains("\"chexing_yingyun\":\"2\""));

        // A second full form with the same mobile must be refused with 该手机号已报名.
        submit(filled(mobile), "该手机号已报名");
    }

    /**
     * Submits after each single fix, so every toast names the first rule still broken: agreement,
     * region, name, gender, an 11-digit mobile, the five ID, vehicle and licence photos, the
     * local-licence choice, plate, colour, the insurance photo, and last the taxi-licence photo.
     * Reordering the checks in the activity changes which toast appears and fails this test.
     */
    @Test
    public void submitChecksEachRuleInTurn() {
        RegisterEnrollActivity activity = open();
        submit(activity, "报名需同意“demoapp”的相关协议");
        activity.findViewById(R.id.enroll_cb_lic).performClick();
        // fid must be read at submit time, not when the screen opens, since changing it here
        // changes the next toast; -1 is refused as a region not yet open.
        SPUtils.put(activity, "fid", "-1");
        submit(activity, "当前区域未开放报名");
        SPUtils.put(activity, "fid", "1");
        submit(activity, "姓名不能为空");
        type(activity, R.id.enroll_et_name, "王师傅");
        submit(activity, "请选择性别");
        activity.findViewById(R.id.enroll_cb_woman).performClick();
        type(activity, R.id.enroll_et_tel, "1371234");
        submit(activity, "请填写正确的手机号");
        type(activity, R.id.enroll_et_tel, "13712345678");
        submit(activity, "请上传正面身份证");
        pick(activity, R.id.enroll_ll_idfront, 1001);
        submit(activity, "请上传反面身份证");
        pick(activity, R.id.enroll_ll_idback, 1002);
        submit(activity, "请上传正面行驶证");
        pick(activity, R.id.enroll_ll_drivingidfront, 1003);
        submit(activity, "请上传反面行驶证");
        pick(activity, R.id.enroll_ll_drivingidback, 1004);
        submit(activity, "请上传驾驶证");
        pick(activity, R.id.enroll_ll_jsz, 1005);
        submit(activity, "请设置是否为本地驾证");
        activity.findViewById(R.id.enroll_cb_localb).performClick();
        submit(activity, "请填写车牌号");
        type(activity, R.id.enroll_et_carid, "云A88888");
        submit(activity, "请填写车身颜色");
        type(activity, R.id.enroll_et_carcolor, "白色");
        submit(activity, "请上传保险单");
        pick(activity, R.id.enroll_ll_insuranceidfront, 1006);
        submit(activity, "请上传出租车营运证");
    }

    /**
     * With uploads answering HTTP 500, picking must toast 请求失败 and leave idFrontUrl as the empty
     * string, with no URL kept for the front ID slot.
     */
    @Test
    public void uploadHttpErrorIsToldAndLeavesTheSlotEmpty() {
        RegisterEnrollActivity activity = open();
        AppTestRunner.server().failWith("api/api/upload", 500);
        try {
            pick(activity, R.id.enroll_ll_idfront, 1001);
            assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
            assertEquals("", activity.idFrontUrl);
        } finally {
            AppTestRunner.server().failWith("api/api/upload", 0);
        }
    }
}
