/*
 * Drives the violation-query page under Robolectric: the test reaches it through the more-services
 * popup, fills its spinners and fields, and checks the results screen that a query starts and the
 * toasts for refused queries. The test sets home and page, and both helpers read them: choose
 * finds spinners in page, and query fills and clicks page's views and then reads the next started
 * activity from home.main. closeHome destroys the home activity after the test.
 */
package com.ralrito.longjiu_kehu.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.adapter.MainFragmentPagerAdapter;
import com.ralrito.longjiu_kehu.ui.activity.query_car.FragmentQueryA;
import com.ralrito.longjiu_kehu.ui.activity.query_car.QueryCarListMenuActivity;
import com.ralrito.longjiu_kehu.view.NoScrollViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class QueryCarFragmentTest {
    private ServiceHome home;
    private View page;

    @After
    public void closeHome() {
        // home must have been set by the test, or this throws before the next test runs.
        home.controller.destroy();
    }

    private void choose(int spinner, String item) {
        Spinner view = page.findViewById(spinner);
        // Scans every item and does not stop at the first match; if nothing matches, the selection
        // is unchanged and the assertion below fails.
        for (int i = 0; i < view.getCount(); i++) {
            if (item.equals(view.getItemAtPosition(i).toString())) {
                view.setSelection(i);
            }
        }
        // Settling runs any work the selection posted before the chosen item is checked.
        Screens.settle();
        assertEquals(item, view.getSelectedItem().toString());
    }

    private Intent query(String number, String engineTail) {
        ((TextView) page.findViewById(R.id.query_car_et_cph)).setText(number);
        ((TextView) page.findViewById(R.id.query_car_et_fdj)).setText(engineTail);
        page.findViewById(R.id.query_car_tv_query).performClick();
        Screens.settle();
        // Answers null when the click started no screen, which the refused queries below rely on.
        return shadowOf(home.main).getNextStartedActivity();
    }

    @Test
    public void theMoreServicesEntryQueriesACarsViolations() throws Exception {
        home = new ServiceHome("13598000031");
        home.main.findViewById(R.id.iv_index_more_service).performClick();
        ((RecyclerView) ServiceHome.popupView(R.id.carlist)).findViewHolderForAdapterPosition(4).itemView.performClick();
        NoScrollViewPager pager = home.main.findViewById(R.id.main_vp_main);
        Fragment shown = ((MainFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertTrue(shown instanceof QueryCarFragment);
        page = shown.getView();
        choose(R.id.query_car_spn_province, "云");
        choose(R.id.query_car_spn_city, "云A");
        choose(R.id.query_car_spn_cartype, "小型汽车");
        ((TextView) page.findViewById(R.id.query_car_et_cjh)).setText("3456");

        Intent results = query("12345", "4321");
        QueryCarListMenuActivity list = Robolectric.buildActivity(QueryCarListMenuActivity.class, results).setup().get();
        Screens.settle();
        // Every tab of the results screen is checked: FragmentQueryA must hold 2 records and each
        // other tab 1.
        for (Fragment tab : list.getSupportFragmentManager().getFragments()) {
            int records = ((RecyclerView) tab.getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount();
            assertEquals(tab instanceof FragmentQueryA ? 2 : 1, records);
        }

        // The same plate with a wrong engine tail starts nothing and toasts "车辆信息不匹配"; an empty
        // plate is refused with "请填写车牌号".
        assertNull(query("12345", "9999"));
        assertEquals("车辆信息不匹配", ShadowToast.getTextOfLatestToast());
        assertNull(query("", "4321"));
        assertEquals("请填写车牌号", ShadowToast.getTextOfLatestToast());
    }
}
