/*
 * Tests the freight and moving page ("货运/搬家") through ServiceHome. openWithDestination registers a
 * customer, opens the page and answers the destination picker with a fixed address. tapType
 * selects a vehicle type by its indicator title, and pay opens the pay popup, chooses a method and
 * confirms. Expected type names, balances and order fields are read back from the test server
 * through Screens.get and ServiceHome.order. Each test builds its own home, which closeHome
 * destroys; the Alipay and WeChat test destroys its first home itself before opening a second.
 */
package com.ralrito.longjiu_kehu.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.contants.Constants;
import com.ralrito.longjiu_kehu.model.EventBean;
import com.ralrito.longjiu_kehu.ui.activity.OrderDetailActivity;
import com.ralrito.longjiu_kehu.ui.activity.WaitDaijiaDriverActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class TransportFragmentTest {
    private ServiceHome home;
    private TransportFragment page;

    @After
    public void closeHome() {
        home.controller.destroy();
    }

    /** Opens the freight page and picks a destination within 5 km of the start. */
    private void openWithDestination(String mobile) throws Exception {
        home = new ServiceHome(mobile);
        page = home.page("货运/搬家");
        click(R.id.huoyun_tv_endLoc);
        // answerAddress returns the SelectAddressActivity result that the tap just requested, so
        // it must follow that click before any other screen is started.
        home.answerAddress("昆明火车站", 25.0170, 102.7235);
        // Settling runs the work the result posts, such as showing the price, before the caller
        // reads the page.
        Screens.settle();
    }

    private void click(int id) {
        page.getView().findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private void tapType(String name) {
        // get(0) throws when no indicator title shows this name.
        ServiceHome.views(page.getView().findViewById(R.id.magic_indicator_cartype), name).get(0).performClick();
        Screens.settle();
    }

    private void pay(int payButton) {
        click(R.id.iv_pay);
        // The tests below use pay_rb1 for the balance case, pay_rb2 for the Alipay case and
        // pay_rb3 for the WeChat case.
        ServiceHome.popupView(payButton).performClick();
        ServiceHome.popupView(R.id.btn_pay).performClick();
        Screens.settle();
    }

    @Test
    public void theNineVehicleTypesComeFromTheServer() throws Exception {
        home = new ServiceHome("13598000021");
        page = home.page("货运/搬家");
        // The server keys the type names "1" to "9"; each must appear exactly once among the
        // indicator titles.
        JSONObject types = Screens.get("api/kehu/get_hybk_car_type").getJSONObject("result");
        ViewPager cars = page.getView().findViewById(R.id.vp_cartype);
        assertEquals(9, cars.getAdapter().getCount());
        for (int i = 1; i <= 9; i++) {
            assertEquals(1, ServiceHome.views(page.getView().findViewById(R.id.magic_indicator_cartype), types.getString("" + i)).size());
        }
        // Type key "3" lands on pager position 2, one less than its key.
        tapType(types.getString("3"));
        assertEquals(2, cars.getCurrentItem());
        View flatbed = cars.getChildAt(2);
        assertEquals("载重:1.5吨", ((TextView) flatbed.findViewById(R.id.zhongliang)).getText().toString());
        // next steps to another vehicle of the same type, whose load and dimensions replace the
        // first ones.
        flatbed.findViewById(R.id.next).performClick();
        assertEquals("载重:1.4吨", ((TextView) flatbed.findViewById(R.id.zhongliang)).getText().toString());
        assertEquals("长宽高:3.3*1.735*2.05米", ((TextView) flatbed.findViewById(R.id.kuangao)).getText().toString());
    }

    @Test
    public void thePriceFollowsTheRouteAndTheVehicleType() throws Exception {
        home = new ServiceHome("13598000022");
        page = home.page("货运/搬家");
        click(R.id.iv_pay);
        // Paying without a destination is refused before any popup opens.
        assertEquals("请先选择目的地", ShadowToast.getTextOfLatestToast());
        click(R.id.huoyun_tv_endLoc);
        home.answerAddress("昆明火车站", 25.0170, 102.7235);
        Screens.settle();
        assertEquals("昆明火车站", text(R.id.huoyun_tv_endLoc));
        // The route costs 30.0 with the first type; row 8 of the more-cars popup moves the pager
        // to position 8 and the price to 220.0.
        assertEquals("30.0", text(R.id.price));
        click(R.id.iv_morecar);
        RecyclerView cars = (RecyclerView) ServiceHome.popupView(R.id.carlist);
        assertEquals(9, cars.getAdapter().getItemCount());
        cars.findViewHolderForAdapterPosition(8).itemView.performClick();
        Screens.settle();
        assertEquals(8, ((ViewPager) page.getView().findViewById(R.id.vp_cartype)).getCurrentItem());
        assertEquals("220.0", text(R.id.price));
    }

    @Test
    public void aVoucherBelowItsThresholdIsRefusedAndAboveItLowersThePrice() throws Exception {
        openWithDestination("13598000023");
        // The first row of voucher "3" is refused at a price of 30.0, then accepted once type "9"
        // raises it to 220.0: 220.0 minus 15 gives 205.0, with 220.0 kept as the earlier price.
        home.claimVoucher("3");
        click(R.id.rl_coupon);
        Screens.settle();
        ((RecyclerView) ServiceHome.popupView(R.id.voucherlist)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("当前选择的优惠券不满足使用条件，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals("30.0", text(R.id.price));
        // The voucher popup is closed before the type changes and the popup is opened again.
        ServiceHome.popupView(R.id.close).performClick();

        tapType(Screens.get("api/kehu/get_hybk_car_type").getJSONObject("result").getString("9"));
        click(R.id.rl_coupon);
        Screens.settle();
        ((RecyclerView) ServiceHome.popupView(R.id.voucherlist)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("满80元减15元劵", text(R.id.tv_coupon));
        assertEquals("205.0", text(R.id.price));
        assertEquals("220.0", text(R.id.pre_price));
        pay(R.id.pay_rb2);
        JSONObject order = Screens.get("api/kehu/order_list?user_id=" + home.userId + "&page=1&count=10&key=x")
                .getJSONArray("result").getJSONObject(0);
        // The server stores the discounted price to two decimals, and the type key "9" as
        // hybj_type.
        assertEquals("205.00", order.getString("total_price"));
        assertEquals("9", order.getString("hybj_type"));
    }

    @Test
    public void enoughBalancePaysTheOrder() throws Exception {
        openWithDestination("13598000024");
        // A deposit of 100 covers the 30 order, leaving 100 − 30 = 70.00.
        home.deposit(100);
        click(R.id.iv_pay);
        assertEquals("30.0", ((TextView) ServiceHome.popupView(R.id.price)).getText().toString());
        // No method button is tapped here; btn_pay confirms directly.
        ServiceHome.popupView(R.id.btn_pay).performClick();
        Screens.settle();
        assertEquals("创建订单成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(home.main).getNextStartedActivity();
        assertEquals(WaitDaijiaDriverActivity.class.getName(), next.getComponent().getClassName());
        JSONObject order = home.order(next.getStringExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO));
        // The intent carries both the order id and that order's order_sn.
        assertEquals(order.getString("order_sn"), next.getStringExtra(Constants.CONFIG_INTENT_PUSH_ORDER_SN));
        assertEquals("1", order.getString("pay_status"));
        assertEquals("70.00", Screens.get("api/kehu/get_user_info?user_id=" + home.userId + "&key=x")
                .getJSONObject("result").getString("user_money"));
    }

    @Test
    public void tooLittleBalanceLeavesTheOrderUnpaidAndTheNextOrderGoesToIt() throws Exception {
        openWithDestination("13598000025");
        // The new customer has deposited nothing, so the balance payment leaves the order unpaid
        // and no waiting screen starts.
        pay(R.id.pay_rb1);
        assertNotEquals(WaitDaijiaDriverActivity.class.getName(), ServiceHome.lastScreen(home.main));
        // A second order is refused while the first is unpaid, and OrderDetailActivity opens with
        // the unpaid order's id under "orderid".
        pay(R.id.pay_rb1);
        assertEquals("有未支付的订单，无法下单", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(home.main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", home.order(next.getStringExtra("orderid")).getString("pay_status"));
    }

    @Test
    public void alipayStaysUnpaidAndWeChatPaysOnceMarkedPaid() throws Exception {
        openWithDestination("13598000026");
        pay(R.id.pay_rb2);
        // The Alipay answer arrives on another thread, so the looper is run repeatedly until the
        // "支付失败" toast shows.
        ServiceHome.settleUntilToast("支付失败");
        assertNotEquals(WaitDaijiaDriverActivity.class.getName(), ServiceHome.lastScreen(home.main));
        // The first home is destroyed here because openWithDestination replaces home, and
        // closeHome destroys only the second one.
        home.controller.destroy();

        openWithDestination("13598000027");
        pay(R.id.pay_rb3);
        // The server records the latest payment as paid, and the page receives the success event
        // on the default EventBus, as after a completed WeChat payment.
        AppTestRunner.server().markPaid(AppTestRunner.server().latestPayId());
        EventBus.getDefault().post(new EventBean("EVENT_WXPAY_SUCCESS"));
        Screens.settle();
        Intent next = shadowOf(home.main).getNextStartedActivity();
        assertEquals(WaitDaijiaDriverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", home.order(next.getStringExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO)).getString("pay_status"));
    }

    @Test
    public void aBookedFreightNeedsATime() throws Exception {
        openWithDestination("13598000028");
        click(R.id.yuyue);
        // Tapping yuyue shows the start-time row; ordering without a time is refused.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.yuyue_ll_startTime).getVisibility());
        pay(R.id.pay_rb1);
        assertEquals("请选择出发时间", ShadowToast.getTextOfLatestToast());
        click(R.id.yuyue_ll_startTime);
        ServiceHome.pickTomorrow();
        assertTrue(text(R.id.yuyue_tv_startTime).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void theStartAsDestinationAndAnHttpErrorOnOrderingCrashNothing() throws Exception {
        home = new ServiceHome("13598002503");
        page = home.page("货运/搬家");
        click(R.id.huoyun_tv_endLoc);
        // The start coordinates make the destination the start itself; under HTTP 500 on
        // add_hybj_order, ordering must only show the failure toast.
        home.answerAddress("东风广场", page.mStartLat, page.mStartLon);
        Screens.settle();
        ServiceHome.assertOrderFailsOnHttpError("api/kehu/add_hybj_order", () -> pay(R.id.pay_rb1));
    }
}
