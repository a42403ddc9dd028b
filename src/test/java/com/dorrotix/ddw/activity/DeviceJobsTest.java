/*
 * Drives the device screens against the shared server: the device list, binding by typed or
 * scanned SN with a follow-up activation or member code, unbinding through a chooser, and the
 * member code dialog. Tests that need a clean account sign up a fresh one, while the rest log in
 * as SEED_USER, whose devices and totals come from the server's seed data. The private helpers
 * wait on the main looper until a screen has either moved on or shown its inline tip, and return
 * that tip as a string.
 */
package com.dorrotix.ddw.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.StandIn;
import com.dorrotix.ddw.api.param.OrangeActiveParam;
import com.dorrotix.ddw.ui.aty.CaptureAty;
import com.dorrotix.ddw.ui.aty.ChooseListAty;
import com.dorrotix.ddw.ui.aty.DevBindAty;
import com.dorrotix.ddw.ui.dialog.MineDlg;
import com.dorrotix.ddw.ui.widget.PhiEditText;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My devices: the list, binding by SN and code, unbinding, and the VIP code dialog. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /** The seed's user, a member with N1M0000001 and K300000001 bound; N1 devices are limited to two. */
    private static final String SEED_USER = "13800138000";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        // Granting CAMERA lets the scan icon on the bind screen start the capture screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        StandIn.closeScreens();
    }

    private static RecyclerView list(MyDeviceAty screen) {
        // Reads the screen's field directly; the test shares its package.
        return screen.mRecyclerView;
    }

    /** MyDeviceAty once its first load has shown rows or the empty view. */
    private static MyDeviceAty myDevices() {
        MyDeviceAty screen = open(MyDeviceAty.class, null);
        // The first load is over once rows exist or the empty view is present, since tv_tips is
        // only in the layout while the list is empty.
        idleUntil(() -> list(screen).getAdapter().getItemCount() > 0 || screen.findViewById(R.id.tv_tips) != null);
        return screen;
    }

    private static MyDeviceAty newUsersDevices() {
        // signUp stores the new user's token, so the list the screen loads is that user's and
        // starts empty.
        signUp(StandIn.newMobile(), "secret1");
        return myDevices();
    }

    /**
     * PhiEditText wraps an EditText, and the screen reads from that inner field, so the text is
     * set there.
     */
    private static void typeCode(Activity screen, int id, String code) {
        ((PhiEditText) screen.findViewById(id)).getEditText().setText(code);
    }

    /** Types or scans the SN and taps next; returns the tip shown, or "" once the screen has moved on. */
    private static String checkSn(DevBindAty screen, String sn) {
        typeCode(screen, R.id.pet_dev_code, sn);
        click(screen, R.id.btn_next);
        // Three ways the step can end: the screen finishes (bound at once), the code field appears
        // (a code is needed next), or an inline tip shows.
        idleUntil(() -> screen.isFinishing() || screen.findViewById(R.id.pet_vip_code) != null
                || screen.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE);
        // A missing SN field means the screen has moved on to the code step, which counts as
        // success like finishing does.
        return screen.findViewById(R.id.pet_dev_code) == null || screen.isFinishing() ? "" : text(screen, R.id.tv_tips);
    }

    /** Types the activation code and taps bind; returns the tip shown, or "" once bound. */
    private static String bindWithCode(DevBindAty screen, String code) {
        typeCode(screen, R.id.pet_vip_code, code);
        click(screen, R.id.btn_bind);
        idleUntil(() -> screen.isFinishing() || screen.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE);
        // A finishing screen means the bind succeeded; otherwise the visible tip carries the
        // refusal.
        return screen.isFinishing() ? "" : text(screen, R.id.tv_tips);
    }

    private static DevBindAty bindScreen() {
        return open(DevBindAty.class, null);
    }

    private static StandIn.Answer orangeActive(String code) {
        // Activates a code through AppAction with no screen, to set up the user for a later test
        // step.
        return ask((action, callback) -> action.orangeActive(
                new OrangeActiveParam.Builder().token(PhiUserUtils.getUserToken()).activeString(code).build(), callback));
    }

    @Test
    public void theListShowsTheTotalsAndTheBoundDevices() {
        // nextStarted waits until login has started MainAty, so the token is stored before the
        // list loads.
        nextStarted(logIn(SEED_USER, "secret1"));
        MyDeviceAty screen = myDevices();

        // These totals and both rows come from the seed data for SEED_USER.
        assertEquals("1.5702 DDW", text(screen, R.id.accountBalanceIncome));
        assertEquals("100.1234 DDW", text(screen, R.id.deviceAccountBalance));
        assertEquals(2, list(screen).getAdapter().getItemCount());
        // row measures and lays the list out first, since the view holders do not exist until it
        // has been laid out.
        assertEquals("设备型号：N1M", text(row(list(screen), 0), R.id.device_type_info));
        assertEquals("设备号：N1M0000001", text(row(list(screen), 0), R.id.sn));
        assertEquals("设备型号：K3", text(row(list(screen), 1), R.id.device_type_info));
    }

    @Test
    public void withNoDeviceTheEmptyViewShowsAndPullingReloads() throws Exception {
        MyDeviceAty screen = newUsersDevices();
        assertEquals("暂无设备", text(screen, R.id.tv_tips));

        // Binds through AppAction with an empty code, so the screen is still showing its earlier
        // empty state.
        assertEquals(200, bindDevice(server.addDevice(0), "").code);
        SwipeRefreshLayout refresh = screen.mSmartRefreshLayout;
        // SwipeRefreshLayout keeps its refresh listener in a private field, read here by
        // reflection to trigger the reload that a pull would; this breaks if the support library
        // renames mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        idleUntil(() -> list(screen).getAdapter().getItemCount() == 1);
        // The empty view is removed from the layout, not just hidden, once rows exist.
        assertNull(screen.findViewById(R.id.tv_tips));
    }

    @Test
    public void anN1mBindsAtOnceAndOtherTypesTakeTheVipCodeThenAnHxwjCode() {
        MyDeviceAty screen = newUsersDevices();
        click(screen, R.id.device_add_device);
        // Adding a device first shows a format tips dialog, and only its OK button starts
        // DevBindAty.
        tap(dialogView(screen, "__format_tips_dlg__", R.id.btn_ok));
        Intent next = nextStarted(screen);
        assertEquals(DevBindAty.class.getName(), next.getComponent().getClassName());

        DevBindAty typed = open(DevBindAty.class, next);
        // This SN binds without a code, so the screen finishes straight away.
        assertEquals("", checkSn(typed, server.addDevice(0)));
        assertTrue(typed.isFinishing());
        toastSaid("绑定成功");
        // comeBack pauses and resumes the list screen, as returning from the bind screen would,
        // and the list reaches one row.
        comeBack(screen);
        idleUntil(() -> list(screen).getAdapter().getItemCount() == 1);

        DevBindAty scanned = bindScreen();
        // The scan icon inside the SN field starts CaptureAty for a result.
        tap(scanned.findViewById(R.id.pet_dev_code).findViewById(R.id.iv_op));
        ShadowActivity.IntentForResult scan = shadowOf(scanned).getNextStartedActivityForResult();
        assertEquals(CaptureAty.class.getName(), scan.intent.getComponent().getClassName());
        // Hands back a ZXing scan result carrying the new SN, as the capture screen would, and the
        // bind screen puts it into the SN field.
        shadowOf(scanned).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, server.addDevice(1)).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
        // Submits the scanned text from the SN field's inner text view, checking that the scan
        // filled it in.
        assertEquals("", checkSn(scanned, text(scanned, R.id.et_normal)));
        assertEquals(View.VISIBLE, scanned.findViewById(R.id.ly_guide_orange).getVisibility());
        // This device type needs a member code next, and binding with a fresh vip code also makes
        // the user a member.
        assertEquals("", bindWithCode(scanned, server.addCode("vip")));
        assertTrue(PhiUserUtils.isOrangeVip());

        DevBindAty k3 = bindScreen();
        checkSn(k3, server.addDevice(3));
        // For this device the code step shows the K3 guide and takes an hxwj code.
        assertEquals(View.VISIBLE, k3.findViewById(R.id.ly_guide_k3).getVisibility());
        assertEquals("", bindWithCode(k3, server.addCode("hxwj")));
        comeBack(screen);
        idleUntil(() -> list(screen).getAdapter().getItemCount() == 3);

        // A further device is refused at the SN step with the limit tip, and the screen stays
        // open.
        assertEquals("已绑定2台N1设备，已达上限", checkSn(bindScreen(), server.addDevice(1)));
    }

    @Test
    public void aRefusedSnOrCodeShowsItsMessageInline() {
        nextStarted(logIn(SEED_USER, "secret1"));
        DevBindAty screen = bindScreen();
        // A blank SN counts as empty.
        assertEquals("请输入设备号", checkSn(screen, " "));
        // These SNs come from the seed, one for each refusal the server gives at the SN step.
        assertEquals("设备码不存在", checkSn(screen, "NO-SUCH-SN"));
        assertEquals("该设备码已绑定", checkSn(screen, "N1M0000001"));
        assertEquals("该设备码未启用", checkSn(screen, "N100000003"));
        assertEquals("该设备码已作废", checkSn(screen, "N100000004"));

        checkSn(screen, server.addDevice(1));
        // SEED_USER is already a member, so the code step shows the hxwj guide and asks for an
        // activation code.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ly_guide_hxwj).getVisibility());
        assertEquals("请输入激活码", bindWithCode(screen, ""));
        assertEquals("激活失败,请稍后重试", bindWithCode(screen, "WRONG"));

        // signUp replaces the stored user, so the next bind screen acts for a user who is not a
        // member and asks for a member code.
        signUp(StandIn.newMobile(), "secret1");
        DevBindAty newUser = bindScreen();
        checkSn(newUser, server.addDevice(1));
        assertEquals("请输入会员码", bindWithCode(newUser, ""));
        assertEquals("会员码无效或已使用", bindWithCode(newUser, "WRONG"));
    }

    @Test
    public void unbindingAChosenDeviceRemovesItsRow() {
        signUp(StandIn.newMobile(), "secret1");
        // Three devices are set up through AppAction, with the vip code activated between binds as
        // the screens would require.
        bindDevice(server.addDevice(0), "");
        orangeActive(server.addCode("vip"));
        bindDevice(server.addDevice(3), "");
        MyDeviceAty screen = myDevices();
        click(screen, R.id.ly_unbind);
        // Confirming before choosing a device shows a tip inside the dialog instead of unbinding.
        tap(dialogView(screen, "__choose_dlg__", R.id.btn_confirm));
        assertEquals("请选择解绑设备~", ((TextView) dialogView(screen, "__choose_dlg__", R.id.tv_tips)).getText().toString());

        // Choosing starts ChooseListAty for a result. Of the three bound devices it offers only
        // one row.
        tap(dialogView(screen, "__choose_dlg__", R.id.ly_choose1));
        ShadowActivity.IntentForResult choose = shadowOf(screen).getNextStartedActivityForResult();
        ChooseListAty chooser = open(ChooseListAty.class, choose.intent);
        RecyclerView rows = chooser.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        tap(row(rows, 0));
        // Tapping a row finishes the chooser with its result.
        assertTrue(chooser.isFinishing());
        // The chooser's result is passed back by hand, since the test opened both screens itself.
        shadowOf(screen).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        tap(dialogView(screen, "__choose_dlg__", R.id.btn_confirm));

        toastSaid("解绑成功");
        // Only the N1M row is left after the unbind.
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertEquals("设备型号：N1M", text(row(list(screen), 0), R.id.device_type_info));
        click(screen, R.id.ly_unbind);
        // With the only candidate gone, tapping unbind again shows a toast and opens no chooser.
        toastSaid("暂无可解绑设备");
    }

    @Test
    public void theMineDialogActivatesAVipCodeOnce() {
        signUp(StandIn.newMobile(), "secret1");
        MyDeviceAty screen = myDevices();
        String code = server.addCode("vip");
        new MineDlg().show(screen.getSupportFragmentManager(), "mine");
        // Running the main looper once commits the fragment transaction, so the dialog and its
        // views exist.
        idleUntil(() -> true);
        // Committing with the field empty shows the input tip in the dialog.
        tap(dialogView(screen, "mine", R.id.btn_commit));
        TextView tips = (TextView) dialogView(screen, "mine", R.id.tv_tips);
        assertEquals(screen.getString(R.string.tips_input_vip_code), tips.getText().toString());

        ((TextView) dialogView(screen, "mine", R.id.et_vip_code)).setText(code);
        tap(dialogView(screen, "mine", R.id.btn_commit));
        toastSaid("成功加入,即刻开始挖矿之旅吧~");
        assertTrue(PhiUserUtils.isOrangeVip());

        // A fresh user is now signed in, while the dialog is shown on the same list screen.
        signUp(StandIn.newMobile(), "secret1");
        new MineDlg().show(screen.getSupportFragmentManager(), "again");
        idleUntil(() -> true);
        ((TextView) dialogView(screen, "again", R.id.et_vip_code)).setText(code);
        // The code was used by the previous user, so the server refuses it and the dialog shows
        // the invalid-code tip.
        tap(dialogView(screen, "again", R.id.btn_commit));
        TextView refused = (TextView) dialogView(screen, "again", R.id.tv_tips);
        idleUntil(() -> refused.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.tips_invalid_vip_code), refused.getText().toString());
        // The member flag follows the signed-in user, so the new user is not a member.
        assertFalse(PhiUserUtils.isOrangeVip());
    }
}
