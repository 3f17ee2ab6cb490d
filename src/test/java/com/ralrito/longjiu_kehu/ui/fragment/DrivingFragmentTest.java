/*
 * Tests for DrivingFragment, item 0 of MainActivityNew's pager. startHome grants location
 * permissions, optionally registers a customer and sets up the home screen. Tests click the
 * fragment's views and answer the activities it starts for a result through receiveResult. The
 * ordered ids are read from the WaitDaijiaDriverActivity intent, whose order-info extra is a
 * comma-separated list with one id per driver. Other tests cover the booking form's validation and
 * time picker, choosing a driver by tapping the map, the voucher link, the position button and the
 * login gate.
 */
package com.ralrito.longjiu_kehu.ui.fragment;

import static com.ralrito.longjiu_kehu.Screens.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.fenlezo.pickertime.wheel.WheelView;
import com.fenlezo.pickertime.widget.DatePicker;
import com.fenlezo.pickertime.widget.TimePicker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.adapter.MainFragmentPagerAdapter;
import com.ralrito.longjiu_kehu.contants.Constants;
import com.ralrito.longjiu_kehu.ui.activity.AddNoteActivity;
import com.ralrito.longjiu_kehu.ui.activity.LoginActivity;
import com.ralrito.longjiu_kehu.ui.activity.MainActivityNew;
import com.ralrito.longjiu_kehu.ui.activity.SearchLocActivity;
import com.ralrito.longjiu_kehu.ui.activity.WaitDaijiaDriverActivity;
import com.ralrito.longjiu_kehu.ui.activity.my_voucher.GetVoucherActivity;
import com.ralrito.longjiu_kehu.view.NoScrollViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class DrivingFragmentTest {
    /**
     * Replaced by each startHome call and destroyed after each test; the test that starts the home
     * twice destroys the first controller itself.
     */
    private ActivityController<MainActivityNew> controller;
    private MainActivityNew main;
    private DrivingFragment fragment;

    @After
    public void destroyHome() {
        controller.destroy();
    }

    /** Starts the home screen, logged in as a new customer of this mobile (one open order each) or logged out. */
    private void startHome(String mobile) throws Exception {
        // Location permissions are granted before the activity is created, so the start field is
        // filled from the located place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (mobile != null) {
            Screens.register(mobile);
        }
        controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        Screens.settle();
        main = controller.get();
        NoScrollViewPager pager = main.findViewById(R.id.main_vp_main);
        // The fragment is fetched from the pager adapter, and its views are reached through
        // getView.
        fragment = (DrivingFragment) ((MainFragmentPagerAdapter) pager.getAdapter()).getItem(0);
    }

    private void click(int id) {
        fragment.getView().findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started activity, requires the waiting screen and splits its order-info
     * extra at commas; e.g. two drivers give "id1,id2", of length 2.
     */
    private String[] orderedIds() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WaitDaijiaDriverActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO).split(",");
    }

    /**
     * Answers the SearchLocActivity request with RESULT_OK and a PoiInfo carrying the name and
     * location; the fragment then shows that name in the clicked field.
     */
    private void pickDestination(int id, String name, double lat, double lon) {
        click(id);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SearchLocActivity.class.getName(), request.intent.getComponent().getClassName());
        PoiInfo poi = new PoiInfo();
        poi.name = name;
        poi.location = new LatLng(lat, lon);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("PoiInfo", poi));
    }

    @Test
    public void anOrderNowGoesToTheWaitingScreen() throws Exception {
        startHome("13580000001");
        assertEquals("东风广场", text(R.id.driving_daily_tv_startLoc));
        click(R.id.driving_daily_tv_oneorder);
        Screens.settle();
        assertEquals("创建订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, orderedIds().length);
    }

    @Test
    public void aBookedOrderTakesATimeAndADestination() throws Exception {
        startHome("13580000002");
        click(R.id.main_tv_driving_yuyue);
        // The booking tab switches the inner pager to index 1.
        assertEquals(1, ((NoScrollViewPager) fragment.getView().findViewById(R.id.main_vp_drive)).getCurrentItem());
        assertEquals("东风广场", text(R.id.driving_yuyue_tv_startLoc));
        click(R.id.driving_yuyue_tv_oneorder);
        assertEquals("请选择出发时间", ShadowToast.getTextOfLatestToast());

        click(R.id.driving_yuyue_ll_startTime);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        DatePicker days = picker.getContentView().findViewById(R.id.dp_test);
        ((WheelView) days.getChildAt(0)).setCurrentItem(1);
        picker.getContentView().findViewById(R.id.tv_ok).performClick();
        assertTrue(text(R.id.driving_yuyue_tv_startTime).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        click(R.id.driving_yuyue_tv_oneorder);
        assertEquals("请设置目的地", ShadowToast.getTextOfLatestToast());

        pickDestination(R.id.driving_yuyue_tv_endLoc, "昆明火车站", 25.0170, 102.7235);
        assertEquals("昆明火车站", text(R.id.driving_yuyue_tv_endLoc));
        click(R.id.driving_yuyue_tv_oneorder);
        Screens.settle();
        assertEquals("创建订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, orderedIds().length);
        // A successful booking clears the destination field to "".
        assertEquals("", text(R.id.driving_yuyue_tv_endLoc));
    }

    @Test
    public void aLaterHourOfTodayOffersEveryMinute() throws Exception {
        startHome("13580000007");
        click(R.id.main_tv_driving_yuyue);
        click(R.id.driving_yuyue_ll_startTime);
        TimePicker time = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tp_test);
        WheelView hours = (WheelView) time.getChildAt(0);
        if (hours.getAdapter().getItemsCount() > 1) { // from 23:00 to 23:39 today has no later hour
            hours.setCurrentItem(1);
            // Choosing the second hour rebuilds the minute wheel, which the test expects to hold
            // six entries.
            assertEquals(6, ((WheelView) time.getChildAt(1)).getAdapter().getItemsCount());
        }
    }

    @Test
    public void theDriverCountAndRemarkGoWithTheOrder() throws Exception {
        startHome("13580000003");
        click(R.id.driving_ll_count);
        // Choosing two drivers makes the order create two ids, so orderedIds returns two.
        fragment.mDriverCountPopWin.getContentView().findViewById(R.id.driver_count_2).performClick();
        assertEquals("2名司机", text(R.id.driving_tv_count));
        click(R.id.main_tv_remark);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AddNoteActivity.class.getName(), request.intent.getComponent().getClassName());
        // AddNoteActivity's result is answered with code 200, not RESULT_OK, together with the
        // "note" extra.
        shadowOf(main).receiveResult(request.intent, 200, new Intent().putExtra("note", "带上充电线"));
        assertEquals("带上充电线", text(R.id.main_tv_remark));
        pickDestination(R.id.driving_daily_tv_endLoc, "翠湖公园", 25.0505, 102.7075);
        click(R.id.driving_daily_tv_oneorder);
        Screens.settle();
        assertEquals(2, orderedIds().length);
    }

    /** Taps the map on the driver nearest to 东风广场, checks that driver's card and orders from it; answers the driver. */
    private JSONObject orderTheNearestDriverOnTheMap() throws Exception {
        // The first entry of the nearby list is taken as the nearest driver, so the test relies on
        // the server listing the nearest driver first.
        JSONObject nearest = get("Api/Kehu/nearby_sijis?sb_lat=25.0440&sb_long=102.7200")
                .getJSONArray("result").getJSONObject(0);
        BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
        // The driver's coordinates are projected to a screen point. A down and an up at that point
        // with the same time form a tap on the driver's map marker.
        Point at = map.getProjection().toScreenLocation(new LatLng(nearest.getDouble("sb_lat"),
                nearest.getDouble("sb_long")));
        MapView mapView = main.findViewById(R.id.bmapView);
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
        Dialog card = ShadowDialog.getLatestDialog();
        // The card shows the first character of the driver's name followed by "师傅".
        assertEquals(nearest.getString("name").charAt(0) + "师傅",
                ((TextView) card.findViewById(R.id.sj_info_tv_name)).getText().toString());
        card.findViewById(R.id.sj_info_tv_order).performClick();
        Screens.settle();
        assertEquals("创建订单成功", ShadowToast.getTextOfLatestToast());
        return nearest;
    }

    @Test
    public void aDriverChosenOnTheMapIsOrdered() throws Exception {
        startHome("13580000004");
        orderTheNearestDriverOnTheMap();
        assertEquals(1, orderedIds().length);
    }

    @Test
    public void aDriverChosenAfterRefreshingIsTheOneOrdered() throws Exception {
        // The customer is registered here so its user id can be kept, and startHome is passed null
        // so it does not register again.
        String userId = Screens.register("13580000006");
        startHome(null);
        main.findViewById(R.id.refresh_driver).performClick();
        Screens.settle();
        JSONObject nearest = orderTheNearestDriverOnTheMap();
        JSONObject order = get("api/kehu/order_detail?key=x&user_id=" + userId + "&order_id=" + orderedIds()[0])
                .getJSONObject("result");
        // The order created from the map card asks for exactly the tapped driver.
        assertEquals(nearest.getString("sj_id"), order.getString("want_sj_id"));
    }

    @Test
    public void theVoucherLinkThePositionButtonAndTheLoginGate() throws Exception {
        startHome(null);
        // While logged out, ordering opens LoginActivity; the controller is then destroyed before
        // startHome builds a new one.
        click(R.id.driving_daily_tv_oneorder);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();

        startHome("13580000005");
        click(R.id.view_driver_get_voucher_tv);
        Intent vouchers = shadowOf(main).getNextStartedActivity();
        assertEquals(GetVoucherActivity.class.getName(), vouchers.getComponent().getClassName());
        // The voucher link opens GetVoucherActivity for voucher type "1".
        assertEquals("1", vouchers.getStringExtra(Constants.CONFIG_INTENT_VOUCHER_TYPE));
        BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
        // Moving the map centre to other coordinates changes the start field to that place's name,
        // and the position button brings it back to the located start.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(25.0505, 102.7075)));
        Screens.settle();
        assertEquals("翠湖公园", text(R.id.driving_daily_tv_startLoc));
        click(R.id.main_iv_position);
        Screens.settle();
        assertEquals("东风广场", text(R.id.driving_daily_tv_startLoc));
    }
}
