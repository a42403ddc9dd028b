/*
 * Exercises the hosting-bill flow under Robolectric: the protocol asked for before the first plan,
 * the pay form on TrusteeshipAty, the way-of-paying and result dialogs, and the detail, rules and
 * test screens. hostingUsersHome signs up a user with one bound N1M, and plan opens the bills from
 * the home, agreeing to the protocol first by passing the protocol screen's result back through
 * Robolectric's receiveResult. Dialogs are found by their fragment tags through shown and pick,
 * while bills() and pay() call the backend directly to read or change the bills the screens show.
 * The N1M bill worked through here is 0.1 元 × 1 台 × 30 天 = 3.00 元, paid by DDW at 25 元 each.
 */
package com.dorrotix.ddw.ui.aty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.StandIn;
import com.dorrotix.ddw.bean.BillBean;
import com.dorrotix.ddw.bean.ProtocolBean;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.dorrotix.ddw.wxapi.WXPayEntryActivity;
import com.quarinor.framework.widget.XEditText;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

import static com.dorrotix.ddw.StandIn.ask;
import static com.dorrotix.ddw.StandIn.bindDevice;
import static com.dorrotix.ddw.StandIn.click;
import static com.dorrotix.ddw.StandIn.comeBack;
import static com.dorrotix.ddw.StandIn.dialogView;
import static com.dorrotix.ddw.StandIn.idleUntil;
import static com.dorrotix.ddw.StandIn.logIn;
import static com.dorrotix.ddw.StandIn.nextStarted;
import static com.dorrotix.ddw.StandIn.open;
import static com.dorrotix.ddw.StandIn.row;
import static com.dorrotix.ddw.StandIn.signUp;
import static com.dorrotix.ddw.StandIn.tap;
import static com.dorrotix.ddw.StandIn.text;
import static com.dorrotix.ddw.StandIn.toastSaid;
import static com.dorrotix.ddw.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hosting bills: the protocol, paying a bill by DDW, Alipay, WeChat or offline, the bill's detail. */
@RunWith(RobolectricTestRunner.class)
public class TrusteeshipJobsTest {
    /** The seed's account with 500 K3 devices hosted. */
    private static final String HOST_OF_500 = "13800138002";

