/*
 * Robolectric tests that follow WaitDaijiaDriverActivity through an order's life. Each test opens
 * the activity with an order id in the intent and pushes driver actions through OrderFixture. It
 * then polls the screen with await until the expected title, spoken text or finishing state
 * appears. Started intents are read back from the shadow activity, and the order's final state is
 * read from the server through Screens.get. Both the driving order and the prepaid check-car order
 * (marked by the is_bjhy extra) are covered, including cancelling with and without prepayment.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import static com.ralrito.longjiu_kehu.ui.activity.OrderFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.contants.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(AppTestRunner.class)
public class WaitDaijiaDriverActivityTest {
    private ActivityController<WaitDaijiaDriverActivity> controller;

    @After
    public void destroy() {
        controller.destroy();
    }

    private WaitDaijiaDriverActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // start-up work has begun before the test starts polling.
        controller = Robolectric.buildActivity(WaitDaijiaDriverActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Reads the current text of the view with this id, which must be a TextView in the activity's
     * layout.
     */
    private static String text(WaitDaijiaDriverActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the last text handed to the most recent TextToSpeech instance Robolectric tracked,
     * which is how the voice announcements are checked.
     */
    private static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void followsTheOrderFromWaitingToFinishedAndOpensTheUnpaidDetail() throws Exception {
        OrderFixture.customer();
        String id = OrderFixture.drivingOrder();
        WaitDaijiaDriverActivity activity = open(new Intent().putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO, id));
        // Before any driver accepts, the title shows the waiting text, the searching view is
        // visible and the driver card is hidden.
        await(() -> "等待代驾司机".equals(text(activity, R.id.waitDriverUI_titleTx)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.waitDriverUI_whewView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.waitDriverUI_driverLayout).getVisibility());

        // The fixture's answer carries the accepting driver's fields under "result". The screen is
        // compared with them: name, order count, mobile for dial and SMS, and id for the rating
        // page.
        JSONObject driver = OrderFixture.driver("accept", id).getJSONObject("result");
        // The distance line is the last thing to change after acceptance. Once it shows, the
        // title, the hidden search view and the spoken acceptance can be asserted directly.
        await(() -> text(activity, R.id.waitDriverUI_distanceTx).startsWith("司机当前距离"));
        assertEquals("订单进行中", text(activity, R.id.waitDriverUI_titleTx));
        assertEquals(View.GONE, activity.findViewById(R.id.waitDriverUI_whewView).getVisibility());
        assertEquals(driver.getString("sj_name"), text(activity, R.id.waitDriverUI_driverNameTx));
        // The order count is the server's order_num with "单" appended, e.g. "12" is shown as
        // "12单".
        assertEquals(driver.getString("order_num") + "单", text(activity, R.id.waitDriverUI_countTx));
        assertEquals("司机已接单请您耐心等待", spoken());

        // Each click starts one activity, and getNextStartedActivity consumes them in order, so
        // dial, SMS and assess are read in the same order as the clicks.
        activity.findViewById(R.id.waitDriverUI_callBtn).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + driver.getString("sj_mobile"), call.getDataString());
        activity.findViewById(R.id.waitDriverUI_msgBtn).performClick();
        assertEquals("smsto:" + driver.getString("sj_mobile"), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.waitDriverUI_assessBtn).performClick();
        Intent assess = shadowOf(activity).getNextStartedActivity();
        assertEquals(AssessActivity.class.getName(), assess.getComponent().getClassName());
        assertEquals(driver.getString("sj_id"), assess.getStringExtra(Constants.CONFIG_INTENT_ORDER_SJ_ID));

        // Each later action is awaited before the next is sent. Arrive is checked through speech,
        // drive through the distance line being hidden, and finish through the activity finishing
        // and opening the order detail for this id.
        OrderFixture.driver("arrive", id);
        await(() -> "司机已到达，请问可以出发吗？".equals(spoken()));
        OrderFixture.driver("drive", id);
        await(() -> activity.findViewById(R.id.waitDriverUI_distanceTx).getVisibility() == View.GONE);
        OrderFixture.driver("finish", id);
        await(activity::isFinishing);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("orderid"));
    }

    @Test
    public void checkCarDoneIsConfirmedThenTheCommentPageOpens() throws Exception {
        OrderFixture.customer();
        JSONObject order = OrderFixture.paidCheckCarOrder();
        String id = order.getString("order_id");
        // is_bjhy plus the order sn select the check-car variant, whose waiting title differs from
        // the driving one.
        WaitDaijiaDriverActivity activity = open(new Intent().putExtra("is_bjhy", true)
                .putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO, id)
                .putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_SN, order.getString("order_sn")));
        await(() -> "等待代检车司机".equals(text(activity, R.id.waitDriverUI_titleTx)));
        // All four driver actions are sent back to back with no wait between them.
        for (String action : new String[]{"accept", "arrive", "drive", "checked"}) {
            OrderFixture.driver(action, id);
        }
        // After the first confirmation dialog shows, the test waits seven more seconds of
        // wall-clock time and then requires exactly one showing dialog. This checks that the
        // confirmation is not stacked again while the status keeps being refreshed.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // later is the current time plus 7000 ms; await loops until the clock passes it.
        long later = System.currentTimeMillis() + 7000;
        await(() -> System.currentTimeMillis() > later);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定检车完成并完好归还？", shadowOf(confirm).getMessage().toString());
        // Confirming finishes the activity and opens the rating page as a WebViewActivity whose
        // param holds the user and order ids. The server then reports order_status "4" for the
        // order.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(activity::isFinishing);
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("评价", comment.getStringExtra("title"));
        assertEquals("user_id=" + OrderFixture.userId + "&order_id=" + id, comment.getStringExtra("param"));
        assertEquals("4", Screens.get("index.php/Api/kehu/order_detail?key=x&order_id=" + id
                + "&user_id=" + OrderFixture.userId).getJSONObject("result").getString("order_status"));
    }

    @Test
    public void cancellingAPrepaidOrderShowsTheRefundNoticeAndRefundsToTheBalance() throws Exception {
        OrderFixture.customer();
        JSONObject order = OrderFixture.paidCheckCarOrder();
        String id = order.getString("order_id");
        WaitDaijiaDriverActivity activity = open(new Intent().putExtra("is_bjhy", true)
                .putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO, id)
                .putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_SN, order.getString("order_sn")));
        await(() -> "等待代检车司机".equals(text(activity, R.id.waitDriverUI_titleTx)));

        // Prepaid cancel path: a confirmation alert first, then, after the cancel request settles,
        // a custom notice dialog that says the amount goes back to the balance.
        activity.findViewById(R.id.waitDriverUI_headCancelBtn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要取消订单吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without settling, the notice dialog would not yet exist and getLatestDialog would still
        // return the confirmation alert.
        Screens.settle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("订单取消后，金额全额退回余额",
                ((TextView) notice.getWindow().findViewById(R.id.middle_tv)).getText().toString());
        // While the notice is showing the balance is still 0. It equals the order's total_price
        // only after OK is pressed and the activity has finished.
        assertEquals(0, OrderFixture.balance(), 0.001);
        notice.getWindow().findViewById(R.id.ok).performClick();
        await(activity::isFinishing);

        Intent reason = shadowOf(activity).getNextStartedActivity();
        assertEquals("取消原因", reason.getStringExtra("title"));
        // startsWith is used because the reason page's param may carry more fields after the order
        // list.
        assertTrue(reason.getStringExtra("param").startsWith("user_id=" + OrderFixture.userId + "&order_list=" + id));
        JSONObject cancelled = Screens.get("index.php/Api/kehu/order_detail?key=x&order_id=" + id
                + "&user_id=" + OrderFixture.userId).getJSONObject("result");
        assertEquals("2", cancelled.getString("order_status"));
        assertEquals(cancelled.getDouble("total_price"), OrderFixture.balance(), 0.001);
    }

    @Test
    public void cancellingAnOrderThatIsNotPrepaidGoesStraightToTheReasonPage() throws Exception {
        OrderFixture.customer();
        String id = OrderFixture.drivingOrder();
        WaitDaijiaDriverActivity activity = open(new Intent().putExtra(Constants.CONFIG_INTENT_PUSH_ORDER_INFO, id));
        await(() -> "等待代驾司机".equals(text(activity, R.id.waitDriverUI_titleTx)));
        activity.findViewById(R.id.waitDriverUI_headCancelBtn).performClick();
        // An order that is not prepaid shows no notice: confirming the alert alone finishes the
        // activity, opens the reason page and sets the order to status "2".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(activity::isFinishing);
        assertEquals("取消原因", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
        assertEquals("2", Screens.get("index.php/Api/kehu/order_detail?key=x&order_id=" + id
                + "&user_id=" + OrderFixture.userId).getJSONObject("result").getString("order_status"));
    }
}
