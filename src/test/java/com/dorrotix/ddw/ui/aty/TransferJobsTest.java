/*
 * Drives the earnings report, the transfer page and the transfer form under Robolectric, against
 * the BackendServer that StandIn.server() returns, and checks view text, started intents and
 * toasts. Tests set up state through StandIn helpers such as signUp, bindDevice, importAccount and
 * bindPlatform, or through direct backend calls made with ask. They then open screens with open
 * and nextStarted, and poll with idleUntil until the asynchronous loads show. The server, mobile
 * and wallet fields carry state from setUp and fundedUser into a test, and tearDown runs
 * closeScreens after it. Every balance asserted is a device's first-day 0.1234 DDW, or zero, plus
 * or minus the transfers that test made.
 */
package com.dorrotix.ddw.ui.aty;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.StandIn;
import com.dorrotix.ddw.activity.EarningsReportAty;
import com.dorrotix.ddw.activity.LoginActivity;
import com.dorrotix.ddw.ui.dialog.PickupTipsDlg;
import com.dorrotix.ddw.ui.dialog.TransferIntoDlg;
import com.dorrotix.ddw.ui.frag.TransferPlatformFrag;
import com.dorrotix.ddw.ui.frag.TransferWalletFrag;
import com.dorrotix.ddw.utils.PhiUserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.BackendServer;

