/*
 * Tests for the customer's voucher screens. tabs() opens VoucherListMenuActivity, checks its three
 * tab labels and files each attached fragment's voucher tip texts under the index given by its
 * "type" argument, so index 0, 1 and 2 hold unused, used and expired. One test reads the logged-in
 * demo customer's vouchers. The other registers a fresh customer, claims a voucher through
 * GetVoucherActivity, checks that a second claim is refused, and then finds exactly that voucher
 * in the unused tab.
 */
package com.ralrito.longjiu_kehu.ui.activity.my_voucher;

import static com.ralrito.longjiu_kehu.Screens.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.contants.Constants;
import com.ralrito.longjiu_kehu.model.VoucherListRvBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class VouchersTest {

    /** Registers a new customer and keeps it as LoginActivity does, so claims leave the demo customer's vouchers alone. */
    private static void loginNewCustomer() {
        // Builds an 11-digit number: "136" plus nanoTime modulo 10^8, zero-padded to eight digits,
        // so a remainder of 12345 gives "13600012345". A new number on each run means a customer
        // with no vouchers.
        Screens.register("136" + String.format("%08d", System.nanoTime() % 100000000L));
    }

    /**
     * Walks the view tree depth-first and collects the text of every view with this id, in layout
     * order. Matching views must be TextViews; if none match, the list is empty.
     */
    private static List<String> texts(View view, int id) {
        List<String> found = new ArrayList<>();
        if (view.getId() == id) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The voucher kinds shown on each tab, in tab order. */
    private static List<List<String>> tabs() {
        VoucherListMenuActivity activity = Robolectric.setupActivity(VoucherListMenuActivity.class);
        Screens.settle();
        assertEquals("未使用", activity.mTabLayout.getTabAt(0).getText().toString());
        assertEquals("已使用", activity.mTabLayout.getTabAt(1).getText().toString());
        assertEquals("已过期", activity.mTabLayout.getTabAt(2).getText().toString());
        // Pre-filled with three nulls so each fragment can be set at its type index whatever order
        // the fragment manager lists them in. A tab whose fragment is not attached stays null.
        List<List<String>> tabs = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            tabs.add(null);
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The type argument is stored as a String; a value outside 0..2 would make set throw
            // IndexOutOfBoundsException.
            int type = Integer.parseInt(fragment.getArguments().getString("type"));
            tabs.set(type, texts(((VoucherListFragment) fragment).mRecyclerView, R.id.ivoucher_text_tip));
        }
        return tabs;
    }

    @Test
    public void myVouchersAreSplitIntoUnusedUsedAndExpired() {
        Screens.login();
        List<List<String>> tabs = tabs();
        assertTrue(tabs.get(0).contains("货运搬家优惠券"));
        assertTrue(tabs.get(1).contains("代驾优惠券"));
        assertTrue(tabs.get(2).contains("道路救援优惠券"));
        assertFalse(tabs.get(0).contains("道路救援优惠券"));
    }

    @Test
    public void aClaimedVoucherJoinsMineAndCannotBeClaimedTwice() throws Exception {
        loginNewCustomer();
        assertTrue(tabs().get(0).isEmpty());

        GetVoucherActivity activity = Robolectric.buildActivity(GetVoucherActivity.class, new Intent()
                .putExtra(Constants.CONFIG_INTENT_VOUCHER_TYPE, "3")).setup().get();
        Screens.settle();
        // Type "3" yields exactly two offers, each of bean type 3.
        assertEquals(2, activity.list.size());
        for (VoucherListRvBean bean : activity.list) {
            assertEquals(3, bean.getType());
        }
        RecyclerView list = activity.findViewById(R.id.getvoucher_rv);
        assertEquals("15", texts(list.getChildAt(0), R.id.ivoucher_price).get(0));
        // Clicking the same first row twice: the first click claims the voucher and the second is
        // refused with the already-claimed toast, so a customer can hold a given voucher only
        // once.
        list.getChildAt(0).performClick();
        Screens.settle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).performClick();
        Screens.settle();
        assertEquals("已领取过该优惠券", ShadowToast.getTextOfLatestToast());

        // After the single claim, the unused tab holds exactly one entry, the claimed voucher's
        // kind.
        List<String> unused = tabs().get(0);
        assertEquals(1, unused.size());
        assertEquals("货运搬家优惠券", unused.get(0));
    }
}
