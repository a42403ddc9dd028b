/*
 * Drives the account screens end to end against the BackendServer from StandIn. Each test signs up
 * a new user, then does one of these: imports wallet accounts (by scan or by form) and lists them
 * on the home and on AccountMgrAty's wallet tab; sets one as main; creates one with
 * AccountCreateAty; or binds a trading-platform account with an SMS code and deletes it on the
 * platform tab. The helpers build on each other: newUsersHome waits for the empty home, accountMgr
 * walks from home through TransferAty to AccountMgrAty, and tab waits for a fragment's first load
 * before rows are read. Setup grants the camera permission, and teardown closes the opened
 * screens.
 */
package com.dorrotix.ddw.ui.aty;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.StandIn;
import com.dorrotix.ddw.api.param.CommonTokenParam;
import com.dorrotix.ddw.bean.PhiAccount;
import com.dorrotix.ddw.ui.dialog.MainAccountDlg;
import com.dorrotix.ddw.ui.frag.AccountPlatformFrag;
import com.dorrotix.ddw.ui.frag.AccountWalletFrag;
import com.dorrotix.ddw.ui.widget.PhiEditText;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

import static com.dorrotix.ddw.StandIn.ask;
import static com.dorrotix.ddw.StandIn.bindPlatform;
import static com.dorrotix.ddw.StandIn.click;
import static com.dorrotix.ddw.StandIn.comeBack;
import static com.dorrotix.ddw.StandIn.dialogView;
import static com.dorrotix.ddw.StandIn.idleUntil;
import static com.dorrotix.ddw.StandIn.importAccount;
import static com.dorrotix.ddw.StandIn.newAddress;
import static com.dorrotix.ddw.StandIn.nextStarted;
import static com.dorrotix.ddw.StandIn.open;
import static com.dorrotix.ddw.StandIn.row;
import static com.dorrotix.ddw.StandIn.sendPlatformCode;
import static com.dorrotix.ddw.StandIn.signUp;
import static com.dorrotix.ddw.StandIn.tap;
import static com.dorrotix.ddw.StandIn.text;
import static com.dorrotix.ddw.StandIn.tips;
import static com.dorrotix.ddw.StandIn.toastSaid;
import static com.dorrotix.ddw.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet and trading-platform accounts: import, list, main, create; bind, list, delete. */
@RunWith(RobolectricTestRunner.class)
public class AccountMgrJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        // The scan test starts CaptureAty from the address field, so the camera permission is
        // granted for every test up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        StandIn.closeScreens();
    }

    /** A new user's home, empty once loaded. */
    private static MainAty newUsersHome() {
        // signUp returns the intent for the home, and open turns it into a live MainAty. The wait
        // ends once the empty view's create button exists, which is how a home with no accounts
        // looks when loaded.
        MainAty main = open(MainAty.class, signUp(StandIn.newMobile(), "secret1"));
        idleUntil(() -> main.findViewById(R.id.btn_create) != null);
        return main;
    }

    /** Fills the import form and taps bind; returns the tip shown, or "" once the address dialog is up. */
    private static String importForm(AccountBindAty screen, String address, String name) {
        ((PhiEditText) screen.findViewById(R.id.pet_account_address)).getEditText().setText(address);
        ((PhiEditText) screen.findViewById(R.id.pet_account_name)).getEditText().setText(name);
        // The tip is read right after the click, so only faults found before sending show here; an
        // empty result means the form passed and opened the address dialog.
        click(screen, R.id.btn_bind);
        return tips(screen);
    }

    /** Confirms the address dialog; returns the tip shown, or "" once imported. */
    private static String confirmImport(AccountBindAty screen) {
        // The dialog is found by its fragment tag "__address_dlg__". Confirming sends the import,
        // and the wait ends either when the screen finishes on success or when a tip from the
        // server appears.
        tap(dialogView(screen, "__address_dlg__", R.id.btn_ok));
        idleUntil(() -> screen.isFinishing() || !tips(screen).isEmpty());
        return tips(screen);
    }

    private static List<PhiAccount> wallets() {
        // ask runs the AppAction call and returns its Answer. Its data is parsed as a list of
        // PhiAccount, using the signed-up user's stored token, so the check does not depend on any
        // screen.
        return GsonUtils.getListFromJSON(PhiAccount.class, ask((action, callback) -> action.getUserAccount(
                new CommonTokenParam.Builder().token(PhiUserUtils.getUserToken()).build(), callback)).data);
    }

    /** Binds the phone on the platform as the bind screen does, with the code the phone got. */
    private String bindNewPlatformPhone(String platform) {
        String phone = StandIn.newMobile();
        // The code is sent to the new phone, read back with server.lastSms and passed to
        // bindPlatform; the test requires code 200 from it.
        sendPlatformCode(phone);
        assertEquals(200, bindPlatform(platform, phone, server.lastSms(phone)).code);
        return phone;
    }

    /** AccountMgrAty as the transfer page's 账户管理 opens it. */
    private static AccountMgrAty accountMgr(MainAty main) {
        // Follows the user's path: the home's transfer entry, then the transfer screen's account
        // link. Each start is read with nextStarted and opened as a live screen.
        click(main, R.id.ly_transfer);
        TransferAty transfer = open(TransferAty.class, nextStarted(main));
        click(transfer, R.id.tv_account_mgr);
        return open(AccountMgrAty.class, nextStarted(transfer));
    }

    /** The tab's fragment view, once its first load has shown rows or the empty view. */
    private static View tab(AccountMgrAty mgr, Class<? extends Fragment> type) {
        // The fragments are searched by class. The wait guards against reading a half-loaded tab.
        for (Fragment fragment : mgr.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                View view = fragment.getView();
                // && binds tighter than ||, so this reads: create button present, or list present
                // with at least one row of data.
                idleUntil(() -> view.findViewById(R.id.btn_create) != null || view.findViewById(R.id.mRecyclerView) != null
                        && !data(view).isEmpty());
                return view;
            }
        }
        // No fragment of the wanted type is attached, so the test fails here.
        throw new AssertionError(type + " not shown");
    }

    private static List<?> data(View tab) {
        // Counts the adapter's backing list, the rows the tab holds, whether or not each is laid
        // out as a child.
        return ((BaseQuickAdapter<?, ?>) list(tab).getAdapter()).getData();
    }

    private static RecyclerView list(View tab) {
        return tab.findViewById(R.id.mRecyclerView);
    }

    /** The name on the home's first row, once the home lists that many accounts. */
    private static String firstOnTheHome(MainAty main, int accounts) {
        return text(row(StandIn.list(main, accounts), 0), R.id.tv_name);
    }

    private static View walletTab(AccountMgrAty mgr) {
        ((TabLayout) mgr.findViewById(R.id.ly_tab)).getTabAt(1).select();
        return tab(mgr, AccountWalletFrag.class);
    }

    @Test
    public void aScannedAddressIsImportedAndShowsOnTheHomeAndInTheWalletList() {
        MainAty main = newUsersHome();
        click(main, R.id.btn_create);
        AccountBindAty screen = open(AccountBindAty.class, nextStarted(main));
        assertEquals(screen.getString(R.string.bind_account), text(screen, R.id.tv_title));
        int inputType = ((PhiEditText) screen.findViewById(R.id.pet_account_address)).getEditText().getInputType();
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so variation flags added to the
        // field don't break the plain-text check.
        assertEquals(InputType.TYPE_CLASS_TEXT, inputType & InputType.TYPE_MASK_CLASS);

        String address = newAddress();
        tap(screen.findViewById(R.id.pet_account_address).findViewById(R.id.iv_op));
        // The scan icon starts CaptureAty for a result. The test hands back a QR_CODE scan with
        // the address in the Intents.Scan.RESULT extra, as the scanner would.
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaptureAty.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, address).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        // The address is read back from the field, which proves the scan result was written into
        // it, and is then used to fill the form.
        assertEquals("", importForm(screen, text(screen.findViewById(R.id.pet_account_address), R.id.et_normal), "我的钱包"));
        // The dialog groups the address in fours. The regex adds a space after every 4 characters
        // unless they end the string, so "0x12345678" becomes "0x12 3456 78".
        assertEquals(address.replaceAll("(.{4})(?!$)", "$1 "),
                ((TextView) dialogView(screen, "__address_dlg__", R.id.tv_info)).getText().toString());
        assertEquals("", confirmImport(screen));
        toastSaid("绑定成功");

        // Back on the home after the import, the first row carries the new name, and the wallet
        // tab's first row shows the full address.
        comeBack(main);
        assertEquals("我的钱包", firstOnTheHome(main, 1));
        View wallets = walletTab(accountMgr(main));
        assertEquals(address, text(row(list(wallets), 0), R.id.tv_id));
    }

    @Test
    public void theImportFormShowsTheFirstFaultInlineAndTheServersRefusal() {
        signUp(StandIn.newMobile(), "secret1");
        AccountBindAty screen = open(AccountBindAty.class, null);
        String address = newAddress();
        // Each call leaves one fault, and only the first fault found is shown. The faults in turn:
        // an empty address; a blank name; the address without its leading 0; two 0x-prefixed forms
        // of forty characters that are refused as wrong; and the two-character name "钱包".
        assertEquals(screen.getString(R.string.tips_empty_account_address), importForm(screen, "", "我的钱包"));
        assertEquals(screen.getString(R.string.tips_empty_account_name), importForm(screen, address, " "));
        assertEquals(screen.getString(R.string.hint_input_account_address), importForm(screen, address.substring(1), "我的钱包"));
        assertEquals(screen.getString(R.string.hint_error_account_address), importForm(screen, String.format("0x%040d", 7), "我的钱包"));
        assertEquals(screen.getString(R.string.hint_error_account_address), importForm(screen, "0x" + String.format("%040d", 0).replace('0', 'a'), "我的钱包"));
        assertEquals(screen.getString(R.string.hint_input_account_name), importForm(screen, address, "钱包"));

        // The same address is imported directly under another name first. The form still passes
        // its own checks and opens the dialog, but the server refuses on confirm.
        assertEquals(200, importAccount(address, "别的钱包").code);
        assertEquals("", importForm(screen, address, "我的钱包"));
        assertEquals("该账户地址已导入", confirmImport(screen));
    }

    @Test
    public void settingAnAccountMainMovesItFirstHighlightedAndTheHomeShowsItFirst() {
        MainAty main = newUsersHome();
        String first = newAddress();
        String second = newAddress();
        importAccount(first, "第一个钱包");
        importAccount(second, "第二个钱包");
        // The first-imported wallet is row 0 at first, with its number in text_orange.
        View wallets = walletTab(accountMgr(main));
        assertEquals("第一个钱包", text(row(list(wallets), 0), R.id.tv_name));
        assertEquals(main.getColor(R.color.text_orange), ((TextView) row(list(wallets), 0).findViewById(R.id.tv_number)).getCurrentTextColor());

        // Setting row 1 as main reorders the list: the second wallet moves to row 0 in
        // text_orange, and the first drops to row 1 in colorPrimary.
        tap(row(list(wallets), 1).findViewById(R.id.btn_set_main));
        toastSaid("设置成功");
        View row = row(list(wallets), 0);
        assertEquals("第二个钱包", text(row, R.id.tv_name));
        assertEquals(main.getColor(R.color.text_orange), ((TextView) row.findViewById(R.id.tv_number)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.colorPrimary),
                ((TextView) row(list(wallets), 1).findViewById(R.id.tv_number)).getCurrentTextColor());

        // Row 1 now holds the first-imported wallet, so copying there puts the first address on
        // the clipboard.
        tap(row(list(wallets), 1).findViewById(R.id.tv_copy));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(first, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        comeBack(main);
        assertEquals("第二个钱包", firstOnTheHome(main, 2));
    }

    @Test
    public void aCreatedAccountGetsANewAddressAfterTheInlineChecks() {
        signUp(StandIn.newMobile(), "secret1");
        AccountCreateAty screen = open(AccountCreateAty.class, new Intent(RuntimeEnvironment.getApplication(), AccountCreateAty.class));
        // Each case leaves one fault and expects its tip: an empty name, an empty password, the
        // name "新x" refused by the name rule, and the five-character password "12345".
        String[][] cases = {
                {"", "secret1", screen.getString(R.string.tips_empty_account_name)},
                {"新钱包", "", screen.getString(R.string.tips_empty_account_pwd)},
                {"新x", "secret1", screen.getString(R.string.hint_input_account_name)},
                {"新钱包", "12345", screen.getString(R.string.hint_input_account_pwd)},
        };
        // The same form is refilled for each case, and the tip is read straight after the click.
        for (String[] c : cases) {
            ((PhiEditText) screen.findViewById(R.id.pet_account_name)).getEditText().setText(c[0]);
            ((PhiEditText) screen.findViewById(R.id.pet_account_pwd)).getEditText().setText(c[1]);
            click(screen, R.id.btn_create);
            assertEquals(c[2], tips(screen));
        }

        // The name weighs 6 of 12, a Chinese character 2: typed before it, only "一二三" fits.
        ((PhiEditText) screen.findViewById(R.id.pet_account_name)).getEditText().getText().insert(0, "一二三四");
        ((PhiEditText) screen.findViewById(R.id.pet_account_pwd)).getEditText().setText("secret1");
        click(screen, R.id.btn_create);
        toastSaid("创建成功");
        assertTrue(screen.isFinishing());
        List<PhiAccount> wallets = wallets();
        assertEquals(1, wallets.size());
        assertEquals("一二三新钱包", wallets.get(0).getName());
        // The created address is 0x followed by 40 lowercase hex digits.
        assertTrue(wallets.get(0).getAddress().matches("0x[0-9a-f]{40}"));
    }

    @Test
    public void thePlatformTabListsTheBoundAccountsAndDeletesARow() {
        MainAty main = newUsersHome();
        // P2 is bound through the API before the manager opens, so the platform tab's first load
        // already has one row, shown under its display name.
        String phone = bindNewPlatformPhone("P2");
        View platforms = tab(accountMgr(main), AccountPlatformFrag.class);
        assertEquals("平台：二号交易平台", text(row(list(platforms), 0), R.id.tv_name));
        assertEquals("手机号：" + phone, text(row(list(platforms), 0), R.id.tv_phone));

        // Deleting the only row empties the tab, so the wait ends when the empty view's create
        // button appears, and its tip is then checked.
        tap(row(list(platforms), 0).findViewById(R.id.btn_delete));
        toastSaid("删除成功");
        idleUntil(() -> platforms.findViewById(R.id.btn_create) != null);
        assertEquals(main.getString(R.string.tips_empty_platform), text(platforms, R.id.tv_tips));
    }

    @Test
    public void aPlatformAccountIsBoundWithTheCodeSentToItsPhone() {
        MainAty main = newUsersHome();
        AccountMgrAty mgr = accountMgr(main);
        // The empty platform tab's create button is what opens PlatformBindAty.
        tap(tab(mgr, AccountPlatformFrag.class).findViewById(R.id.btn_create));
        PlatformBindAty screen = open(PlatformBindAty.class, nextStarted(mgr));

        click(screen, R.id.ly_choose_platform);
        // The platform chooser is a dialog fragment tagged "__choose_platform_dlg__"; the wait
        // lets it attach before its list is read.
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("__choose_platform_dlg__") != null);
        RecyclerView choices = (RecyclerView) dialogView(screen, "__choose_platform_dlg__", R.id.recyclerView);
        assertEquals("一号交易平台", text(row(choices, 0), R.id.tv_name));
        // Choosing row 1 puts that platform's name on the bind screen.
        tap(row(choices, 1));
        assertEquals("二号交易平台", text(screen, R.id.tv_platform));

        String phone = StandIn.newMobile();
        type(screen, R.id.et_phone, phone);
        click(screen, R.id.btn_verification_code);
        toastSaid("验证码已发送");
        // lastSms gives the code sent to this phone, which is typed in as the user would.
        type(screen, R.id.et_verification_code, server.lastSms(phone));
        click(screen, R.id.btn_bind);
        toastSaid("绑定成功");
        assertTrue(screen.isFinishing());

        comeBack(mgr);
        View platforms = tab(mgr, AccountPlatformFrag.class);
        // The platform tab reloads after the return; waiting for exactly one row keeps the assert
        // from reading the list before the new row arrives.
        idleUntil(() -> list(platforms) != null && data(platforms).size() == 1);
        assertEquals("手机号：" + phone, text(row(list(platforms), 0), R.id.tv_phone));
    }

    @Test
    public void theBindFormShowsTheFirstFaultAndAWrongCodeInline() {
        signUp(StandIn.newMobile(), "secret1");
        PlatformBindAty screen = open(PlatformBindAty.class, null);
        // Asking for a code with no phone shows the phone tip.
        click(screen, R.id.btn_verification_code);
        assertEquals(screen.getString(R.string.hint_input_platform_phone), tips(screen));
        // With no platform chosen, bind reports the platform first, ahead of the empty phone.
        click(screen, R.id.btn_bind);
        assertEquals("请选择平台~", tips(screen));

        click(screen, R.id.ly_choose_platform);
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("__choose_platform_dlg__") != null);
        tap(row((RecyclerView) dialogView(screen, "__choose_platform_dlg__", R.id.recyclerView), 0));
        click(screen, R.id.btn_bind);
        assertEquals(screen.getString(R.string.hint_input_platform_phone), tips(screen));
        // Seven digits are refused as a phone number.
        type(screen, R.id.et_phone, "1234567");
        click(screen, R.id.btn_bind);
        assertEquals("请输入正确的手机号码~", tips(screen));
        String phone = StandIn.newMobile();
        type(screen, R.id.et_phone, phone);
        click(screen, R.id.btn_bind);
        assertEquals("请输入验证码~", tips(screen));

        sendPlatformCode(phone);
        // Picks a code certain to differ from the one sent: 111111 when the real code is 000000,
        // otherwise 000000.
        type(screen, R.id.et_verification_code, "000000".equals(server.lastSms(phone)) ? "111111" : "000000");
        click(screen, R.id.btn_bind);
        // A wrong code is only known once the server answers, so the test waits for the tip.
        idleUntil(() -> !tips(screen).isEmpty());
        assertEquals("验证码错误", tips(screen));
        // Typing into the code field clears the tip.
        type(screen, R.id.et_verification_code, "1");
        assertEquals("", tips(screen));
    }

    @Test
    public void theMainAccountDialogSetsTheChosenAccount() {
        signUp(StandIn.newMobile(), "secret1");
        importAccount(newAddress(), "第一个钱包");
        importAccount(newAddress(), "第二个钱包");
        MainAty main = open(MainAty.class, null);
        assertEquals("第一个钱包", firstOnTheHome(main, 2));
        // The dialog gets the server's wallet list and is shown under the tag "main"; the
        // idleUntil(() -> true) call lets pending main-thread work run before the dialog's views
        // are read.
        new MainAccountDlg().setAccounts(new ArrayList<>(wallets())).show(main.getSupportFragmentManager(), "main");
        idleUntil(() -> true);
        tap(dialogView(main, "main", R.id.btn_confirm));
        // Confirming with nothing chosen shows the tip inside the dialog.
        assertEquals("请选择账户~", ((TextView) dialogView(main, "main", R.id.tv_tips)).getText().toString());

        tap(dialogView(main, "main", R.id.ly_choose1));
        // ly_choose1 starts ChooseListAty for a result. The chooser is opened from that intent and
        // row 1 is tapped; its result code and intent are then fed back to main by hand.
        ShadowActivity.IntentForResult choose = shadowOf(main).getNextStartedActivityForResult();
        ChooseListAty chooser = open(ChooseListAty.class, choose.intent);
        tap(row(chooser.findViewById(R.id.recyclerView), 1));
        shadowOf(main).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        tap(dialogView(main, "main", R.id.btn_confirm));
        toastSaid("设置成功");
        // The second wallet is now main, so the home lists it first.
        assertEquals("第二个钱包", firstOnTheHome(main, 2));
    }
}
