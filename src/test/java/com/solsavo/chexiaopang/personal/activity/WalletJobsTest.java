/*
 * Tests the wallet screens against the test backend: the balance and transaction paging, recharge
 * orders through Alipay and a second payment option, withdrawal and its input checks, coupon
 * redemption, and the gold-coin web page. Some state can't be set or read through the client, so
 * helpers reach into the backend server's store by reflection. They use it to seed a balance, read
 * the balance back and list the member's pay orders. Screens are reached the way a user reaches
 * them: HomeActivity's 钱包 grid item opens WalletMainTab, and its tabs follow.
 */
package com.solsavo.chexiaopang.personal.activity;

import static com.solsavo.chexiaopang.personal.activity.ProfileJobsTest.rowTexts;
import static com.solsavo.chexiaopang.Screens.toast;
import static com.solsavo.chexiaopang.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.alipay.sdk.app.PayTask;
import com.solsavo.chexiaopang.Screens;
import com.solsavo.chexiaopang.TestBackend;
import com.solsavo.chexiaopang.api.ApiClient;
import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.data.HomeMenuItem;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Wallet — balance and transactions, recharge, withdraw, coupons, gold coins. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    private final ApiClient client = new ApiClient();
    private UserInfoData user;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(ApiClient.class, "API_URL", TestBackend.url());
        user = TestBackend.member("孙十");
        new AppPrefs(app()).saveUserInfo(user);
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The member's record in the backend's own Store (the backend runs in-process). */
    private Object storedUser() {
        // The backend runs in the same process, so its store and users map can be read directly;
        // the map is keyed by member id.
        Object store = ReflectionHelpers.getField(TestBackend.server(), "store");
        return ((Map<?, ?>) ReflectionHelpers.getField(store, "users")).get(user.id);
    }

    /** Seeds a balance straight into the backend's Store: no backend action marks a payment paid. */
    private void seedBalance(double money) {
        // Overwrites the stored user's balance field, replacing any earlier value.
        ReflectionHelpers.setField(storedUser(), "balance", money);
    }

    private double heldBalance() {
        return (Double) ReflectionHelpers.getField(storedUser(), "balance");
    }

    /** The member's pay orders as the backend holds them: {money, state}. */
    private List<Object> payOrders() {
        Object store = ReflectionHelpers.getField(TestBackend.server(), "store");
        Map<?, ?> orders = (Map<?, ?>) ReflectionHelpers.getField(store, "payOrders");
        List<Object> mine = new java.util.ArrayList<Object>();
        for (Object o : orders.values()) {
            // Keeps only the orders whose mid is this member's id; lastPayOrder takes the last of
            // these in the map's iteration order.
            if ((Integer) ReflectionHelpers.getField(o, "mid") == user.id) {
                mine.add(o);
            }
        }
        return mine;
    }

    private Object lastPayOrder() {
        List<Object> mine = payOrders();
        return mine.get(mine.size() - 1);
    }

    /** Home → 钱包: the wallet tab host. */
    private WalletMainTab openWallet() {
        HomeActivity home = Screens.start(new Intent(app(), HomeActivity.class));
        GridView grid = home.gridView;
        // Clicks the first grid item titled 钱包, and the intent it starts opens the wallet tab
        // host.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getItemAtPosition(i);
            if (item instanceof HomeMenuItem && "钱包".equals(((HomeMenuItem) item).title)) {
                grid.performItemClick(null, i, 0);
                break;
            }
        }
        return Screens.start(Screens.nextStarted());
    }

    private WalletBalanceActivity openBalance() {
        WalletBalanceActivity balance = Screens.currentTab(openWallet());
        TestBackend.waitFor(() -> !balance.loading);
        return balance;
    }

    private WithdrawActivity openWithdraw(WalletBalanceActivity balance) {
        balance.findViewById(R.id.btn_withdraw).performClick();
        // Takes the intent from the balance screen's own started activities.
        WithdrawActivity withdraw = Screens.start(shadowOf(balance).getNextStartedActivity());
        // bankNames becomes non-null once the bank list has arrived and the form is ready.
        TestBackend.waitFor(() -> withdraw.bankNames != null);
        return withdraw;
    }

    private WalletRechargeActivity openRecharge() {
        WalletBalanceActivity balance = openBalance();
        balance.findViewById(R.id.btn_recharge).performClick();
        return Screens.start(shadowOf(balance).getNextStartedActivity());
    }

    private static void fill(WithdrawActivity w, String name, String account, String bank, String money) {
        w.nameEdit.setText(name);
        w.accountEdit.setText(account);
        w.bankEdit.setText(bank);
        w.moneyEdit.setText(money);
        // Submits the four fields as given; bad input sets an error on a field, and valid input
        // opens a confirmation dialog, as withdrawToBankAccount shows.
        w.submitButton.performClick();
    }

    @Test
    public void balanceAndTransactionsPages() {
        seedBalance(100);
        for (int i = 0; i < 21; i++) {
            // Twenty-one withdrawal requests of 1 each freeze 21 of the 100, leaving 79 available.
            client.addOrderId(user.id, user.sessionid, "孙十", "招商银行", "6225880112345678", 1, app());
        }
        WalletBalanceActivity balance = openBalance();
        assertEquals("79.00", balance.enabledMoneyText.getText().toString());
        assertEquals("21.00", balance.frozenMoneyText.getText().toString());
        assertEquals("100.00", balance.moneyText.getText().toString());
        // The first page holds 20 rows; the footer's more button loads the 21st, and a pull to
        // refresh goes back to a first page of 20.
        assertEquals(20, balance.adapter.getCount());
        assertTrue(rowTexts(balance.adapter, 0).contains("提现申请"));
        balance.footerView.findViewById(R.id.ll_more).performClick();
        TestBackend.waitFor(() -> balance.adapter.getCount() == 21);
        balance.listView.setRefreshing(true);
        TestBackend.waitFor(() -> balance.adapter.getCount() == 20);
    }

    /** An empty wallet, then a record arrives: the list is pulled twice (the empty notice must not linger as the footer). */
    @Test
    public void emptyWalletThenRecordPulledTwice() {
        WalletBalanceActivity balance = openBalance();
        assertEquals(balance.getString(R.string.balance_list_null), balance.emptyText.getText().toString());
        seedBalance(10);
        client.addOrderId(user.id, user.sessionid, "孙十", "招商银行", "6225880112345678", 1, app());
        // Two pulls in a row; each must end with loading cleared and exactly the one record in the
        // adapter.
        for (int pull = 0; pull < 2; pull++) {
            balance.listView.setRefreshing(true);
            shadowOf(Looper.getMainLooper()).idle(); // the pull's listener starts the load
            TestBackend.waitFor(() -> !balance.loading && balance.adapter.getCount() == 1);
        }
        assertTrue(rowTexts(balance.adapter, 0).contains("提现申请"));
    }

    @Test
    public void rechargeCreatesPayOrderAndShowsPayResult() {
        WalletRechargeActivity recharge = openRecharge();
        PayTask.setNextResult("9000"); // the test's own call: the next Alipay payment answers paid
        // The default amount becomes an order of 100, and with the paid result the screen toasts
        // pay_success and finishes.
        recharge.payButton.performClick();
        waitToast(recharge.getString(R.string.pay_success));
        assertTrue(recharge.isFinishing());
        assertEquals(100.0, (Double) ReflectionHelpers.getField(lastPayOrder(), "money"), 0.001);

        WalletRechargeActivity typed = openRecharge();
        // With the second option and a typed amount of 12.5, the order holds 12.5 with type 2, and
        // this attempt ends in pay_failure.
        typed.weixinLayout.performClick();
        typed.diyPriceEdit.setText("12.5");
        typed.payButton.performClick();
        waitToast(typed.getString(R.string.pay_failure));
        assertEquals(12.5, (Double) ReflectionHelpers.getField(lastPayOrder(), "money"), 0.001);
        assertEquals(2, (int) (Integer) ReflectionHelpers.getField(lastPayOrder(), "type"));

        // A typed 0 and a lone dot are both refused with the same prompt to pick or enter an
        // amount.
        typed.diyPriceEdit.setText("0");
        typed.payButton.performClick();
        assertEquals("请选择或输入金额！", toast());
        typed.diyPriceEdit.setText(".");
        typed.payButton.performClick();
        assertEquals("请选择或输入金额！", toast());
    }

    @Test
    public void withdrawToBankAccount() {
        seedBalance(300);
        WalletBalanceActivity balance = openBalance();
        balance.findViewById(R.id.btn_withdraw).performClick();
        Intent started = shadowOf(balance).getNextStartedActivity();
        WithdrawActivity withdraw = Screens.start(started);
        TestBackend.waitFor(() -> withdraw.bankNames != null);
        assertEquals("300.00", withdraw.moneyText.getText().toString());
        // The account is typed with spaces, and that exact spaced string is what gets saved as the
        // withdrawal account in prefs.
        fill(withdraw, "孙十", "6225 8801 1234 5678", "招商银行", "120");
        // The request is sent only after the confirmation dialog is accepted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(withdraw::isFinishing);
        // The 120 leaves the held balance of 300, which makes 180; once given the result, the
        // balance screen shows 180.00 available and 120.00 frozen.
        assertEquals(180.0, heldBalance(), 0.001);
        assertEquals("6225 8801 1234 5678", new AppPrefs(app()).getWithdrawAccount());
        // Handing the result back makes the balance screen reload its figures.
        shadowOf(balance).receiveResult(started, shadowOf(withdraw).getResultCode(), shadowOf(withdraw).getResultIntent());
        TestBackend.waitFor(() -> "180.00".equals(balance.enabledMoneyText.getText().toString()));
        assertEquals("120.00", balance.frozenMoneyText.getText().toString());
    }

    @Test
    public void couponsRedeemAndList() {
        WalletMainTab wallet = openWallet();
        wallet.voucherRadio.performClick();
        WalletCouponActivity coupons = Screens.currentTab(wallet);
        TestBackend.waitFor(() -> !coupons.loading);
        assertEquals(0, coupons.adapter.getCount());
        // A valid code adds one coupon row; after that, an empty input sets the coupon_input_pwd
        // error on the field, and an unknown code gets the 兑换码无效 toast.
        coupons.couponInput.setText("cxp2015a01");
        coupons.addButton.performClick();
        TestBackend.waitFor(() -> coupons.adapter.getCount() == 1);
        assertTrue(rowTexts(coupons.adapter, 0).contains("交易服务费抵用券"));

        coupons.couponInput.setText("");
        coupons.addButton.performClick();
        assertEquals(coupons.getString(R.string.coupon_input_pwd), coupons.couponInput.getError().toString());
        coupons.couponInput.setText("CXP0000");
        coupons.addButton.performClick();
        waitToast("兑换码无效");
    }

    @Test
    public void goldCoinExchangePageAndLinks() {
        WalletMainTab wallet = openWallet();
        wallet.goldcoinRadio.performClick();
        WalletGoldcoinActivity gold = Screens.currentTab(wallet);
        // The page URL carries the member's gold-coin count as its coin parameter.
        assertEquals("http://m.app.example/app_change/exchange.php?coin=" + user.goldcoin,
                shadowOf(gold.webView).getLastLoadedUrl());
        // The activity registers itself as the page's JavaScript interface named exchange, so
        // calling its methods here does what the page's script would.
        WalletGoldcoinActivity page = (WalletGoldcoinActivity) shadowOf(gold.webView).getJavascriptInterface("exchange");
        page.openExchange(1);
        Intent chat = shadowOf(gold).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Item 1 turns into the text 50元充值卡 inside the auto-sent chat message.
        assertEquals(String.format(gold.getString(R.string.goldcoin_exchange), user.goldcoin, "50元充值卡"),
                chat.getStringExtra("__extra_autosendmsg"));
        page.openVerification(1);
        Intent verify = shadowOf(gold).getNextStartedActivity();
        // openVerification(1) opens the base-info screen with certification type 1.
        assertEquals(MeBaseInfoActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(1, verify.getIntExtra("__extra_certification_type", 0));
    }

    @Test
    public void withdrawChecks() {
        seedBalance(50);
        WithdrawActivity w = openWithdraw(openBalance());
        // Each call sets one field to a bad value: an empty name, a non-numeric account, an empty
        // bank, an amount of 0 or a lone dot, and finally 60 against a balance of 50. Each sets
        // that field's own error, and the held balance stays at 50.
        fill(w, "", "6225880112345678", "招商银行", "10");
        assertEquals(w.getString(R.string.bank_name_err), w.nameEdit.getError().toString());
        fill(w, "孙十", "12ab", "招商银行", "10");
        assertEquals(w.getString(R.string.bank_account_err), w.accountEdit.getError().toString());
        fill(w, "孙十", "6225880112345678", "", "10");
        assertEquals(w.getString(R.string.bank_bank_err), w.bankEdit.getError().toString());
        fill(w, "孙十", "6225880112345678", "招商银行", "0");
        assertEquals(w.getString(R.string.bank_money_err), w.moneyEdit.getError().toString());
        fill(w, "孙十", "6225880112345678", "招商银行", ".");
        assertEquals(w.getString(R.string.bank_money_err), w.moneyEdit.getError().toString());
        fill(w, "孙十", "6225880112345678", "招商银行", "60");
        assertEquals(w.getString(R.string.bank_money_max_err), w.moneyEdit.getError().toString());
        assertEquals(50.0, heldBalance(), 0.001);
    }

    @Test
    public void rechargeStaysUnpaidThroughStandIn() {
        // With no paid result set, the payment doesn't complete: the screen stays open, the
        // order's state is 1, and the balance stays 0.
        WalletRechargeActivity recharge = openRecharge();
        recharge.payButton.performClick();
        waitToast(recharge.getString(R.string.pay_failure));
        assertFalse(recharge.isFinishing());
        assertEquals(1, (int) (Integer) ReflectionHelpers.getField(lastPayOrder(), "state"));
        assertEquals(0.0, heldBalance(), 0.001);
    }
}
