/*
 * Tests for the account screens (balance, deposit, withdrawal and the two histories), driven
 * through Robolectric and checked against figures read back from the server with Screens.get. Each
 * test starts logged in, and Screens.settle follows each action so that pending requests and
 * main-looper work finish before anything is asserted. Deposit screens are built through the one
 * controller field, so tearDown can end the last one, and startDeposit ends the previous one
 * before it builds the next. Tests that make the server fail endpoints restore them in a finally
 * block so later tests get normal answers.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import static com.ralrito.longjiu_kehu.Screens.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralrito.longjiu_kehu.AppTestRunner;
import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.Screens;
import com.ralrito.longjiu_kehu.model.EventBean;
import com.ralrito.longjiu_kehu.model.UserModel;
import com.ralrito.longjiu_kehu.utils.SPUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class AccountScreensTest {
    /**
     * Controller of the most recent deposit screen, or null when none is alive; startDeposit
     * replaces it and tearDown destroys it and clears it.
     */
    private ActivityController<DepositActivity> deposit;

    @Before
    public void setUp() {
        // Tests below that read the stored "usermodel" from SPUtils and cast it rely on this login
        // having left a user there.
        Screens.login();
    }

    /** Deposit screens listen for EventBus events, which outlive a test: end each one. */
    @After
    public void tearDown() {
        // The null check lets startDeposit call tearDown before the first deposit screen of a test
        // exists.
        if (deposit != null) {
            // Runs the lifecycle down in its normal order, pause then stop then destroy, so the
            // screen's EventBus subscription ends with it.
            deposit.pause().stop().destroy();
            deposit = null;
        }
    }

    /**
     * Fetches user 1 afresh on every call, so a value read before an action and one read after it
     * reflect the server at each moment; org.json's getDouble throws if the key is missing.
     */
    static double money(String key) throws Exception {
        return get("index.php/Api/kehu/get_user_info?user_id=1&key=x").getJSONObject("result").getDouble(key);
    }

    static double available() throws Exception {
        // Spendable balance as the withdrawal screen should show it; for example a user_money of
        // 100 and a frozen_money of 30 give 70.
        return money("user_money") - money("frozen_money");
    }

    /**
     * Casts the found view to TextView, so the id must name a text view on the screen or a
     * ClassCastException follows.
     */
    private static String text(BaseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup as above but under a list row built by row, not under an activity.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitForToast() throws InterruptedException {
        // Polls at most 200 times with a 10 ms sleep and a main-looper idle each time, about two
        // seconds, for a toast that appears after Screens.settle returns. It ends without failing
        // if none arrives, leaving the caller's assertion to report it; the loop stops at once if
        // an older toast is still recorded, so callers reset ShadowToast first.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Enters the amount and picks the payment button before tapping deposit, because the screen
     * reads both when the tap arrives; it then settles so the payment request has been answered.
     */
    private DepositActivity startDeposit(String amount, int payButton) {
        // Ends the previous deposit screen first, so that an EVENT_WXPAY_SUCCESS posted later in
        // the test reaches only the screen built here.
        tearDown();
        deposit = Robolectric.buildActivity(DepositActivity.class).setup();
        DepositActivity activity = deposit.get();
        ((EditText) activity.findViewById(R.id.deposit_et_depomoney)).setText(amount);
        activity.findViewById(payButton).performClick();
        activity.findViewById(R.id.deposit_tv_deposit).performClick();
        Screens.settle();
        return activity;
    }

    /**
     * Opens a new withdrawal screen each time and settles before typing, so that its balance is
     * loaded when the withdrawal is requested, then confirms through the dialog and settles on the
     * request.
     */
    private TiXianActivity withdraw(String amount) {
        TiXianActivity activity = Robolectric.setupActivity(TiXianActivity.class);
        Screens.settle();
        ((EditText) activity.findViewById(R.id.tixian_et_depomoney)).setText(amount);
        activity.findViewById(R.id.tixian_tv_tixian).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation must name the typed amount; for "20" the expected message is
        // "确定要提现20元吗？".
        assertEquals("确定要提现" + amount + "元吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        return activity;
    }

    /**
     * Both history screens use the same list id, so this helper and row work for either one.
     */
    private static ListAdapter list(BaseActivity activity) {
        return ((ListView) activity.findViewById(R.id.tradehis_lv)).getAdapter();
    }

    /**
     * Builds the row straight from the adapter with no view to reuse, so its texts reflect the
     * adapter's data at that position without needing a layout pass.
     */
    private static View row(BaseActivity activity, int position) {
        ListView listView = activity.findViewById(R.id.tradehis_lv);
        return listView.getAdapter().getView(position, null, listView);
    }

    @Test
    public void myAccountShowsFiguresAndOpensItsRows() throws Exception {
        MyAccountActivity activity = Robolectric.setupActivity(MyAccountActivity.class);
        Screens.settle();
        // Reads the same user record the screen reads, so the test compares against whatever
        // figures the server holds rather than fixed numbers.
        JSONObject user = get("index.php/Api/kehu/get_user_info?user_id=1&key=x").getJSONObject("result");
        assertEquals(user.getString("user_money") + "元", text(activity, R.id.myaccount_tv_user_money));
        assertEquals(user.getString("frozen_money") + "元", text(activity, R.id.myaccount_tv_frozen_money));
        assertEquals(user.getString("commission") + "元", text(activity, R.id.myaccount_tv_money));

        // getNextStartedActivity consumes the intent it returns, so each assertion below sees only
        // the screen started by the click just before it.
        activity.findViewById(R.id.myaccount_ll_deposit).performClick();
        assertEquals(DepositActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.myaccount_ll_tixian).performClick();
        assertEquals(TiXianActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.myaccount_ll_money).performClick();
        assertEquals(TradeHisActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.myaccount_ll_invoice).performClick();
        Intent invoice = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), invoice.getComponent().getClassName());
        assertEquals("申请发票", invoice.getStringExtra("title"));
        // Only the prefix is fixed; the fid value that follows is not checked.
        assertTrue(invoice.getStringExtra("param").startsWith("user_id=1&fid="));
    }

    @Test
    public void weChatDepositAddsToBalanceOncePaid() throws Exception {
        double before = money("user_money");
        DepositActivity activity = startDeposit("20", R.id.deposit_rb_wx);
        // The payment has to be marked paid before the success event is posted;
        // unpaidDepositsLeaveBalanceAlone posts the same event without this step and expects a
        // different toast and an unchanged balance.
        AppTestRunner.server().markPaid(AppTestRunner.server().latestPayId());
        EventBus.getDefault().post(new EventBean("EVENT_WXPAY_SUCCESS"));
        Screens.settle();
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // A paid deposit toasts and closes the screen, and the balance read back has risen by
        // exactly the 20 deposited.
        assertTrue(activity.isFinishing());
        assertEquals(before + 20, money("user_money"), 0.001);

        // The newest trade comes first in the history, so row 0 is this deposit, shown with a plus
        // sign and two decimals.
        TradeHisActivity trades = Robolectric.setupActivity(TradeHisActivity.class);
        Screens.settle();
        assertEquals("充值", text(row(trades, 0), R.id.tradehis_item_tv_msg));
        assertEquals("+ 20.00", text(row(trades, 0), R.id.tradehis_item_tv_money));
    }

    @Test
    public void unpaidDepositsLeaveBalanceAlone() throws Exception {
        double before = money("user_money");
        // An empty amount is refused before any payment starts.
        startDeposit("", R.id.deposit_rb_zfb);
        assertEquals("充值金额不能少于1元", ShadowToast.getTextOfLatestToast());

        // Clears the earlier toast so that waitForToast waits for the Alipay result instead of
        // returning at once on the old one.
        ShadowToast.reset();
        startDeposit("30", R.id.deposit_rb_zfb);
        waitForToast();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // A WeChat success event for a payment the server never marked paid must not be taken as
        // paid.
        startDeposit("30", R.id.deposit_rb_wx);
        EventBus.getDefault().post(new EventBean("EVENT_WXPAY_SUCCESS"));
        Screens.settle();
        assertEquals("支付处理中", ShadowToast.getTextOfLatestToast());
        // None of the three attempts may change the stored balance.
        assertEquals(before, money("user_money"), 0.001);
    }

    @Test
    public void withdrawalMovesMoneyOutOfAvailableAndShowsInHistory() throws Exception {
        TiXianActivity activity = Robolectric.setupActivity(TiXianActivity.class);
        Screens.settle();
        // The screen shows the balance as a plain number, which parses as a double and must equal
        // user_money minus frozen_money.
        double before = Double.parseDouble(text(activity, R.id.tixian_tv_money));
        assertEquals(available(), before, 0.001);
        assertEquals("demo@alipay.example", text(activity, R.id.tixian_tv_zfb));

        activity = withdraw("20");
        assertEquals("提现已申请", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The first screen finished after the withdrawal, so a new one is opened to read the
        // reduced balance, 20 below the earlier figure.
        activity = Robolectric.setupActivity(TiXianActivity.class);
        Screens.settle();
        assertEquals(before - 20, Double.parseDouble(text(activity, R.id.tixian_tv_money)), 0.001);

        // On this screen the id event opens the withdrawal history.
        activity.findViewById(R.id.event).performClick();
        assertEquals(TixianHisActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TixianHisActivity his = Robolectric.setupActivity(TixianHisActivity.class);
        Screens.settle();
        // The newest withdrawal heads the list, still awaiting review, with its amount in two
        // decimals and no sign.
        assertEquals("正在审核", text(row(his, 0), R.id.tradehis_item_tv_status));
        assertEquals("20.00", text(row(his, 0), R.id.tradehis_item_tv_money));
    }

    @Test
    public void withdrawalChecksAmountAndAccount() throws Exception {
        TiXianActivity activity = Robolectric.setupActivity(TiXianActivity.class);
        // Tapped with no amount typed and without settling, which still yields the minimum-amount
        // toast.
        activity.findViewById(R.id.tixian_tv_tixian).performClick();
        assertEquals("提现金额不能少于1元", ShadowToast.getTextOfLatestToast());

        // Five is above the one-yuan minimum but below the withdrawal limit, so it gets a
        // different refusal.
        withdraw("5");
        assertEquals("提现金额少于限定额度", ShadowToast.getTextOfLatestToast());
        // The integer cast truncates, so an available 70.5 gives 71, one more than can be
        // withdrawn in whole yuan.
        withdraw(String.valueOf((int) available() + 1));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        // Blanks the stored Alipay account, then opens a new screen so that it reads the changed
        // user.
        UserModel user = (UserModel) SPUtils.readObject(RuntimeEnvironment.getApplication(), "usermodel");
        user.setAlipay("");
        SPUtils.saveObject(RuntimeEnvironment.getApplication(), "usermodel", user);
        activity = Robolectric.setupActivity(TiXianActivity.class);
        ((EditText) activity.findViewById(R.id.tixian_et_depomoney)).setText("20");
        activity.findViewById(R.id.tixian_tv_tixian).performClick();
        assertEquals("请先设置支付宝帐号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historiesComeInPagesOfTen() throws Exception {
        // Creates an Alipay order for 110 and marks its pay_sn paid, which funds the eleven
        // withdrawals of 10 made straight through the API below.
        String paySn = get("index.php/Api/Pay/kehu_ali_pay?user_id=1&money=110&key=x").getString("pay_sn");
        AppTestRunner.server().markPaid(paySn);
        for (int i = 0; i < 11; i++) {
            get("index.php/Api/kehu/get_cash?user_id=1&money=10&alipay=demo%40alipay.example&key=x");
        }
        // Both history screens share the list and refresh-layout ids, so one loop runs the same
        // paging checks on each.
        for (BaseActivity activity : new BaseActivity[]{Robolectric.setupActivity(TixianHisActivity.class),
                Robolectric.setupActivity(TradeHisActivity.class)}) {
            Screens.settle();
            // The first page holds ten entries, and loading more must add at least one of the
            // eleven-plus made above.
            assertEquals(10, list(activity).getCount());
            ((BGARefreshLayout) activity.findViewById(R.id.rl_tradehis_refresh)).beginLoadingMore();
            Screens.settle();
            assertTrue(list(activity).getCount() > 10);
        }
        TixianHisActivity his = Robolectric.setupActivity(TixianHisActivity.class);
        Screens.settle();
        // The last withdrawal made is the newest entry, so row 0 of each history shows it: 10.00
        // in the withdrawal history, "- 10.00" in the trade history.
        assertEquals("10.00", text(row(his, 0), R.id.tradehis_item_tv_money));
        TradeHisActivity trades = Robolectric.setupActivity(TradeHisActivity.class);
        Screens.settle();
        assertEquals("提现", text(row(trades, 0), R.id.tradehis_item_tv_msg));
        assertEquals("- 10.00", text(row(trades, 0), R.id.tradehis_item_tv_money));
    }

    @Test
    public void httpErrorsOfBalanceAndWithdrawalAreTold() {
        // An HTTP 500 on both endpoints; the finally block passes 0 for the same paths to end the
        // failures.
        AppTestRunner.server().failWith("api/kehu/get_user_info", 500);
        AppTestRunner.server().failWith("api/kehu/get_cash", 500);
        try {
            Robolectric.setupActivity(MyAccountActivity.class);
            Screens.settle();
            assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
            // withdraw still asserts the confirmation dialog, so the dialog comes before the
            // failing request, and after the error the screen stays open.
            assertFalse(withdraw("20").isFinishing());
            assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        } finally {
            AppTestRunner.server().failWith("api/kehu/get_user_info", 0);
            AppTestRunner.server().failWith("api/kehu/get_cash", 0);
        }
    }

    @Test
    public void historiesOfAnUnknownUserSaySo() {
        UserModel user = (UserModel) SPUtils.readObject(RuntimeEnvironment.getApplication(), "usermodel");
        // No user with id 999 exists on the server, so both history requests come back as an
        // error.
        user.setUser_id("999");
        SPUtils.saveObject(RuntimeEnvironment.getApplication(), "usermodel", user);
        TradeHisActivity trades = Robolectric.setupActivity(TradeHisActivity.class);
        Screens.settle();
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        // The error leaves the list empty instead of showing any rows.
        assertEquals(0, list(trades).getCount());
    }
}
