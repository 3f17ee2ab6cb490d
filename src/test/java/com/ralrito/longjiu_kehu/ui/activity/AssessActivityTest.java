/*
 * Tests the driver-comments screen, opened with the driver id passed as an intent extra. Driver
 * 101 has two comments on the server, which fit in the first page, so loading more only toasts
 * that there are no more; driver 999 is unknown, so the screen toasts and shows an empty list.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.contants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class AssessActivityTest {

    @Test
    public void listsTheDriversCommentsInPages() {
        AssessActivity activity = Robolectric.buildActivity(AssessActivity.class,
                new Intent().putExtra(Constants.CONFIG_INTENT_ORDER_SJ_ID, "101")).setup().get();
        Screens.settle();
        ListView list = activity.findViewById(R.id.assess_lv);
        // Both comments of driver 101 arrive on the first page.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Names arrive masked from the server and are shown as given, and the star count gets a
        // "星" suffix.
        assertEquals("王**", ((TextView) row.findViewById(R.id.assess_item_tv_name)).getText().toString());
        assertEquals("5星", ((TextView) row.findViewById(R.id.assess_item_tv_star)).getText().toString());
        assertEquals("司机很准时，开车很稳。", ((TextView) row.findViewById(R.id.assess_item_tv_content)).getText().toString());

        ((BGARefreshLayout) activity.findViewById(R.id.assess_refresh)).beginLoadingMore();
        Screens.settle();
        assertEquals("没有更多评价了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void anUnknownDriverOnlyToasts() {
        AssessActivity activity = Robolectric.buildActivity(AssessActivity.class,
                new Intent().putExtra(Constants.CONFIG_INTENT_ORDER_SJ_ID, "999")).setup().get();
        Screens.settle();
        assertEquals("司机不存在", ShadowToast.getTextOfLatestToast());
        // An unknown driver leaves the adapter with no rows besides the toast.
        assertEquals(0, ((ListView) activity.findViewById(R.id.assess_lv)).getAdapter().getCount());
    }
}
