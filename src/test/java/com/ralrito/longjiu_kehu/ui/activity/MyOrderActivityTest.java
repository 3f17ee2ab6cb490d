/*
 * Tests for the order list screen, using orders created and cancelled through OrderFixture for a
 * customer it sets up. The screen loads orders from the server once settled, shows them newest
 * first ten at a time, and loads further pages through the refresh layout's load-more. Tapping a
 * row opens a different screen depending on whether the order is still waiting or closed. The
 * delete button on a row asks for confirmation and is refused for orders that are still open. Each
 * test cancels the order it left open at the end.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.adapter.MyOrderAdapter;
import com.ralrito.longjiu_kehu.contants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class MyOrderActivityTest {

    /**
     * Reads the text of a view inside a row built by the adapter; the id must name a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheOrdersNewestFirstInPagesOfTenAndOpensEach() {
        OrderFixture.customer();
        List<String> ids = new ArrayList<String>();
        // Creates eleven orders and cancels the first ten, so only ids.get(10), the newest, is
        // still waiting.
        for (int i = 0; i < 11; i++) {
            ids.add(OrderFixture.drivingOrder());
            if (i < 10) {
                OrderFixture.cancel(ids.get(i));
            }
        }
        MyOrderActivity activity = Robolectric.setupActivity(MyOrderActivity.class);
        Screens.settle();
        ListView list = activity.findViewById(R.id.my_order_lv);
        MyOrderAdapter adapter = (MyOrderAdapter) list.getAdapter();
        // The first page holds ten of the eleven, newest first: position 0 is ids.get(10) and
        // position 9 is ids.get(1), so ids.get(0) is left for the next page.
        assertEquals(10, adapter.getCount());
        assertEquals(ids.get(10), adapter.getItem(0).getId());
        assertEquals(ids.get(1), adapter.getItem(9).getId());
        // getView with a null convertView builds a fresh row, so its texts can be read without the
        // list laying it out.
        View open = adapter.getView(0, null, list);
        assertEquals("代驾", text(open, R.id.item_order_tv_type));
        assertEquals("等待接单", text(open, R.id.item_order_tv_status));
        assertEquals("起点：东风广场", text(open, R.id.item_order_tv_start));
        // An order still waiting for a driver gets no delete button.
        assertEquals(View.GONE, open.findViewById(R.id.item_order_tv_del).getVisibility());
        assertEquals("已取消", text(adapter.getView(1, null, list), R.id.item_order_tv_status));

        BGARefreshLayout refresh = activity.findViewById(R.id.my_order_refresh);
        // The second page brings only the single remaining order. The third load-more finds none,
        // shows a toast and leaves the count at 11.
        refresh.beginLoadingMore();
        Screens.settle();
        assertEquals(11, adapter.getCount());
        assertEquals(ids.get(0), adapter.getItem(10).getId());
        refresh.beginLoadingMore();
        Screens.settle();
        assertEquals("没有更多订单了", ShadowToast.getTextOfLatestToast());
        assertEquals(11, adapter.getCount());

        // Row 0 is the open order and goes to the waiting screen, carrying its id and is_bjhy
        // false. Row 1 is cancelled and goes to the detail screen with "orderid".
        list.performItemClick(null, 0, 0);
        Intent waiting = shadowOf(activity).getNextStartedActivity();
        assertEquals(WaitDaijiaDriverActivity.class.getName(), waiting.getComponent().getClassName());
        assertEquals(ids.get(10), waiting.getStringExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO));
        assertFalse(waiting.getBooleanExtra("is_bjhy", true));
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ids.get(9), detail.getStringExtra("orderid"));
        OrderFixture.cancel(ids.get(10));
    }

    @Test
    public void deletesAClosedOrderAfterConfirmingAndRefusesAnOpenOne() {
        OrderFixture.customer();
        String closed = OrderFixture.drivingOrder();
        OrderFixture.cancel(closed);
        String open = OrderFixture.drivingOrder();
        MyOrderActivity activity = Robolectric.setupActivity(MyOrderActivity.class);
        Screens.settle();
        ListView list = activity.findViewById(R.id.my_order_lv);
        MyOrderAdapter adapter = (MyOrderAdapter) list.getAdapter();
        // Newest first, so position 1 holds the cancelled order and position 0 the open one.
        assertEquals(2, adapter.getCount());

        View row = adapter.getView(1, null, list);
        row.findViewById(R.id.item_order_tv_del).performClick();
        // The delete click shows a confirmation dialog; nothing is removed until its positive
        // button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, adapter.getCount());
        assertEquals(open, adapter.getItem(0).getId());

        // After the deletion the open order is at position 0. Deleting it is refused with a toast
        // and the list keeps its one row.
        adapter.getView(0, null, list).findViewById(R.id.item_order_tv_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals("订单未完成，不能删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, adapter.getCount());
        OrderFixture.cancel(open);
    }
}