    /**
     * Set before every test; read for payments recorded per mobile and for the count of requests
     * made.
     */
    private BackendServer server;
    /**
     * The number hostingUsersHome signed up, used to look up this user's recorded payments.
     */
    private String mobile;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
    }

    @After
    public void tearDown() {
        StandIn.closeScreens();
    }

    /** A new user's home with an N1M bound today, once it shows the day's 0.1234 DDW. */
    private MainAty hostingUsersHome() {
        mobile = StandIn.newMobile();
        Intent home = signUp(mobile, "secret1");
        // Binding must succeed, or the bill and the balance the tests expect never appear.
        assertEquals(200, bindDevice(server.addDevice(0), "").code);
        MainAty main = open(MainAty.class, home);
        // Waiting for 0.1234 DDW makes sure the balance the DDW payment draws on has loaded before
        // the plan opens.
        idleUntil(() -> "0.1234 DDW".equals(text(main, R.id.tv_account_balance)));
        return main;
    }

    /** The bills as the home's 托管计划 opens them, agreeing to the protocol if it is asked. */
    private static TrusteeshipAty plan(MainAty main) {
        click(main, R.id.ly_plan);
        Intent next = nextStarted(main);
        // The protocol screen is started only until the user agrees; after that the click starts
        // TrusteeshipAty directly, and this branch handles both.
        if (next.getComponent().getClassName().equals(TrusteeshipProtocolAty.class.getName())) {
            agree(main, next);
            // After agreeing, the home starts the bills screen, read as its next started intent.
            next = nextStarted(main);
        }
        // Any other target fails here, which names the screen the click actually started.
        assertEquals(TrusteeshipAty.class.getName(), next.getComponent().getClassName());
        return open(TrusteeshipAty.class, next);
    }

    private static void agree(MainAty main, Intent protocolIntent) {
        // The agree button sets the protocol's result; receiveResult hands that code and intent to
        // the home as a finished activity would, and comeBack lets the home act on it.
        TrusteeshipProtocolAty protocol = open(TrusteeshipProtocolAty.class, protocolIntent);
        click(protocol, R.id.btn_agree);
        shadowOf(main).receiveResult(protocolIntent, shadowOf(protocol).getResultCode(), shadowOf(protocol).getResultIntent());
        comeBack(main);
    }

    /** Waits for the dialog under the tag and reads one of its views. */
    private static String shown(TrusteeshipAty plan, String tag, int id) {
        idleUntil(() -> {
            // The fragment can exist before its Dialog is created and shown, so all three are
            // checked before a view is read.
            DialogFragment dialog = (DialogFragment) plan.getSupportFragmentManager().findFragmentByTag(tag);
            return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
        });
        return ((TextView) dialogView(plan, tag, id)).getText().toString();
    }

    /** Picks a row of a choosing dialog, which closes a moment later. */
    private static void pick(TrusteeshipAty plan, String tag, int position) {
        // Advancing the main looper 300 ms lets the dialog's delayed close run, so the next step
        // sees the choice applied.
        tap(row((RecyclerView) dialogView(plan, tag, R.id.recyclerView), position));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Chooses a way to pay: 0 支付宝, 1 DDW支付, 2 线下付款. */
    private static void payWay(TrusteeshipAty plan, int position) {
        click(plan, R.id.ly_choose_pay);
        // Waiting for the title ensures the dialog is showing before a row is tapped.
        shown(plan, "__choose_pay_way_dlg__", R.id.tv_title);
        pick(plan, "__choose_pay_way_dlg__", position);
    }

    /** Taps the link in a text, as a finger on its words would. */
    private static void tapLink(TextView text) {
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
    }

    private static String error(TrusteeshipAty plan) {
        // The amount field reports over-limit amounts as its error, null when there is none,
        // mapped to "" here.
        CharSequence error = ((XEditText) plan.findViewById(R.id.et_pay_account)).getError();
        return error == null ? "" : error.toString();
    }

    /**
     * Parses the data of a direct getBills answer; index 0 is the open cycle's bill and index 1
     * the next cycle's.
     */
    private static List<BillBean> bills() {
        return GsonUtils.getListFromJSON(BillBean.class,
                ask((action, callback) -> action.getBills(PhiUserUtils.getUserToken(), callback)).data);
    }

    /**
     * Pays directly with the way, the bill's id and cycle, an amount in 元 and an amount in DDW,
     * bypassing the form.
     */
    private static StandIn.Answer pay(int way, BillBean bill, String money, String ddw) {
        return ask((action, callback) -> action.executePay(way, PhiUserUtils.getUserToken(), bill.getBid(),
                bill.getCycleuuid(), money, ddw, callback));
    }

    @Test
    public void theFirstPlanAsksForTheProtocolAndAgreeingShowsTheBillsLaterStraightAway() {
        MainAty main = hostingUsersHome();
        // A new user's first plan click starts the protocol screen, not the bills.
        click(main, R.id.ly_plan);
        Intent protocolIntent = nextStarted(main);
        assertEquals(TrusteeshipProtocolAty.class.getName(), protocolIntent.getComponent().getClassName());
        TrusteeshipProtocolAty protocol = open(TrusteeshipProtocolAty.class, protocolIntent);
        WebView page = protocol.findViewById(R.id.webView);
        // The protocol is loaded into the WebView as data, which the shadow records as the last
        // loadDataWithBaseURL.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("托管服务协议"));
        agree(main, protocolIntent);

        TrusteeshipAty plan = open(TrusteeshipAty.class, nextStarted(main));
        // One N1M gives a 3.00 元 bill, all still owed, and the amount field is filled with the
        // whole rest.
        assertEquals("本期N1M托管账单", text(plan, R.id.tv_choose_order));
        assertEquals("应付总额：3.00元", text(plan, R.id.tv_pay_total));
        assertEquals("剩余应付金额3.00元", text(plan, R.id.tv_rest_pay));
        // The due date is compared with the bill's own formatted stop time, so the test does not
        // depend on today's date.
        assertEquals("缴费截止" + bills().get(0).getCyclestoptimeStr(), text(plan, R.id.tv_due_date));
        assertEquals("3.00", text(plan, R.id.et_pay_account));
        // The link in the rule text opens the protocol to read, with its agree button gone.
        tapLink(plan.findViewById(R.id.tv_use_rule_desc));
        TrusteeshipProtocolAty toRead = open(TrusteeshipProtocolAty.class, nextStarted(plan));
        assertEquals(View.GONE, toRead.findViewById(R.id.btn_agree).getVisibility());

        // Once agreed, the plan click starts TrusteeshipAty straight away.
        click(main, R.id.ly_plan);
        assertEquals(TrusteeshipAty.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void withNoDeviceThereIsNoBill() {
        MainAty main = open(MainAty.class, signUp(StandIn.newMobile(), "secret1"));
        // Waits until the home has laid out btn_create before clicking the plan tile.
        idleUntil(() -> main.findViewById(R.id.btn_create) != null);
        click(main, R.id.ly_plan);
        // A user with no device is still asked to agree, and afterwards gets the no-bill dialog
        // instead of the bills screen.
        agree(main, nextStarted(main));
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("__no_bill_tips_dlg__") != null);
        assertEquals("暂无托管缴费账单",
                ((TextView) dialogView(main, "__no_bill_tips_dlg__", R.id.tv_result)).getText().toString());
    }

    @Test
    public void aDdwPaymentPaysTheBillFromTheBalance() {
        MainAty main = hostingUsersHome();
        TrusteeshipAty plan = plan(main);
        payWay(plan, 1);
        assertEquals("DDW支付", text(plan, R.id.tv_choose_pay));
        click(plan, R.id.btn_confirm_pay);
        // 3.00 元 at 25 元 per DDW = 0.1200 DDW, against the 0.1234 DDW the user holds.
        assertEquals("0.1200 DDW", shown(plan, "__ddw_pay_dlg__", R.id.tv_total_ddw));
        assertEquals("3.00￥", shown(plan, "__ddw_pay_dlg__", R.id.tv_pay_total));
        assertEquals("25￥", shown(plan, "__ddw_pay_dlg__", R.id.tv_ddw_rate));
        assertEquals("0.1234 DDW", shown(plan, "__ddw_pay_dlg__", R.id.tv_rest_ddw));

        tap(dialogView(plan, "__ddw_pay_dlg__", R.id.btn_confirm));
        assertEquals("缴费成功", shown(plan, "__pay_result_dlg__", R.id.tv_result));
        assertEquals("本期N1M托管账单，已完成缴费，您将继续享受托管服务！", shown(plan, "__pay_result_dlg__", R.id.tv_info));
        // After paying, nothing is owed, the pay button is disabled and the bill's paystatus reads
        // 3.
        assertEquals("剩余应付金额0.00元", text(plan, R.id.tv_rest_pay));
        assertFalse(plan.findViewById(R.id.btn_confirm_pay).isEnabled());
        assertEquals(3, bills().get(0).getPaystatus());

        comeBack(main);
        // 0.1234 − 0.1200 = 0.0034 DDW on the home once it reloads.
        idleUntil(() -> "0.0034 DDW".equals(text(main, R.id.tv_account_balance)));
    }

    @Test
    public void anAlipayPaymentIsOrderedAndWithNoAlipayHereTheBillStaysUnpaid() {
        TrusteeshipAty plan = plan(hostingUsersHome());
        payWay(plan, 0);
        // A part payment of 1.00 of the 3.00 元 owed.
        type(plan, R.id.et_pay_account, "1.00");
        click(plan, R.id.btn_confirm_pay);
        // The real SDK runs on its thread and, with no Alipay app or network, answers unpaid.
        assertEquals("缴费失败", shown(plan, "__pay_result_dlg__", R.id.tv_result));
        assertEquals("本期N1M托管账单，您尚未缴费！", shown(plan, "__pay_result_dlg__", R.id.tv_info));
        // The order is recorded as 待支付 for 1.00, and paystatus stays 1, where the DDW payment
        // turned it to 3.
        String bid = bills().get(0).getBid();
        assertEquals("[支付宝 " + bid + " 1.00 待支付]", server.payments(mobile).toString());
        assertEquals(1, bills().get(0).getPaystatus());
    }

    @Test
    public void fiveHundredDevicesMayPayOfflineAndTheNoteLinksToTheBill() {
        // Clears the stored user before logging in as the seeded account.
        PhiUserUtils.clearUserInfo();
        MainAty main = open(MainAty.class, nextStarted(logIn(HOST_OF_500, "secret1")));
        // The balance text holds "--" until it loads.
        idleUntil(() -> !text(main, R.id.tv_account_balance).contains("--"));
        TrusteeshipAty plan = plan(main);
        assertEquals("本期K3托管账单", text(plan, R.id.tv_choose_order));
        // The amount field is filled with 10000.00, and 10000.01 is flagged at once by the field's
        // error naming that cap.
        assertEquals("10000.00", text(plan, R.id.et_pay_account));
        type(plan, R.id.et_pay_account, "10000.01");
        assertEquals("支付金额不能超过10000.00", error(plan));
        type(plan, R.id.et_pay_account, "10000.00");
        payWay(plan, 2);
        assertEquals("线下付款", text(plan, R.id.tv_choose_pay));

        click(plan, R.id.btn_confirm_pay);
        // The offline dialog shows 15000.00 in tv_rest and the note C1.
        assertEquals("15000.00", shown(plan, "__choose_pay_offline_dlg__", R.id.tv_rest));
        assertEquals("C1", shown(plan, "__choose_pay_offline_dlg__", R.id.tv_note));
        // The link starts OrderDetailAty through the application, carrying the bill as the
        // key_bill extra.
        tapLink((TextView) dialogView(plan, "__choose_pay_offline_dlg__", R.id.tv_detail));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailAty.class.getName(), opened.getComponent().getClassName());
        assertEquals("本期K3托管账单", opened.<BillBean>getParcelableExtra("key_bill").getBillname());

        // Confirming in the offline dialog records an offline payment of 10000.00 as 待支付 for the
        // seeded account.
        click(plan, R.id.btn_confirm_pay);
        shown(plan, "__choose_pay_offline_dlg__", R.id.tv_rest);
        tap(dialogView(plan, "__choose_pay_offline_dlg__", R.id.btn_confirm));
        String bid = bills().get(0).getBid();
        idleUntil(() -> server.payments(HOST_OF_500).contains("线下付款 " + bid + " 10000.00 待支付"));
    }

    @Test
    public void theBillDetailShowsTheBill() {
        TrusteeshipAty plan = plan(hostingUsersHome());
        click(plan, R.id.ly_order_detail);
        OrderDetailAty detail = open(OrderDetailAty.class, nextStarted(plan));
        BillBean bill = bills().get(0);
        assertEquals("账单详情", text(detail, R.id.tv_title));
        // The detail's sum is 0.1 元 × 1 台 × 30 天 = 3.00 元, none of it paid yet.
        assertEquals("3.00元", text(detail, R.id.tv_pay_total));
        assertEquals("未缴费", text(detail, R.id.tv_order_status));
        assertEquals("0.00元", text(detail, R.id.tv_order_paid));
        assertEquals("3.00元", text(detail, R.id.tv_order_not_paid));
        assertEquals("N1M", text(detail, R.id.tv_order_dev_type));
        assertEquals("1台", text(detail, R.id.tv_order_dev_count));
        assertEquals("0.1元/台/天", text(detail, R.id.tv_order_billing_rules));
        assertEquals("30天", text(detail, R.id.tv_order_billing_cycle));
        assertEquals("0.1元 × 1台 × 30天", text(detail, R.id.tv_order_calculation));
        // The hosting cycle is built from the bill's own start and stop strings, so the test does
        // not depend on today's date.
        assertEquals(bill.getCyclestarttimeStr2() + " - " + bill.getCyclestoptimeStr2(),
                text(detail, R.id.tv_order_trusteeship_cycle));
    }

    /** Starts WXPayEntryActivity as WeChat does, with its pay response. */
    private static void weChatAnswers(int errCode) {
        // The PayResp goes into the bundle with the token key, and MMessageActV2 sends it to
        // WXPayEntryActivity in this app's package as WeChat's callback would.
        Bundle bundle = new Bundle();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The entry screen is opened from the started intent and finishes at once after passing
        // the response on.
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatsPayResponseReachesTheBills() {
        TrusteeshipAty plan = plan(hostingUsersHome());
        // A cancelled payment reaches the open bills screen as 缴费失败.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("缴费失败", shown(plan, "__pay_result_dlg__", R.id.tv_result));
        ((DialogFragment) plan.getSupportFragmentManager().findFragmentByTag("__pay_result_dlg__")).dismiss();
        // The failure dialog was dismissed just above, so shown below can pass only on a fresh
        // dialog, and counting requests from here isolates what the success answer triggers.
        int before = server.requests();
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        // Paid, as WeChat says: the bills are fetched again.
        assertEquals("缴费成功", shown(plan, "__pay_result_dlg__", R.id.tv_result));
        // More requests than before shows the bills were fetched again after the success.
        assertTrue(server.requests() > before);
    }

    @Test
    public void theTestScreenFetchesTheProtocolAndAgreesToIt() {
        signUp(StandIn.newMobile(), "secret1");
        // Opened with a null intent, relying on the sign-up just made.
        TestApiAty screen = open(TestApiAty.class, null);
        RecyclerView apis = screen.findViewById(R.id.recyclerView);
        assertEquals("接口测试", text(screen, R.id.tv_title));
        // Row 0 loads the protocol into the screen's WebView; row 1 agrees to it.
        tap(row(apis, 0));
        WebView page = screen.findViewById(R.id.webView);
        idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("托管服务协议"));
        tap(row(apis, 1));
        // Polls the backend until the protocol reads as agreed, since the agreement is sent
        // asynchronously.
        idleUntil(() -> GsonUtils.fromJSON(ProtocolBean.class, ask((action, callback) ->
                action.getProtocolToAgree(PhiUserUtils.getUserToken(), callback)).data).getAgreed() == 1);
    }

    @Test
    public void theRulesScreenShowsTheRules() {
        RulesDescAty screen = open(RulesDescAty.class, null);
        assertEquals("账单规则说明", text(screen, R.id.tv_title));
        // The rules are the first child of ly_all, and they name the 10000.00 cap the offline test
        // hits.
        TextView rules = (TextView) ((ViewGroup) screen.findViewById(R.id.ly_all)).getChildAt(0);
        assertTrue(rules.getText().toString().contains("10000.00"));
    }

    @Test
    public void thePayFormChecksTheBillTheWayAndTheAmount() {
        TrusteeshipAty plan = plan(hostingUsersHome());
        // With no way of paying chosen, confirm only toasts.
        click(plan, R.id.btn_confirm_pay);
        toastSaid("请选择支付方式~");

        payWay(plan, 1);
        // Amount faults are toasts: empty gives 请输入支付金额, and 0.00 gives 输入金额不能为0.
        type(plan, R.id.et_pay_account, "");
        click(plan, R.id.btn_confirm_pay);
        toastSaid("请输入支付金额");
        type(plan, R.id.et_pay_account, "0.00");
        click(plan, R.id.btn_confirm_pay);
        toastSaid("输入金额不能为0");
        // 3.01 over the 3.00 元 owed is flagged by the field error, and the unchanged request count
        // shows confirm sends nothing.
        type(plan, R.id.et_pay_account, "3.01");
        assertEquals("应付金额为3.00,当前输入已超出", error(plan));
        int before = server.requests();
        click(plan, R.id.btn_confirm_pay);
        assertEquals(before, server.requests());

        // The next cycle's bill is not open yet.
        click(plan, R.id.ly_choose_order);
        // Row 1 of the choosing dialog is the next cycle's bill, still 未缴费.
        RecyclerView rows = (RecyclerView) dialogView(plan, "__choose_order_dlg__", R.id.recyclerView);
        shown(plan, "__choose_order_dlg__", R.id.tv_title);
        assertEquals("未缴费", text(row(rows, 1), R.id.tv_status));
        pick(plan, "__choose_order_dlg__", 1);
        assertEquals("下期N1M托管账单", text(plan, R.id.tv_choose_order));
        click(plan, R.id.btn_confirm_pay);
        BillBean next = bills().get(1);
        // The next cycle's bill opens in 20 days, so confirm shows when payment opens instead of
        // paying.
        assertEquals("您的缴费开启时间为\n" + next.getCyclestarttimeStr2() + "-" + next.getCyclestoptimeStr2() + "，距离开启时间还有20天",
                shown(plan, "__choose_pay_disable_dlg__", R.id.tv_info));

        // With every bill paid off, none is chosen.
        BillBean paid = bills().get(0);
        // Pays the open bill in full through the backend, 3.00 元 and 0.1200 DDW, so the screen
        // below starts with nothing owed.
        assertEquals(200, pay(5, paid, "3.00", "0.1200").code);
        ArrayList<BillBean> list = new ArrayList<>();
        list.add(bills().get(0));
        // Opens the bills screen with key_bill_list holding only the paid bill.
        TrusteeshipAty paidOff = open(TrusteeshipAty.class, new Intent(RuntimeEnvironment.getApplication(), TrusteeshipAty.class)
                .putParcelableArrayListExtra("key_bill_list", list));
        click(paidOff, R.id.btn_confirm_pay);
        // With every bill paid, none is chosen, so confirm toasts 请选择账单~.
        toastSaid("请选择账单~");
    }
}
