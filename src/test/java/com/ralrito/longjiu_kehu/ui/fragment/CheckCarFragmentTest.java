/*
 * Tests for CheckCarFragment, the "代检车" page of the home screen, driven through a ServiceHome
 * helper built from a mobile number (null for logged out). The page's views are clicked to price,
 * discount and place orders. The newest order is then read back from the server's order list to
 * check what was sent. Payment outcomes are checked through toasts, the customer's balance and the
 * activity started from the home screen. Each test calls open, and the @After method destroys that
 * home.
 */
package com.ralrito.longjiu_kehu.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.contants.Constants;
import com.ralrito.longjiu_kehu.model.EventBean;
import com.ralrito.longjiu_kehu.ui.activity.LoginActivity;
import com.ralrito.longjiu_kehu.ui.activity.OrderDetailActivity;
import com.ralrito.longjiu_kehu.ui.activity.WaitDaijiaDriverActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class CheckCarFragmentTest {
    private ServiceHome home;
    private CheckCarFragment page;

    @After
    public void closeHome() {
        // home is set only by open, so every test must call open before this runs.
        home.controller.destroy();
    }

    /**
     * The page is looked up by its tab label; a null mobile gives the logged-out home used by the
     * coupon-row test.
     */
    private void open(String mobile) throws Exception {
        home = new ServiceHome(mobile);
        page = home.page("代检车");
    }

    private void click(int id) {
        page.getView().findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /**
     * Reads the first entry of page 1 of this customer's order list and takes it as the order just
     * placed. Each test uses its own mobile number, so the orders of different tests stay apart.
     */
    private JSONObject lastOrder() throws Exception {
        return Screens.get("api/kehu/order_list?user_id=" + home.userId + "&page=1&count=10&key=x")
                .getJSONArray("result").getJSONObject(0);
    }

    @Test
    public void thePriceAndItsBreakdownComeFromTheServer() throws Exception {
        open("13598000011");
        // The server's price of 150.0 appears in all three price fields, and the info dialog lists
        // its parts: 50 for pickup plus 100 for the check.
        assertEquals("150.0", text(R.id.price));
        assertEquals("150.0", text(R.id.pre_price));
        assertEquals("150.0", text(R.id.price_yuyue));
        click(R.id.checkCarInfo);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("送取车:50元\n代检车:100元", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aVoucherLowersThePriceOnceThePriceReachesItsThreshold() throws Exception {
        open("13598000012");
        home.claimVoucher("2");
        click(R.id.rl_coupon_daily);
        Screens.settle();
        RecyclerView vouchers = (RecyclerView) ServiceHome.popupView(R.id.voucherlist);
        // The claimed type "2" voucher is the only one offered in the popup list.
        assertEquals(1, vouchers.getAdapter().getItemCount());
        vouchers.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("满100元减20元劵", text(R.id.tv_coupon));
        // The voucher's threshold is 100 and the price is 150, so it applies: 150 - 20 = 130.0.
        // pre_price keeps the undiscounted 150.0.
        assertEquals("130.0", text(R.id.price));
        assertEquals("150.0", text(R.id.pre_price));
    }

    @Test
    public void anOrderWithAVoucherRecordsAndTakesTheReducedPrice() throws Exception {
        open("13598000015");
        home.claimVoucher("2");
        click(R.id.rl_coupon_daily);
        Screens.settle();
        ((RecyclerView) ServiceHome.popupView(R.id.voucherlist)).findViewHolderForAdapterPosition(0).itemView.performClick();
        click(R.id.check_car_daily_tv_oneorder);
        // The first payment attempt fails, yet the order is already stored with the discounted
        // total "130.00".
        ServiceHome.settleUntilToast("支付失败");
        JSONObject order = lastOrder();
        assertEquals("130.00", order.getString("total_price"));

        home.deposit(200);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderid", order.getString("id"))).setup().get();
        Screens.settle();
        detail.findViewById(R.id.order_detail_tv_pay).performClick();
        Screens.settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // After a deposit of 200, paying the order from its detail page takes 130 from the
        // balance: 200 - 130 = 70.
        assertEquals(70, Screens.get("api/kehu/get_user_info?key=x&user_id=" + home.userId)
                .getJSONObject("result").getDouble("user_money"), 0.001);
    }

    @Test
    public void anOrderFromThePickedAddressPaidByAlipayStaysUnpaid() throws Exception {
        open("13598000013");
        click(R.id.check_car_daily_ll_startLoc);
        // The answered address and coordinates flow into the order. The server returns them as
        // "25.042" and "102.71", without trailing zeros.
        home.answerAddress("昆明市五华区东风西路100号", 25.0420, 102.7100);
        assertEquals("昆明市五华区东风西路100号", text(R.id.check_car_daily_tv_startLoc));
        click(R.id.check_car_daily_tv_oneorder);
        Screens.settle();
        ServiceHome.settleUntilToast("支付失败");
        // A failed Alipay payment does not move the customer to the waiting screen, and the order
        // keeps pay_status "0".
        assertNotEquals(WaitDaijiaDriverActivity.class.getName(), ServiceHome.lastScreen(home.main));
        JSONObject order = lastOrder();
        assertEquals("2", order.getString("o_type"));
        assertEquals("昆明市五华区东风西路100号", order.getString("address_st"));
        assertEquals("王先生", order.getString("hybj_lxr"));
        assertEquals("25.042", order.getString("st_lat"));
        assertEquals("102.71", order.getString("st_long"));
        assertEquals("0", order.getString("pay_status"));
    }

    @Test
    public void aBookedCheckPaidByWeChatReachesTheWaitingScreenOnceMarkedPaid() throws Exception {
        open("13598000014");
        click(R.id.main_tv_check_car_yuyue);
        click(R.id.check_car_yuyue_tv_oneorder);
        // The booking form checks its fields in order: the location chosen through the start row
        // first, then the start time. Each missing field stops the order with its own toast.
        assertEquals("请设置目的地", ShadowToast.getTextOfLatestToast());
        click(R.id.check_car_yuyue_startlocll);
        home.answerAddress("翠湖公园", 25.0505, 102.7075);
        click(R.id.check_car_yuyue_tv_oneorder);
        assertEquals("请选择出发时间", ShadowToast.getTextOfLatestToast());
        click(R.id.check_car_yuyue_ll_startTime);
        ServiceHome.pickTomorrow();
        // The WeChat button is looked up inside the booking form's pay radio group, so that
        // group's button is the one clicked.
        page.getView().findViewById(R.id.pay_type_radiogroup_yuyue).findViewById(R.id.pay_wxpay).performClick();
        click(R.id.check_car_yuyue_tv_oneorder);
        Screens.settle();
        JSONObject order = lastOrder();
        assertEquals("2", order.getString("order_type"));
        assertEquals("0", order.getString("pay_status"));

        // markPaid on the latest payment, followed by posting EVENT_WXPAY_SUCCESS, stands in for
        // the WeChat callback. The home screen then opens the waiting screen with the order id,
        // order sn and is_bjhy set, and the order reads as paid.
        AppTestRunner.server().markPaid(AppTestRunner.server().latestPayId());
        EventBus.getDefault().post(new EventBean("EVENT_WXPAY_SUCCESS"));
        Screens.settle();
        Intent next = shadowOf(home.main).getNextStartedActivity();
        assertEquals(WaitDaijiaDriverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.getString("id"), next.getStringExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO));
        assertEquals(order.getString("order_sn"), next.getStringExtra(Constants.CONFIG_INTENT_PUSH_ORDER_SN));
        assertTrue(next.getBooleanExtra("is_bjhy", false));
        assertEquals("1", lastOrder().getString("pay_status"));
    }

    @Test
    public void thePickUpAtTheLocatedPlaceAndAnHttpErrorOnOrderingCrashNothing() throws Exception {
        open("13598002501");
        click(R.id.check_car_daily_ll_startLoc);
        // Answering with the page's own mStartLat and mStartLon puts the picked pickup at the
        // located place. Ordering is then checked to survive an HTTP error on djcaddorder.
        home.answerAddress("东风广场", page.mStartLat, page.mStartLon);
        Screens.settle();
        ServiceHome.assertOrderFailsOnHttpError("api/kehu/djcaddorder", () -> click(R.id.check_car_daily_tv_oneorder));
    }

    @Test
    public void loggedOutTheCouponRowsAskForALogin() throws Exception {
        open(null);
        // While logged out, each coupon row sends the customer to LoginActivity instead of opening
        // the voucher list.
        for (int row : new int[]{R.id.rl_coupon_daily, R.id.rl_coupon_yuyue}) {
            click(row);
            assertEquals(LoginActivity.class.getName(), shadowOf(home.main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
