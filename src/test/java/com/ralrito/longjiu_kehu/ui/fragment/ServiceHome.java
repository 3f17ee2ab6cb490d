package com.ralrito.longjiu_kehu.ui.fragment;

import static com.ralrito.longjiu_kehu.Screens.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.fenlezo.pickertime.wheel.WheelView;
import com.fenlezo.pickertime.widget.DatePicker;
import com.baidu.mapapi.search.core.PoiInfo;
import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.adapter.MainFragmentPagerAdapter;
import com.ralrito.longjiu_kehu.ui.activity.MainActivityNew;
import com.ralrito.longjiu_kehu.ui.activity.SearchLocActivity;
import com.ralrito.longjiu_kehu.ui.activity.SelectAddressActivity;
import com.ralrito.longjiu_kehu.view.NoScrollViewPager;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The home screen as the app starts it, with a service page chosen by its title, for the service page tests. */
public final class ServiceHome {
    final ActivityController<MainActivityNew> controller;
    final MainActivityNew main;
    final String userId;

    /** Starts the home screen logged in as a new customer of this mobile (one open order each), or logged out. */
    ServiceHome(String mobile) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (mobile == null) {
            userId = null;
        } else {
            userId = Screens.register(mobile);
        }
        controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        Screens.settle();
        main = controller.get();
    }

    /** Taps the page's title on the home screen and answers its fragment. */
    @SuppressWarnings("unchecked")
    <T extends BaseFragment> T page(String title) {
        List<View> titles = views(main.findViewById(R.id.magic_indicator), title);
        assertEquals(1, titles.size());
        titles.get(0).performClick();
        NoScrollViewPager pager = main.findViewById(R.id.main_vp_main);
        return (T) ((MainFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    JSONObject order(String orderId) throws Exception {
        return get("api/kehu/order_detail?user_id=" + userId + "&order_id=" + orderId + "&key=x").getJSONObject("result");
    }

    /** Tops the balance up as a paid Alipay deposit does. */
    void deposit(int money) throws Exception {
        get("api/pay/kehu_ali_pay?user_id=" + userId + "&money=" + money + "&key=x");
        AppTestRunner.server().markPaid(AppTestRunner.server().latestPayId());
    }

    void claimVoucher(String couponId) throws Exception {
        assertEquals(200, get("api/kehu/coupon_getdo?user_id=" + userId + "&coupon_id=" + couponId + "&key=x").getInt("status"));
    }

    /** Answers the SearchLocActivity started by the tap with this place. */
    void answerSearch(String name, double lat, double lon) {
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SearchLocActivity.class.getName(), request.intent.getComponent().getClassName());
        PoiInfo poi = new PoiInfo();
        poi.name = name;
        poi.location = new LatLng(lat, lon);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("PoiInfo", poi));
    }

    /** Answers the SelectAddressActivity started by the tap with this address, as that screen does. */
    void answerAddress(String addr, double lat, double lon) {
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectAddressActivity.class.getName(), request.intent.getComponent().getClassName());
        Map<String, Object> result = new HashMap<>();
        result.put("lat", lat);
        result.put("lon", lon);
        result.put("addr", addr);
        result.put("mph", "2单元");
        result.put("lxr", "王先生");
        result.put("lxdh", "13900001111");
        shadowOf(main).receiveResult(request.intent, 200, new Intent().putExtra("result", (Serializable) result));
    }

    /** The shown popup's view of this id, its rows laid out. */
    public static View popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        return content.findViewById(id);
    }

    /** Runs the main looper until the latest toast says this, as a payment answered on another thread posts it. */
    static void settleUntilToast(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            Screens.settle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Runs this order while the server answers the path with HTTP 500, and asserts that the page says the request failed. */
    static void assertOrderFailsOnHttpError(String path, Runnable order) {
        AppTestRunner.server().failWith(path, 500);
        try {
            order.run();
            Screens.settle();
            assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        } finally {
            AppTestRunner.server().failWith(path, 0);
        }
    }

    /** The class of the screen started last, or "" when none. */
    static String lastScreen(Activity activity) {
        Intent last = shadowOf(activity).peekNextStartedActivity();
        return last == null ? "" : last.getComponent().getClassName();
    }

    /** In the shown time picker, takes tomorrow's first time, so that a booking is in the future at any hour. */
    static void pickTomorrow() {
        DatePicker days = (DatePicker) popupView(R.id.dp_test);
        ((WheelView) days.getChildAt(0)).setCurrentItem(1);
        popupView(R.id.tv_ok).performClick();
    }

    /**
     * Brings each shown view with an id under this one on screen, as scrolling to it would, and asserts that it
     * shows: all of a control, some of a group (its controls are checked in turn).
     */
    static void assertReachable(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID && view.getWidth() > 0) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            Rect shown = new Rect();
            String name = view.getResources().getResourceEntryName(view.getId());
            assertTrue(name, view.getGlobalVisibleRect(shown) && (view instanceof ViewGroup || shown.height() == view.getHeight()));
        }
        if (view instanceof ViewPager) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            view.computeScroll();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
                    assertReachable(child);
                }
            }
        }
    }

    static boolean popupShowing() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing();
    }

    /** The text views under the view showing this text. */
    static List<View> views(View view, String text) {
        List<View> found = new ArrayList<>();
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return found;
    }
}
