/*
 * Tests the road-rescue page through ServiceHome. open registers a customer for the mobile, or
 * none for null, starts the home screen and taps the "道路救援" title; click and text then act on that
 * page's views. ordered takes the next started activity, requires it to be
 * WaitDaijiaDriverActivity and fetches from the server the order its intent names. The tests cover
 * an immediate order, a booked order, the type popup, the more-services popup, closed services and
 * logged-out ordering, phone-size reachability and an HTTP error. closeHome destroys the activity
 * after each test.
 */
package com.ralrito.longjiu_kehu.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.adapter.MainFragmentPagerAdapter;
import com.ralrito.longjiu_kehu.base.Constant;
import com.ralrito.longjiu_kehu.contants.Constants;
import com.ralrito.longjiu_kehu.ui.activity.LoginActivity;
import com.ralrito.longjiu_kehu.ui.activity.WaitDaijiaDriverActivity;
import com.ralrito.longjiu_kehu.utils.PreferenceUtil;
import com.ralrito.longjiu_kehu.view.NoScrollViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class RoadJiuyuanFragmentTest {
    private ServiceHome home;
    private RoadJiuyuanFragment page;

    @After
    public void closeHome() {
        home.controller.destroy();
    }

    private void open(String mobile) throws Exception {
        home = new ServiceHome(mobile);
        page = home.page("道路救援");
    }

    private void click(int id) {
        page.getView().findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private JSONObject ordered() throws Exception {
        Intent next = shadowOf(home.main).getNextStartedActivity();
        assertEquals(WaitDaijiaDriverActivity.class.getName(), next.getComponent().getClassName());
        // The CONFIG_INTENT_PUSH_ORDER_INFO extra carries the order id that order_detail is
        // queried with.
        return home.order(next.getStringExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO));
    }

    @Test
    public void aRescueNowOfTheTappedTypeGoesToTheWaitingScreen() throws Exception {
        open("13598000001");
        // The start field is already filled when the page opens, before any tap.
        assertEquals("东风广场", text(R.id.jiuyuan_daily_tv_startLoc));
        // Tapping the "换胎" title in the type indicator selects that type; the order below carries
        // road_type "2" for it.
        ServiceHome.views(page.getView().findViewById(R.id.magic_indicator_jiuyuanype), "换胎").get(0).performClick();
        click(R.id.jiuyuan_daily_tv_endLoc);
        // answerSearch consumes the SearchLocActivity request that the end-location tap just
        // started, so it must follow that click directly.
        home.answerSearch("昆明火车站", 25.0170, 102.7235);
        assertEquals("昆明火车站", text(R.id.jiuyuan_daily_tv_endLoc));
        click(R.id.jiuyuan_daily_tv_oneorder);
        Screens.settle();
        assertEquals("创建订单成功", ShadowToast.getTextOfLatestToast());
        JSONObject order = ordered();
        // order_type is "1" for this immediate order and "2" for the booked one in the next test.
        assertEquals("1", order.getString("order_type"));
        assertEquals("2", order.getString("road_type"));
        assertEquals("东风广场", order.getString("address_st"));
        assertEquals("昆明火车站", order.getString("address_end"));

        // A second order while this customer's first is still open is refused with "有订单未完成".
        click(R.id.jiuyuan_daily_tv_oneorder);
        Screens.settle();
        assertEquals("有订单未完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBookedRescueTakesATimeADestinationAndARemark() throws Exception {
        open("13598000002");
        click(R.id.main_tv_jiuyuan_yuyue);
        // The booking form is page 1 of the drive pager; page 0 holds the immediate order.
        assertEquals(1, ((ViewPager) page.getView().findViewById(R.id.main_vp_drive)).getCurrentItem());
        // Each refusal is checked before its field is set: first the missing time, then the
        // missing destination.
        click(R.id.jiuyuan_yuyue_tv_oneorder);
        assertEquals("请选择出发时间", ShadowToast.getTextOfLatestToast());
        click(R.id.jiuyuan_yuyue_ll_startTime);
        // Tomorrow's first time keeps the booking in the future at whatever hour the test runs.
        ServiceHome.pickTomorrow();
        assertTrue(text(R.id.jiuyuan_yuyue_tv_startTime).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        click(R.id.jiuyuan_yuyue_tv_oneorder);
        assertEquals("请设置目的地", ShadowToast.getTextOfLatestToast());
        click(R.id.jiuyuan_yuyue_tv_endLoc);
        home.answerSearch("翠湖公园", 25.0505, 102.7075);
        ((TextView) page.getView().findViewById(R.id.main_tv_remark)).setText("车在地下车库");
        click(R.id.jiuyuan_yuyue_tv_oneorder);
        Screens.settle();
        JSONObject order = ordered();
        assertEquals("2", order.getString("order_type"));
        assertEquals("1", order.getString("road_type"));
        assertEquals("翠湖公园", order.getString("address_end"));
        assertEquals("车在地下车库", order.getString("kh_ext"));
        // send_time is compared in seconds, so the current millis are divided by 1000.
        assertTrue(order.getLong("send_time") > System.currentTimeMillis() / 1000);
    }

    @Test
    public void theMoreTypesPopupChoosesTheType() throws Exception {
        open("13598000003");
        click(R.id.iv_more_jiuyuan_type);
        assertEquals("道路救援服务", ((TextView) ServiceHome.popupView(R.id.select_type_name)).getText().toString());
        RecyclerView types = (RecyclerView) ServiceHome.popupView(R.id.carlist);
        // The popup lists 8 types; tapping row 7 closes it, colours the "困境救援" title #E99727 and
        // leaves the pager on the immediate page.
        assertEquals(8, types.getAdapter().getItemCount());
        types.findViewHolderForAdapterPosition(7).itemView.performClick();
        assertFalse(ServiceHome.popupShowing());
        TextView title = (TextView) ServiceHome.views(page.getView().findViewById(R.id.magic_indicator_jiuyuanype), "困境救援").get(0);
        assertEquals(Color.parseColor("#E99727"), title.getCurrentTextColor());
        assertEquals(0, ((ViewPager) page.getView().findViewById(R.id.main_vp_drive)).getCurrentItem());
        click(R.id.jiuyuan_daily_tv_oneorder);
        Screens.settle();
        // Row 7 of the popup orders with road_type "8", one more than its position.
        assertEquals("8", ordered().getString("road_type"));
    }

    @Test
    public void theMoreServicesPopupOpensAServicePage() throws Exception {
        // Logged out, because opening a page through the popup needs no login.
        home = new ServiceHome(null);
        home.main.findViewById(R.id.iv_index_more_service).performClick();
        assertEquals("更多服务", ((TextView) ServiceHome.popupView(R.id.select_type_name)).getText().toString());
        RecyclerView services = (RecyclerView) ServiceHome.popupView(R.id.carlist);
        // Seven service rows; row 3 shows TransportFragment.
        assertEquals(7, services.getAdapter().getItemCount());
        services.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertFalse(ServiceHome.popupShowing());
        NoScrollViewPager pager = home.main.findViewById(R.id.main_vp_main);
        assertTrue(((MainFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof TransportFragment);
    }

    @Test
    public void eachServicePageOpensOnlyWhenItsServiceIsOpenAndOrdersOnlyLoggedIn() throws Exception {
        open(null);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.driving_service).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.driving_service_not_open).getVisibility());
        // Logged out, the immediate order starts LoginActivity instead of placing an order.
        click(R.id.jiuyuan_daily_tv_oneorder);
        assertEquals(LoginActivity.class.getName(), shadowOf(home.main).getNextStartedActivity().getComponent().getClassName());

        // With CONFIG_OPEN_SERVICE stored as "1", each newly added page shows its not-open view
        // and hides its service view; commitNow builds the view at once, so getView is not null.
        PreferenceUtil.putOrderInfoPreference(home.main, Constant.CONFIG_OPEN_SERVICE, "1");
        for (BaseFragment closed : new BaseFragment[]{new RoadJiuyuanFragment(), new CheckCarFragment(), new TransportFragment()}) {
            home.main.getSupportFragmentManager().beginTransaction().add(closed, null).commitNow();
            assertEquals(View.VISIBLE, closed.getView().findViewById(R.id.driving_service_not_open).getVisibility());
            assertEquals(View.GONE, closed.getView().findViewById(R.id.driving_service).getVisibility());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onAPhoneEachServicePageBringsEveryControlOnScreen() throws Exception {
        home = new ServiceHome("13598000004");
        // Each row holds a page title and, when the page has one, the id name of its booking
        // control; "违章查询" has none, so only its first view is checked.
        String[][] pages = {{"代驾", "main_tv_driving_yuyue"}, {"道路救援", "main_tv_jiuyuan_yuyue"},
                {"代检车", "main_tv_check_car_yuyue"}, {"货运/搬家", "yuyue"}, {"违章查询"}};
        for (String[] titleAndBooked : pages) {
            View view = home.page(titleAndBooked[0]).getView();
            ServiceHome.assertReachable(home.main.findViewById(R.id.main_vp_main));
            if (titleAndBooked.length > 1) {
                // The id is looked up by name because each page uses its own; clicking it switches
                // to the booking view, which is checked as well.
                view.findViewById(view.getResources().getIdentifier(titleAndBooked[1], "id", home.main.getPackageName())).performClick();
                ServiceHome.assertReachable(home.main.findViewById(R.id.main_vp_main));
            }
        }
    }

    @Test
    public void theLocatedPlaceAsDestinationAndAnHttpErrorOnOrderingCrashNothing() throws Exception {
        open("13598002502");
        click(R.id.jiuyuan_daily_tv_endLoc);
        // The page's own start coordinates make the destination the start itself.
        home.answerSearch("东风广场", page.mStartLat, page.mStartLon);
        Screens.settle();
        // The server answers add_dljy_order with 500 during the click; the helper asserts the
        // "请求失败" toast and clears the failure afterward.
        ServiceHome.assertOrderFailsOnHttpError("api/kehu/add_dljy_order", () -> click(R.id.jiuyuan_daily_tv_oneorder));
    }
}
