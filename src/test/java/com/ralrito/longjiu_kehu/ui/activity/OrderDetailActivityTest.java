/*
 * Tests for the order detail screen's payment, run on a driving order that OrderFixture creates
 * for a customer and then has a driver carry to finished. Payment is tried several ways: from a
 * balance topped up with OrderFixture.deposit, with a driving voucher applied, through Alipay and
 * through WeChat. For WeChat, success is signalled by posting an EventBus event. Each test opens
 * the screen through openFinished, whose controller is destroyed afterwards.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import static com.ralrito.longjiu_kehu.Screens.get;
import static com.ralrito.longjiu_kehu.ui.activity.OrderFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.model.EventBean;
import com.ralrito.longjiu_kehu.ui.fragment.ServiceHome;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class OrderDetailActivityTest {
    /**
     * Set by openFinished, which every test here calls, so destroy() always has a controller to
     * release.
     */
    private ActivityController<OrderDetailActivity> controller;

    @After
    public void destroy() {
        controller.destroy();
    }

    /** A driving order the driver has finished; its fee (39.00 for this short trip) is unpaid. */
    private OrderDetailActivity openFinishedOrder() {
        OrderFixture.customer();
        return openFinished(OrderFixture.drivingOrder());
    }

    /** This order of the customer, finished by the driver; its fee is unpaid. */
    private OrderDetailActivity openFinished(String id) {
        // Each driver action moves the order one step, from accepted through finished, so the
        // array's order matters.
        for (String action : new String[]{"accept", "arrive", "drive", "finish"}) {
            OrderFixture.driver(action, id);
        }
        // The screen finds its order through the "orderid" extra.
        controller = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("orderid", id)).setup();
        Screens.settle();
        return controller.get();
    }

    private static String text(OrderDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Claims the 代驾券 (满50减10) as the driving page's voucher link leads to, then picks it on the screen. */
    private static void pickDrivingVoucher(OrderDetailActivity activity) {
        get("index.php/Api/kehu/coupon_getdo?coupon_id=1&user_id=" + OrderFixture.userId);
        // The voucher has been claimed just before, so the coupon picker opened by this click
        // lists it first, at position 0.
        activity.findViewById(R.id.order_detail_tv_coupon).performClick();
        Screens.settle();
        RecyclerView vouchers = (RecyclerView) ServiceHome.popupView(R.id.voucherlist);
        vouchers.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /**
     * Counts the user's vouchers in a given state as the length of the "result" array. The tests
     * use "1" after a voucher was spent and "0" when it stayed unspent.
     */
    private static int vouchers(String state) throws Exception {
        return get("index.php/Api/kehu/coupon_my?key=x&page=1&count=10&coupon_type=1&type=" + state + "&user_id="
                + OrderFixture.userId).getJSONArray("result").length();
    }

    @Test
    public void showsTheFinishedOrderAndPaysByBalanceWhenItSuffices() {
        OrderDetailActivity activity = openFinishedOrder();
        assertEquals("订单类型：代驾", text(activity, R.id.order_detail_tv_type));
        assertEquals("订单状态：已完成", text(activity, R.id.order_detail_tv_status));
        assertEquals("终点：昆明饭店", text(activity, R.id.order_detail_tv_end));
        assertEquals("费用：¥39.00", text(activity, R.id.order_detail_tv_price));
        assertEquals("支付状态：未支付", text(activity, R.id.order_detail_tv_paystatus));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_detail_ll_pay).getVisibility());

        // A deposit of 50 covers the 39.00 fee, leaving 11 once it is paid.
        OrderFixture.deposit("50");
        activity.findViewById(R.id.order_detail_tv_pay).performClick();
        Screens.settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("支付状态：已支付", text(activity, R.id.order_detail_tv_paystatus));
        assertEquals(View.GONE, activity.findViewById(R.id.order_detail_ll_pay).getVisibility());
        assertEquals(11, OrderFixture.balance(), 0.001);
    }

    @Test
    public void aDrivingVoucherTakesTenOffALongTripsFeeAndIsUsed() throws Exception {
        OrderFixture.customer();
        // A far-off airport end point makes the fee at least 50, the minimum the 满50减10 voucher
        // needs.
        OrderDetailActivity activity = openFinished(OrderFixture.drivingOrder("昆明长水国际机场", 25.1050, 102.9380));
        // Strips the "费用：¥" prefix so that the rest can be parsed as the fee.
        double fee = Double.parseDouble(text(activity, R.id.order_detail_tv_price).substring("费用：¥".length()));
        assertTrue(fee >= 50);
        pickDrivingVoucher(activity);
        assertEquals("满50元减10元劵", text(activity, R.id.order_detail_tv_coupon));
        // The expected text joins the prefix with a Java double, so a fee of 62.5 would have to
        // show as "费用：¥52.5".
        assertEquals("费用：¥" + (fee - 10), text(activity, R.id.order_detail_tv_price));

        OrderFixture.deposit("200");
        activity.findViewById(R.id.order_detail_tv_pay).performClick();
        Screens.settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The balance left is the deposit minus the discounted fee; the voucher then counts as
        // spent.
        assertEquals(200 - fee + 10, OrderFixture.balance(), 0.001);
        assertEquals(1, vouchers("1"));
    }

    @Test
    public void aDrivingVoucherAboveTheFeeIsRefusedAndTheFullFeePaid() throws Exception {
        OrderDetailActivity activity = openFinishedOrder();
        // 39.00 is below the 50 the voucher needs, so it is refused, the price stays as it was and
        // the voucher stays unspent.
        pickDrivingVoucher(activity);
        assertEquals("当前选择的优惠券不满足使用条件，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals("费用：¥39.00", text(activity, R.id.order_detail_tv_price));

        OrderFixture.deposit("50");
        activity.findViewById(R.id.order_detail_tv_pay).performClick();
        Screens.settle();
        assertEquals(11, OrderFixture.balance(), 0.001);
        assertEquals(1, vouchers("0"));
    }

    @Test
    public void balanceTooLowIsRefusedAndTheOrderStaysUnpaid() {
        OrderDetailActivity activity = openFinishedOrder();
        // 20 is less than 39.00, so the payment is refused and both the balance and the pay bar
        // stay as they were.
        OrderFixture.deposit("20");
        activity.findViewById(R.id.order_detail_tv_pay).performClick();
        Screens.settle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_detail_ll_pay).getVisibility());
        assertEquals(20, OrderFixture.balance(), 0.001);
    }

    @Test
    public void alipayUnpaidFailsAndWechatPaysOnlyOnceMarkedPaid() {
        OrderDetailActivity activity = openFinishedOrder();
        activity.findViewById(R.id.order_detail_rb_alipay).performClick();
        activity.findViewById(R.id.order_detail_tv_pay).performClick();
        // Waits until the Alipay attempt ends with the failure toast rather than settling once.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_detail_ll_pay).getVisibility());

        activity.findViewById(R.id.order_detail_rb_wechat).performClick();
        activity.findViewById(R.id.order_detail_tv_pay).performClick();
        Screens.settle();
        // The first success event arrives before the server has recorded the payment, so the
        // screen reports failure. Only after markPaid does the same event bring success, so the
        // screen checks the payment with the server instead of trusting the event.
        EventBus.getDefault().post(new EventBean("EVENT_WXPAY_SUCCESS"));
        Screens.settle();
        assertEquals("订单支付失败", ShadowToast.getTextOfLatestToast());
        AppTestRunner.server().markPaid(AppTestRunner.server().latestPayId());
        EventBus.getDefault().post(new EventBean("EVENT_WXPAY_SUCCESS"));
        Screens.settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("支付状态：已支付", text(activity, R.id.order_detail_tv_paystatus));
    }
}
