/*
 * Tests the membership application form, whose province, city and district spinners fill in after
 * the screen opens; open() settles so they are loaded. The form starts on 云南省 and 昆明市, and
 * changing the province changes the city and district lists, which is why each selection is
 * followed by settle. Submit checks the name, an 11-digit mobile and a chosen district, in that
 * order. A valid form toasts success and finishes, and the stored application carries the
 * district's code.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
public class VIPApplyActivityTest {

    private static VIPApplyActivity open() {
        VIPApplyActivity activity = Robolectric.setupActivity(VIPApplyActivity.class);
        Screens.settle();
        return activity;
    }

    @Test
    public void applicationWithItsRegionIsSent() {
        VIPApplyActivity activity = open();
        assertTrue(((TextView) activity.findViewById(R.id.vip_tv_about)).getText().toString().startsWith("会员申请"));
        assertEquals("云南省", activity.mSpnProvince.getSelectedItem().toString());
        assertEquals("昆明市", activity.mSpnCity.getSelectedItem().toString());
        assertEquals(5, activity.mSpnDistrict.getCount());
        // The settle after setSelection lets any load started by the selection finish before the
        // selected item is read.
        activity.mSpnDistrict.setSelection(2);
        Screens.settle();
        assertEquals("官渡区", activity.mSpnDistrict.getSelectedItem().toString());

        ((EditText) activity.findViewById(R.id.vip_et_name)).setText("李四");
        ((EditText) activity.findViewById(R.id.vip_et_mobile)).setText("13911112222");
        activity.findViewById(R.id.vip_rb_type2).performClick();
        activity.findViewById(R.id.vip_tv_sub).performClick();
        Screens.settle();
        assertEquals("会员申请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applicationFromBeijingIsStored() {
        VIPApplyActivity activity = open();
        // Province position 1 must be 北京市, and after settle the city spinner follows it. District
        // position 1 is then stored as the code 110105 rather than as its name, as the application
        // record shows.
        activity.mSpnProvince.setSelection(1);
        Screens.settle();
        assertEquals("北京市", activity.mSpnCity.getSelectedItem().toString());
        activity.mSpnDistrict.setSelection(1);
        ((EditText) activity.findViewById(R.id.vip_et_name)).setText("赵六");
        ((EditText) activity.findViewById(R.id.vip_et_mobile)).setText("13911113333");
        activity.findViewById(R.id.vip_tv_sub).performClick();
        Screens.settle();
        assertEquals("会员申请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestRunner.server().application("vip", "13911113333").contains("\"district\":\"110105\""));
    }

    @Test
    public void nameMobileAndDistrictAreRequired() {
        // Submitted before the regions arrive: no district is chosen yet.
        VIPApplyActivity activity = Robolectric.setupActivity(VIPApplyActivity.class);
        activity.findViewById(R.id.vip_tv_sub).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.vip_et_name)).setText("李四");
        ((EditText) activity.findViewById(R.id.vip_et_mobile)).setText("1391111");
        activity.findViewById(R.id.vip_tv_sub).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.vip_et_mobile)).setText("13911112222");
        // The district list is still empty because the regions have not arrived, so there is no
        // selected item, and that is what produces the region toast.
        assertNull(activity.mSpnDistrict.getSelectedItem());
        activity.findViewById(R.id.vip_tv_sub).performClick();
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        // A refused submit must leave the screen open.
        assertFalse(activity.isFinishing());
    }
}
