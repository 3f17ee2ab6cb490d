/*
 * Tests for QueryCarListMenuActivity, which receives a JSON object of traffic records in its
 * "data" extra. It shows them on two tabs: FragmentQueryA for unhandled records and FragmentQueryB
 * for handled ones. The first test checks how the four DATA records are split and how a row is
 * formatted. The second makes the paging request fail with HTTP 500 and checks that refreshing or
 * loading more leaves the records and the page number as they were.
 */
package com.ralrito.longjiu_kehu.ui.activity.query_car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class QueryCarListMenuActivityTest {

    /**
     * Four records for one plate, each with time, address, offence, points (fen), fine (money) and
     * a clbj status of 1, 2, 3 or null; the tabs split them two and two.
     */
    private static final String DATA = "{\"cph\":\"云A12345\",\"data\":["
            + "{\"time\":\"2024-05-12 08:31\",\"address\":\"东风西路\",\"content\":\"违反禁止标线指示\",\"fen\":\"3\",\"money\":\"200\",\"clbj\":1},"
            + "{\"time\":\"2024-03-02 17:45\",\"address\":\"北京路\",\"content\":\"不按规定停放\",\"fen\":\"0\",\"money\":\"150\",\"clbj\":2},"
            + "{\"time\":\"2023-11-20 09:10\",\"address\":\"春城路\",\"content\":\"超速10%以下\",\"fen\":\"0\",\"money\":\"50\",\"clbj\":3},"
            + "{\"time\":\"2023-10-08 12:00\",\"address\":\"人民路\",\"content\":\"闯红灯\",\"fen\":\"6\",\"money\":\"200\",\"clbj\":null}]}";

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsAreSplitIntoUnhandledAndHandledTabs() {
        QueryCarListMenuActivity activity = Robolectric.buildActivity(QueryCarListMenuActivity.class,
                new Intent().putExtra("data", DATA)).setup().get();
        Screens.settle();
        assertEquals("未处理", activity.mTabLayout.getTabAt(0).getText().toString());
        assertEquals("已处理", activity.mTabLayout.getTabAt(1).getText().toString());
        RecyclerView unhandled = null;
        RecyclerView handled = null;
        // Any fragment that is not a FragmentQueryA is cast to FragmentQueryB; another fragment
        // type would throw ClassCastException.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentQueryA) {
                unhandled = ((FragmentQueryA) fragment).mRecyclerView;
            } else {
                handled = ((FragmentQueryB) fragment).mRecyclerView;
            }
        }
        assertEquals(2, unhandled.getAdapter().getItemCount());
        // The clbj 1 record comes first in the unhandled tab, and its row joins points and fine,
        // e.g. fen "3" and money "200" give "扣3分 罚款200元".
        View row = unhandled.getChildAt(0);
        assertEquals("云A12345", text(row, R.id.query_item_tv_cph));
        assertEquals("违反禁止标线指示", text(row, R.id.query_item_tv_content));
        assertEquals("扣3分 罚款200元", text(row, R.id.query_item_tv_fen));
        assertEquals("未处理", text(row, R.id.query_item_tv_state));

        assertEquals(2, handled.getAdapter().getItemCount());
        // The clbj 2 record comes first in the handled tab.
        assertEquals("北京路", text(handled.getChildAt(0), R.id.query_item_tv_address));
        assertEquals("已处理", text(handled.getChildAt(1), R.id.query_item_tv_state));

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        Screens.settle(); // ButterKnife's click guard opens again on the next loop
    }

    @Test
    public void aServerErrorOnRefreshOrMoreKeepsTheRecordsAndThePage() {
        Screens.login();
        QueryCarListMenuActivity activity = Robolectric.buildActivity(QueryCarListMenuActivity.class,
                new Intent().putExtra("data", DATA)).setup().get();
        Screens.settle();
        // Every request to get_user_trade now answers 500. failWith is called again with 0 in the
        // finally block, which runs even when an assertion fails, so the setting does not outlive
        // this test.
        AppTestRunner.server().failWith("api/kehu/get_user_trade", 500);
        try {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // Each fragment is driven through its BGARefreshLayout delegate callbacks
                // directly, passing a null layout, first as a refresh and then as a load-more.
                BGARefreshLayout.BGARefreshLayoutDelegate list = (BGARefreshLayout.BGARefreshLayoutDelegate) fragment;
                list.onBGARefreshLayoutBeginRefreshing(null);
                list.onBGARefreshLayoutBeginLoadingMore(null);
                Screens.settle();
                assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
                RecyclerView records = fragment instanceof FragmentQueryA ? ((FragmentQueryA) fragment).mRecyclerView
                        : ((FragmentQueryB) fragment).mRecyclerView;
                // After both failed requests, the error toast shows, both records are still listed
                // and mCurrentPage is still 1, so a failure neither clears the list nor advances
                // the page.
                assertEquals(2, records.getAdapter().getItemCount());
                assertEquals(1, fragment instanceof FragmentQueryA ? ((FragmentQueryA) fragment).mCurrentPage
                        : ((FragmentQueryB) fragment).mCurrentPage);
            }
        } finally {
            AppTestRunner.server().failWith("api/kehu/get_user_trade", 0);
        }
    }
}
