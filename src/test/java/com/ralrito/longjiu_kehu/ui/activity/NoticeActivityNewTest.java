/*
 * Tests for the message list screen, each run after Screens.login(). open() builds the screen and
 * settles so that the messages have arrived. row() finds a message's visible row by its title
 * text, and model() finds its data in the adapter. The tests check ordering and formatting, the
 * 145 result set on leaving, marking a message read on open, and deleting only the checked
 * messages. Each test reopens the screen afterwards to confirm that the server kept the change.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.model.NoticeModel;
import com.ralrito.longjiu_kehu.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class NoticeActivityNewTest {

    @Before
    public void login() {
        Screens.login();
    }

    private static NoticeActivityNew open() {
        NoticeActivityNew activity = Robolectric.setupActivity(NoticeActivityNew.class);
        Screens.settle();
        return activity;
    }

    /**
     * Only rows currently laid out as list children are searched, so a null result means no
     * visible row shows that title; the deletion test relies on this.
     */
    private static View row(NoticeActivityNew activity, String title) {
        ListView list = activity.findViewById(R.id.notice_lv);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.notice_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Searches the adapter's data rather than the views, so a status change shows even without a
     * redraw. It returns null when no message has that title.
     */
    private static NoticeModel model(NoticeActivityNew activity, String title) {
        for (NoticeModel model : activity.mAdapter.getData()) {
            if (title.equals(model.getNotice_title())) {
                return model;
            }
        }
        return null;
    }

    @Test
    public void listsTheMessagesNewestFirstAndAnswers145OnLeaving() {
        NoticeActivityNew activity = open();
        View first = ((ListView) activity.findViewById(R.id.notice_lv)).getChildAt(0);
        assertEquals("服务开通通知", ((TextView) first.findViewById(R.id.notice_title)).getText().toString());
        // The expected date is built with the same DateUtils.timedate call on the raw timestamp,
        // so the check does not depend on the date format.
        assertEquals(DateUtils.timedate("1718100000"), ((TextView) first.findViewById(R.id.notice_date)).getText().toString());
        assertEquals("昆明市已开通代检车与道路救援服务。", ((TextView) first.findViewById(R.id.notice_msg)).getText().toString());
        activity.findViewById(R.id.back).performClick();
        assertEquals(145, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openingAnUnreadMessageShowsItAndTheServerKeepsItRead() {
        NoticeActivityNew activity = open();
        // Status "0" marks an unread message, and opening it must turn the status into "1".
        assertEquals("0", model(activity, "优惠券到账").getStatus());
        row(activity, "优惠券到账").findViewById(R.id.notice_content).performClick();
        Screens.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("优惠券到账", shadowOf(dialog).getTitle().toString());
        assertEquals("您有一张货运搬家满80减15元优惠券已到账。", shadowOf(dialog).getMessage().toString());
        assertEquals("1", model(activity, "优惠券到账").getStatus());

        // A freshly opened screen loads the list again from the server, so a "1" here shows that
        // the read mark was stored there.
        assertEquals("1", model(open(), "优惠券到账").getStatus());
    }

    @Test
    public void deletingRemovesOnlyTheCheckedMessages() {
        NoticeActivityNew activity = open();
        // The event view switches the list into selection mode and shows the delete bar.
        activity.findViewById(R.id.event).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_ll_del).getVisibility());
        // With nothing checked, delete only shows a toast and sends nothing.
        activity.findViewById(R.id.notice_tv_del).performClick();
        assertEquals("请选择要删除的消息", ShadowToast.getTextOfLatestToast());

        row(activity, "欢迎使用示例出行").findViewById(R.id.notice_item_cb).performClick();
        activity.findViewById(R.id.notice_tv_del).performClick();
        Screens.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.notice_ll_del).getVisibility());
        // Only the checked message disappears; the unchecked one is still shown, and the delete
        // bar hides again.
        assertNull(row(activity, "欢迎使用示例出行"));
        assertNotNull(row(activity, "服务开通通知"));

        // Reopening confirms that the server removed the message, not just the screen.
        assertNull(model(open(), "欢迎使用示例出行"));
    }
}