import static com.dorrotix.ddw.StandIn.ask;
import static com.dorrotix.ddw.StandIn.bindDevice;
import static com.dorrotix.ddw.StandIn.bindPlatform;
import static com.dorrotix.ddw.StandIn.click;
import static com.dorrotix.ddw.StandIn.comeBack;
import static com.dorrotix.ddw.StandIn.idleUntil;
import static com.dorrotix.ddw.StandIn.importAccount;
import static com.dorrotix.ddw.StandIn.list;
import static com.dorrotix.ddw.StandIn.logIn;
import static com.dorrotix.ddw.StandIn.newAddress;
import static com.dorrotix.ddw.StandIn.nextStarted;
import static com.dorrotix.ddw.StandIn.open;
import static com.dorrotix.ddw.StandIn.row;
import static com.dorrotix.ddw.StandIn.sendPlatformCode;
import static com.dorrotix.ddw.StandIn.signUp;
import static com.dorrotix.ddw.StandIn.tap;
import static com.dorrotix.ddw.StandIn.text;
import static com.dorrotix.ddw.StandIn.tips;
import static com.dorrotix.ddw.StandIn.type;
import static com.dorrotix.ddw.StandIn.toastSaid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Earnings, transfer records, and transfers between the balance and a wallet or a platform. */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {
    /** Accounts the seed's platforms hold, with their passwords: one test binds each. */
    private static final String[] PLATFORM_ACCOUNTS = {"13700000001", "13700000002", "13700000003"};

    /**
     * Set before every test; tests use it to add devices, read the last SMS sent to a phone,
     * settle withdrawals and change working hours.
     */
    private BackendServer server;
    /**
     * The number fundedUser or a test signed up with; settleWithdrawals takes it to pick this
     * user's withdrawals.
     */
    private String mobile;
    /**
     * Imported as the account 我的钱包 by fundedUser; deposit sends funds from this address.
     */
    private String wallet;

    @Before
    public void setUp() throws Exception {
        // JUnit runs this before every test, so helpers and tests that reach server never find it
        // null.
        server = StandIn.server();
    }

    @After
    public void tearDown() {
        StandIn.closeScreens();
    }

    /** A new user with a main wallet and an N1M bound today, whose first day has earned 0.1234 DDW. */
    private void fundedUser() {
        // The number is kept in the field because later settleWithdrawals calls need it.
        mobile = StandIn.newMobile();
        signUp(mobile, "secret1");
        // addDevice(0) returns the serial that is bound with an empty second argument; checking
        // for 200 stops the setup at the failing step instead of leaving a later balance assertion
        // to fail.
        assertEquals(200, bindDevice(server.addDevice(0), "").code);
        // The new address becomes the account named 我的钱包, which the wallet tab later shows in
        // tv_wallet.
        wallet = newAddress();
        importAccount(wallet, "我的钱包");
    }

    /** Binds the platform's account as the bind screen does. */
    private void bindAccount(String platform, String phone) {
        // The code must be requested first: lastSms(phone) below reads the code this request sent,
        // and bindPlatform submits it.
        sendPlatformCode(phone);
        assertEquals(200, bindPlatform(platform, phone, server.lastSms(phone)).code);
    }

    /**
     * Calls tradeForWallet directly with a null wallet and 1, where deposit passes the wallet and
     * 0; callers ignore the Answer and check balances and records instead.
     */
    private static StandIn.Answer withdraw(String amount) {
        return ask((action, callback) -> action.tradeForWallet(PhiUserUtils.getUserToken(), amount, null, 1, callback));
    }

    /**
     * Moves amount from the given wallet address into the balance through the same call as
     * withdraw.
     */
    private static StandIn.Answer deposit(String amount, String wallet) {
        return ask((action, callback) -> action.tradeForWallet(PhiUserUtils.getUserToken(), amount, wallet, 0, callback));
    }

    /**
     * Returns a six-digit code that differs from the one sent: 000000 for any other code, and
     * 111111 when the sent code is itself 000000.
     */
    private static String wrong(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    /** The transfer page as the home's 划转 opens it, once its records are loaded. */
    private static TransferAty transferPage() {
        // The home is opened with a null intent and clicked, so only the started intent is
        // captured, and open builds TransferAty from it with the extras the home put there.
        MainAty main = open(MainAty.class, null);
        click(main, R.id.ly_transfer);
        TransferAty transfer = open(TransferAty.class, nextStarted(main));
        // Loaded records show the list and an empty history shows the tip, so waiting for either
        // view covers both cases.
        idleUntil(() -> transfer.findViewById(R.id.mRecyclerView) != null || transfer.findViewById(R.id.tv_tips) != null);
        return transfer;
    }

    private static void balanceShows(TransferAty transfer, String balance) {
        // Polls because the balance arrives asynchronously; the expected string carries four
        // decimals and the unit, e.g. "0.1084 DDW".
        idleUntil(() -> balance.equals(text(transfer, R.id.tv_balance)));
    }

    /**
     * Reaches the form through a button on the transfer page, so the test uses the intent that
     * button builds.
     */
    private static TransferOperateAty operate(TransferAty transfer, int button) {
        click(transfer, button);
        return open(TransferOperateAty.class, nextStarted(transfer));
    }

    /**
     * Builds the form's intent directly with key_transfer_type, skipping the transfer page; the
     * tests pass 1 here.
     */
    private static TransferOperateAty operate(int type) {
        return open(TransferOperateAty.class, new Intent(RuntimeEnvironment.getApplication(), TransferOperateAty.class)
                .putExtra("key_transfer_type", type));
    }

    /**
     * Returns the first fragment of the given class that the manager holds, and fails as an
     * assertion naming the class when none is attached.
     */
    private static Fragment page(TransferOperateAty op, Class<? extends Fragment> type) {
        for (Fragment fragment : op.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * The wallet page is the tab at index 1 and must be selected before its fragment is looked up,
     * whereas platformTab selects nothing and finds its fragment already attached.
     */
    private static View walletTab(TransferOperateAty op) {
        ((TabLayout) op.findViewById(R.id.ly_tab)).getTabAt(1).select();
        return page(op, TransferWalletFrag.class).getView();
    }

    private static View platformTab(TransferOperateAty op) {
        return page(op, TransferPlatformFrag.class).getView();
    }

    private static void shows(View view, int id, String text) {
        // Checking for the view first keeps the poll from failing while the fragment is still
        // inflating.
        idleUntil(() -> view.findViewById(id) != null && text.equals(text(view, id)));
    }

    private static String confirm(View page) {
        // Returns the page's inline tip after the tap; an empty string means no inline fault, and
        // the tests then expect a toast instead.
        tap(page.findViewById(R.id.btn_confirm));
        return tips(page);
    }

    private static String today() {
        // Uses the default time zone, so it matches income_date for earnings recorded today.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void theEarningsReportShowsTheTotalsAndEachDaysEarningsOnceADeviceIsBound() {
        // signUp returns the intent the home is opened with, so the report starts for a user with
        // no device.
        MainAty main = open(MainAty.class, signUp(StandIn.newMobile(), "secret1"));
        click(main, R.id.ly_income_record);
        EarningsReportAty report = open(EarningsReportAty.class, nextStarted(main));
        idleUntil(() -> report.findViewById(R.id.tv_tips) != null);
        // With no device the report shows the empty-profit tip, a total of 0.0000 DDW and 0个
        // devices.
        assertEquals(report.getString(R.string.tips_empty_profit), text(report, R.id.tv_tips));
        assertEquals("0.0000 DDW", text(report, R.id.accountTotalEarn));
        assertEquals("0个", text(report, R.id.deviceCount));

        // The device and wallet are added while the report is open; comeBack returns to the report
        // so it loads again.
        String sn = server.addDevice(0);
        bindDevice(sn, "");
        importAccount(newAddress(), "我的钱包");
        comeBack(report);
        RecyclerView list = list(report, 1);
        // One device's first day gives a total of 0.1234 DDW over 1天, with one device and one
        // account, the wallet imported above.
        assertEquals("0.1234 DDW", text(report, R.id.accountTotalEarn));
        assertEquals("1天", text(report, R.id.entryDays));
        assertEquals("1个", text(report, R.id.deviceCount));
        assertEquals("1个", text(report, R.id.accountCount));
        View row = row(list, 0);
        // The row names the device by the serial addDevice returned, dates it today and signs the
        // amount with a plus.
        assertEquals(sn, text(row, R.id.earn_account));
        assertEquals(today(), text(row, R.id.income_date));
        assertEquals("+0.1234", text(row, R.id.income_money));
        click(report, R.id.back);
        assertTrue(report.isFinishing());
    }

    @Test
    public void theTransferPageShowsTheBalanceAndTheRecordsNewestFirstAndOpensItsScreens() {
        fundedUser();
        // Four transfers in order: a withdrawal settled with false, one settled with true, a
        // deposit of 0.005, and a withdrawal left unsettled.
        withdraw("0.01");
        server.settleWithdrawals(mobile, false);
        withdraw("0.01");
        server.settleWithdrawals(mobile, true);
        deposit("0.005", wallet);
        withdraw("0.01");

        TransferAty transfer = transferPage();
        // 0.1234 − 0.01 (settled true) − 0.01 (pending) + 0.005 = 0.1084, so the withdrawal
        // settled with false leaves the balance as though it had not been made.
        balanceShows(transfer, "0.1084 DDW");
        RecyclerView list = list(transfer, 4);
        // Newest first, so the rows reverse the calls above: the pending withdrawal, the deposit,
        // the settled-true withdrawal, the settled-false one.
        String[][] rows = {
                {"转出到钱包", "-0.0100", "处理中"},
                {"钱包转入", "+0.0050", "交易完成"},
                {"转出到钱包", "-0.0100", "交易完成"},
                {"转出到钱包", "-0.0100", "交易失败"},
        };
        // Status colours follow the status text: blue for 处理中, green for 交易完成, red for 交易失败.
        int[] colours = {R.color.text_status_blue, R.color.text_status_green, R.color.text_status_green, R.color.text_status_red};
        for (int i = 0; i < rows.length; i++) {
            View row = row(list, i);
            assertEquals(rows[i][0], text(row, R.id.tv_account));
            assertEquals(rows[i][1], text(row, R.id.tv_transfer));
            assertEquals(rows[i][2], text(row, R.id.tv_status));
            assertEquals(transfer.getColor(colours[i]), ((TextView) row.findViewById(R.id.tv_status)).getCurrentTextColor());
        }

        // Each tile only starts an intent: the account manager by class, and the form with
        // key_transfer_type 0 for 转入 and 1 for 转出.
        click(transfer, R.id.tv_account_mgr);
        assertEquals(AccountMgrAty.class.getName(), nextStarted(transfer).getComponent().getClassName());
        click(transfer, R.id.ly_transfer_into);
        assertEquals(0, nextStarted(transfer).getIntExtra("key_transfer_type", -1));
        click(transfer, R.id.ly_transfer_out);
        assertEquals(1, nextStarted(transfer).getIntExtra("key_transfer_type", -1));
    }

    @Test
    public void aDepositFromTheMainWalletRaisesTheBalanceAndTheNoticeClosesTheScreen() {
        fundedUser();
        // 0.1234 − 0.1 settled = 0.0234 DDW before the deposit.
        withdraw("0.1");
        server.settleWithdrawals(mobile, true);
        TransferAty transfer = transferPage();
        balanceShows(transfer, "0.0234 DDW");

        TransferOperateAty op = operate(transfer, R.id.ly_transfer_into);
        View page = walletTab(op);
        shows(page, R.id.tv_wallet, "我的钱包");
        type(page, R.id.et_money, "0.05");
        // An empty tip means the form accepted the deposit; the outcome comes back as the toast.
        assertEquals("", confirm(page));
        toastSaid("转入成功");
        // The success notice is a child of the wallet fragment under this tag, and the form stays
        // open until its OK is tapped.
        DialogFragment notice = (DialogFragment) page(op, TransferWalletFrag.class).getChildFragmentManager()
                .findFragmentByTag("__transfer_into_dlg__");
        assertFalse(op.isFinishing());
        tap(notice.getDialog().findViewById(R.id.btn_ok));
        assertTrue(op.isFinishing());

        comeBack(transfer);
        // 0.0234 + 0.05 = 0.0734 DDW once the transfer page reloads.
        balanceShows(transfer, "0.0734 DDW");
    }

    @Test
    public void aWithdrawalStaysPendingAndBlocksTheNextOneUntilItIsSettled() {
        fundedUser();
        TransferAty transfer = transferPage();
        TransferOperateAty op = operate(transfer, R.id.ly_transfer_out);
        View page = walletTab(op);
        // While a withdrawal is pending the button is disabled, so waiting for it to be enabled
        // shows that this new user has none pending.
        idleUntil(() -> page.findViewById(R.id.btn_confirm) != null && page.findViewById(R.id.btn_confirm).isEnabled());
        // The server's hours 00:00-24:00 let the withdrawal go through at any time of day; the
        // working-hours test restores exactly these.
        shows(page, R.id.tv_work_hour, "工作时间: 00:00-24:00");
        type(page, R.id.et_money, "0.1");
        assertEquals("", confirm(page));
        toastSaid("转出申请已提交");
        assertTrue(op.isFinishing());

        comeBack(transfer);
        // 0.1234 − 0.1 = 0.0234 while the withdrawal is still 处理中, so the amount is taken when the
        // request is submitted.
        balanceShows(transfer, "0.0234 DDW");
        assertEquals("处理中", text(row(list(transfer, 1), 0), R.id.tv_status));
        TransferOperateAty next = operate(transfer, R.id.ly_transfer_out);
        View again = walletTab(next);
        // A second form opened while the first withdrawal is pending labels the button 转出中 and
        // disables it.
        shows(again, R.id.btn_confirm, "转出中");
        assertFalse(again.findViewById(R.id.btn_confirm).isEnabled());

        // After settling, comeBack on the still-open form makes it check again, restoring the
        // confirm label and enabling the button.
        server.settleWithdrawals(mobile, true);
        comeBack(next);
        shows(again, R.id.btn_confirm, next.getString(R.string.confirm));
        assertTrue(again.findViewById(R.id.btn_confirm).isEnabled());
        comeBack(transfer);
        // The newest record moves from 处理中 to 交易完成 once the transfer page reloads.
        idleUntil(() -> "交易完成".equals(text(row(list(transfer, 1), 0), R.id.tv_status)));
    }

    @Test
    public void theWalletTabShowsTheFirstFaultInlineAndRefusesOutsideWorkingHours() {
        // The user has no device and no wallet yet, and the form is opened directly with type 1.
        mobile = StandIn.newMobile();
        signUp(mobile, "secret1");
        TransferOperateAty op = operate(1);
        View page = walletTab(op);
        idleUntil(() -> page.findViewById(R.id.btn_confirm) != null);
        // With no wallet imported, the first fault the form reports is the choose-wallet hint.
        assertEquals(op.getString(R.string.hint_choose_wallet), confirm(page));

        bindDevice(server.addDevice(0), "");
        importAccount(newAddress(), "我的钱包");
        // The device and wallet are added behind the form; comeBack makes it load them.
        comeBack(op);
        // tv_balance lives on the activity, not in the fragment, hence the search from the decor
        // view.
        shows(op.getWindow().getDecorView(), R.id.tv_balance, "0.1234 DDW");
        shows(page, R.id.tv_wallet, "我的钱包");
        // Waits for the tip to clear and the button to enable, so the next confirm checks the
        // amount and not stale state.
        idleUntil(() -> tips(page).isEmpty() && page.findViewById(R.id.btn_confirm).isEnabled());
        // Faults come in order: no amount, then an amount over the balance (1 > 0.1234, shown
        // while typing and again on confirm), then one under the 0.002 minimum.
        assertEquals(op.getString(R.string.hint_input_money), confirm(page));
        type(page, R.id.et_money, "1");
        assertEquals("账户余额不足~", tips(page));
        assertEquals("账户余额不足~", confirm(page));
        type(page, R.id.et_money, "0.001");
        assertEquals("数量不能低于0.002", confirm(page));

        // Equal start and end hours leave no working time; the finally block restores 00:00-24:00
        // so a failed assertion cannot leave the shared server closed for later tests.
        server.workingHours("00:00", "00:00");
        try {
            type(page, R.id.et_money, "0.01");
            assertEquals("", confirm(page));
            toastSaid("非工作时间,操作失败");
        } finally {
            server.workingHours("00:00", "24:00");
        }
        // The refusal is only a toast with no inline tip, and the form stays open.
        assertFalse(op.isFinishing());
    }

    /** A transfer on the platform tab with the code the phone got and the password, back on the transfer page. */
    private void movePlatform(TransferAty transfer, int button, String phone, String amount, String done) {
        // The platform page needs no tab selection; the bound P1 account is shown as 一号交易平台.
        TransferOperateAty op = operate(transfer, button);
        View page = platformTab(op);
        shows(page, R.id.tv_platform, "一号交易平台");
        // The code is requested before it is typed, so lastSms(phone) reads the code this tap
        // sent.
        tap(page.findViewById(R.id.btn_verification_code));
        toastSaid("验证码已发送");
        type(page, R.id.et_money, amount);
        // trade1 is the platform password the server accepts for these accounts, as the
        // wrong-password test's trade9 is not.
        type(page, R.id.et_pwd, "trade1");
        type(page, R.id.et_verification_code, server.lastSms(phone));
        assertEquals("", confirm(page));
        toastSaid(done);
        // A successful platform transfer closes the form, and comeBack reloads the transfer page
        // behind it.
        assertTrue(op.isFinishing());
        comeBack(transfer);
    }

    @Test
    public void aPlatformTransferMovesTheBalanceBothWaysWithTheCodeAndPassword() {
        // This user binds no device, so the balance starts at zero and moves only with the
        // platform transfers.
        signUp(StandIn.newMobile(), "secret1");
        String phone = PLATFORM_ACCOUNTS[0];
        bindAccount("P1", phone);
        TransferAty transfer = transferPage();
        movePlatform(transfer, R.id.ly_transfer_into, phone, "10", "转入成功");
        // 0 + 10 = 10.0000 DDW after the transfer in, then 10 − 4 = 6.0000 DDW after the transfer
        // out.
        balanceShows(transfer, "10.0000 DDW");
        movePlatform(transfer, R.id.ly_transfer_out, phone, "4", "转出成功");
        balanceShows(transfer, "6.0000 DDW");
        // Newest first: row 0 is the outgoing 4, row 1 the incoming +10.0000.
        RecyclerView list = list(transfer, 2);
        assertEquals("转出到平台", text(row(list, 0), R.id.tv_account));
        assertEquals("+10.0000", text(row(list, 1), R.id.tv_transfer));
    }

    @Test
    public void thePlatformTabShowsTheFirstFaultAndAWrongCodeOrPasswordInline() {
        fundedUser();
        TransferOperateAty op = operate(1);
        View page = platformTab(op);
        idleUntil(() -> page.findViewById(R.id.btn_confirm) != null);
        // With no platform bound, the code button gives the same tip that confirm gives.
        tap(page.findViewById(R.id.btn_verification_code));
        assertEquals("请选择平台~", tips(page));
        assertEquals("请选择平台~", confirm(page));

        String phone = PLATFORM_ACCOUNTS[1];
        bindAccount("P1", phone);
        comeBack(op);
        shows(op.getWindow().getDecorView(), R.id.tv_balance, "0.1234 DDW");
        shows(page, R.id.tv_platform, "一号交易平台");
        // Checks come in order: amount missing, amount over 0.1234, amount under 0.002, platform
        // password missing, then code missing.
        assertEquals(op.getString(R.string.hint_input_money), confirm(page));
        type(page, R.id.et_money, "1");
        assertEquals("账户余额不足~", confirm(page));
        type(page, R.id.et_money, "0.001");
        assertEquals("数量不能低于0.002", confirm(page));
        type(page, R.id.et_money, "0.05");
        assertEquals(op.getString(R.string.hint_input_platform_pwd), confirm(page));
        // trade9 is not the password movePlatform uses, so it passes the form's own checks and is
        // rejected only by the server.
        type(page, R.id.et_pwd, "trade9");
        assertEquals("请输入验证码~", confirm(page));

        tap(page.findViewById(R.id.btn_verification_code));
        toastSaid("验证码已发送");
        // The code is checked before the password: a wrong code gives 验证码错误, and the tip arrives
        // asynchronously, hence the wait.
        type(page, R.id.et_verification_code, wrong(server.lastSms(phone)));
        confirm(page);
        idleUntil(() -> !tips(page).isEmpty());
        assertEquals("验证码错误", tips(page));
        // With the right code, the wrong password surfaces next as 平台密码错误, and the form stays
        // open.
        type(page, R.id.et_verification_code, server.lastSms(phone));
        confirm(page);
        idleUntil(() -> !tips(page).isEmpty());
        assertEquals("平台密码错误", tips(page));
        assertFalse(op.isFinishing());
    }

    @Test
    public void theTransferAndPickupNoticesShowTheirArguments() {
        // LoginActivity only hosts the two dialogs through its fragment manager.
        LoginActivity host = open(LoginActivity.class, null);
        Bundle args = new Bundle();
        args.putString("arg_wallet_info", "0x12345678");
        args.putString("arg_platform_info", "13700000001");
        TransferIntoDlg into = new TransferIntoDlg();
        into.setArguments(args);
        into.show(host.getSupportFragmentManager(), "into");
        idleUntil(() -> into.getDialog() != null);
        // Both arguments are shown in groups of four characters split by spaces: "0x12345678"
        // becomes "0x12 3456 78", and "13700000001" becomes "1370 0000 001".
        assertEquals("0x12 3456 78", text(into.getDialog().getWindow().getDecorView(), R.id.tv_wallet_info));
        assertEquals("1370 0000 001", text(into.getDialog().getWindow().getDecorView(), R.id.tv_platform_info));
        // OK dismisses the dialog and removes its fragment from the manager.
        tap(into.getDialog().findViewById(R.id.btn_ok));
        assertNull(host.getSupportFragmentManager().findFragmentByTag("into"));

        PickupTipsDlg pickup = new PickupTipsDlg();
        Bundle info = new Bundle();
        info.putString("arg_info", "提币申请已提交");
        pickup.setArguments(info);
        pickup.show(host.getSupportFragmentManager(), "pickup");
        idleUntil(() -> pickup.getDialog() != null);
        // The pickup notice shows arg_info unchanged.
        assertEquals("提币申请已提交", text(pickup.getDialog().getWindow().getDecorView(), R.id.tv_info));
    }
}
