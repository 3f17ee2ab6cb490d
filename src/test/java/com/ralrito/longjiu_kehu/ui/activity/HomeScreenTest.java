/*
 * Tests the launch screen and the home screen MainActivityNew against the test server: version
 * check, located city and start address, nearby drivers, the message badge, the drawer, the city
 * picker, the avatar picker and the update download. startHome optionally grants the location
 * permissions, builds the home screen, settles it and keeps the controller so that destroyHome can
 * destroy the screen after each test. Tests that make the server fail or publish another version
 * restore it in a finally block, and ParamsUtils.versionModel is static, so tests that depend on
 * it clear it first or afterwards.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import static com.ralrito.longjiu_kehu.Screens.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.adapter.MainFragmentPagerAdapter;
import com.ralrito.longjiu_kehu.base.Constant;
import com.ralrito.longjiu_kehu.common.ParamsUtils;
import com.ralrito.longjiu_kehu.service.DownloadService;
import com.ralrito.longjiu_kehu.ui.fragment.DrivingFragment;
import com.ralrito.longjiu_kehu.utils.PreferenceUtil;
import com.ralrito.longjiu_kehu.utils.SPUtils;
import com.ralrito.longjiu_kehu.view.NoScrollViewPager;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import q.rorbin.badgeview.QBadgeView;

@RunWith(AppTestRunner.class)
public class HomeScreenTest {
    /**
     * Controller of the home screen built by startHome; null in tests that never build it.
     */
    private ActivityController<MainActivityNew> controller;

    @After
    public void destroyHome() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * Permissions must be granted before the activity is built, because the screen asks for a
     * location while it starts; without them no location is obtained.
     */
    private MainActivityNew startHome(boolean locationGranted) {
        if (locationGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        Screens.settle();
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Collects texts depth-first in child order, so the tab titles under the indicator come out in
     * their on-screen order.
     */
    private static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        if (view instanceof TextView) {
            list.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return list;
    }

    @Test
    public void launchFetchesTheVersionThenOpensTheHomeScreen() {
        // The version model is static and outlives a test, so it is cleared first to prove that
        // this launch fetched it.
        ParamsUtils.versionModel = null;
        LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
        Screens.settle();
        assertEquals("1.0", ParamsUtils.versionModel.getNew_version());
        // The launch screen moves on only after a delay, so the main looper is advanced by one
        // second before checking that home was started and launch is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivityNew.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void aFailedVersionCheckIsReportedAndTheLaunchGoesOn() {
        // A failing version check is toasted, yet the launch still continues to home after the
        // same delay.
        AppTestRunner.server().failWith("api/api/update_kehu", 500);
        try {
            LaunchActivity launch = Robolectric.setupActivity(LaunchActivity.class);
            Screens.settle();
            assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(launch.isFinishing());
        } finally {
            AppTestRunner.server().failWith("api/api/update_kehu", 0);
        }
    }

    @Test
    public void homeShowsTheLocatedCityTheStartAddressAndTheServices() {
        MainActivityNew main = startHome(true);
        assertEquals("昆明市", text(main, R.id.title));
        assertEquals("东风广场", text(main, R.id.driving_daily_tv_startLoc));
        // Opening home stores the city's id "1" under "fid" and the list of open services in the
        // order preferences.
        assertEquals("1", SPUtils.get(main, "fid", "-1"));
        assertEquals("1,2,3,4", PreferenceUtil.getOrderInfoPreference(main, Constant.CONFIG_OPEN_SERVICE));
        NoScrollViewPager pager = main.findViewById(R.id.main_vp_main);
        assertTrue(((MainFragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof DrivingFragment);
        // Tab titles are compared in order, so adding or reordering a service changes this list.
        assertEquals(Arrays.asList("代驾", "道路救援", "代检车", "货运/搬家", "违章查询"), texts(main.findViewById(R.id.magic_indicator)));
    }

    @Test
    public void movingTheMapReDerivesTheStartAddress() {
        MainActivityNew main = startHome(true);
        BaiduMap map = ((MapView) main.findViewById(R.id.bmapView)).getMap();
        // Moving the map centre to a new point makes the screen look up the start address again
        // once the request has settled.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(25.0410, 102.7160)));
        Screens.settle();
        assertEquals("南屏步行街", text(main, R.id.driving_daily_tv_startLoc));
    }

    @Test
    public void refreshShowsTheNearbyDriversWithTheirCountAndTheFirstDistance() {
        MainActivityNew main = startHome(true);
        main.findViewById(R.id.refresh_driver).performClick();
        Screens.settle();
        // The count must start with a digit from 1 to 9, so a reply with no nearby drivers fails;
        // the distance has one decimal and a line break before its unit.
        assertTrue(text(main, R.id.main_tv_tip_msg).matches("从这里出发\n\\(附近有[1-9]\\d*名司机\\)"));
        assertTrue(text(main, R.id.main_tv_tip_distance).matches("\\d+\\.\\d\n公里"));
    }

    @Test
    public void refreshWithoutALocationAsksForIt() {
        MainActivityNew main = startHome(false);
        main.findViewById(R.id.refresh_driver).performClick();
        // With no location granted, refresh only toasts, and the title stays empty because no city
        // was located.
        assertEquals("未获取到您的定位信息", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(main, R.id.title));
    }

    @Test
    public void serverErrorsOnOpeningAreToldNotCrashed() {
        Screens.login();
        // Both endpoints the logged-in home screen calls on opening return 500; the finally block
        // passes 0 to end the failures.
        AppTestRunner.server().failWith("api/index/fran_fuwu", 500);
        AppTestRunner.server().failWith("api/kehu/checkjinjimobilebyuserid", 500);
        try {
            startHome(true);
            assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        } finally {
            AppTestRunner.server().failWith("api/index/fran_fuwu", 0);
            AppTestRunner.server().failWith("api/kehu/checkjinjimobilebyuserid", 0);
        }
    }

    @Test
    public void theMessageIconShowsTheUnreadCount() throws Exception {
        Screens.login();
        // Counts the unread messages, those with status "0" on the first page, to know what badge
        // the screen should show.
        JSONArray messages = get("api/kehu/kehu_message?user_id=1&page=1").getJSONArray("result");
        int unread = 0;
        for (int i = 0; i < messages.length(); i++) {
            unread += "0".equals(messages.getJSONObject(i).getString("status")) ? 1 : 0;
        }
        MainActivityNew main = startHome(true);
        // The badge is added as the second child of the frame holding the message icon.
        ViewGroup frame = (ViewGroup) main.findViewById(R.id.right_icon).getParent();
        assertEquals(unread, ((QBadgeView) frame.getChildAt(1)).getBadgeNumber());
    }

    @Test
    public void theDrawerShowsTheCustomerAndOpensItsRows() {
        Screens.login();
        MainActivityNew main = startHome(true);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.navigation).performClick();
        // Advances the looper 50 times by 20 ms and calls computeScroll each time, about one
        // second, so the drawer's opening scroll runs to its end.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals("演示用户", text(main, R.id.drawer_tv_nickname));
        assertEquals("13800138000", text(main, R.id.drawer_tv_tel));
        assertEquals("会员类型：普通会员", text(main, R.id.drawer_tv_viptype));
        // Each getNextStartedActivity call consumes the intent, so each assertion sees the screen
        // started by the row just tapped.
        main.findViewById(R.id.drawer_ll_myorder).performClick();
        assertEquals(MyOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.drawer_ll_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutTheDrawerAndMessagesAskToLogIn() {
        // No Screens.login here, so both the drawer button and the message icon send the user to
        // the login screen instead.
        MainActivityNew main = startHome(true);
        main.findViewById(R.id.navigation).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.right_icon).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosingACityMovesTheMapThere() {
        MainActivityNew main = startHome(true);
        main.findViewById(R.id.index_select_city).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CitySelectActivity.class.getName(), request.intent.getComponent().getClassName());
        // Answers the picker's request directly with city name, longitude and latitude extras, as
        // the picker itself returns them.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("loc_city", "北京市")
                .putExtra("loc_city_long", "116.4039").putExtra("loc_city_lat", "39.9151"));
        Screens.settle();
        assertEquals("北京市", text(main, R.id.title));
        assertEquals("天安门", text(main, R.id.driving_daily_tv_startLoc));
        // The same request is answered a second time to check that a later choice replaces the
        // first city and start address.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("loc_city", "广州市")
                .putExtra("loc_city_long", "113.264").putExtra("loc_city_lat", "23.129"));
        Screens.settle();
        assertEquals("广州市", text(main, R.id.title));
        assertEquals("广州市人民政府", text(main, R.id.driving_daily_tv_startLoc));
    }

    @Test
    public void aPickedAvatarIsAcknowledged() {
        // The avatar picker is only reached with camera and storage permissions granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.login();
        MainActivityNew main = startHome(true);
        main.findViewById(R.id.drawer_iv_head).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), request.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/sdcard/DCIM/head.png"));
        // The picked paths come back as a string list under "outputList", and the screen
        // acknowledges the choice with a toast.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("outputList", picked));
        assertEquals("图片选择成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewerVersionIsDownloadedAndOffered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server now offers version 9.9, newer than the installed 1.0, so home should start
        // the update download.
        AppTestRunner.server().publishVersion("9.9");
        try {
            Robolectric.setupActivity(LaunchActivity.class);
            Screens.settle();
            // Creates the download service and registers its binder, so that the home screen's
            // bindService receives this instance.
            DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                    service.onBind(null));
            startHome(true);
            assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            Intent install = null;
            // Polls at most 200 times with a 25 ms sleep, about five seconds, draining every
            // started activity each round and keeping the one with ACTION_VIEW, the install
            // prompt.
            for (int i = 0; i < 200 && install == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                Intent next;
                while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                    if (Intent.ACTION_VIEW.equals(next.getAction())) {
                        install = next;
                    }
                }
            }
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The download is written to the app's external files directory as kehu-9.9.apk, and
            // its content must be what the server served for 9.9.
            File apk = new File(app.getExternalFilesDir(null), "kehu-9.9.apk");
            assertEquals("package 9.9", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        } finally {
            // Restores version 1.0 and clears the static version model, so later tests neither see
            // 9.9 nor reuse this check's result.
            AppTestRunner.server().publishVersion("1.0");
            ParamsUtils.versionModel = null;
        }
    }
}
