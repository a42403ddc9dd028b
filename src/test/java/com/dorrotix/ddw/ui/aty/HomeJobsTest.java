/*
 * Checks MainAty, and the screens it reaches, against the seeded BackendServer. The tests cover:
 * the seed user's balances, account rows and address copy; pull-to-refresh; the empty view for a
 * new user; the two-step guide; token refresh, and logout when the refresh is refused; the update
 * check with a failed and retried download; a forced update and the offline notice; the error view
 * and retry when the server can't be reached; the mall page's token bridge; settings; and the home
 * buttons. Teardown republishes 384 with "300" and points the app back at server.url().
 */
package com.dorrotix.ddw.ui.aty;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.StandIn;
import com.dorrotix.ddw.activity.EarningsReportAty;
import com.dorrotix.ddw.activity.LoginActivity;
import com.dorrotix.ddw.activity.MyDeviceAty;
import com.dorrotix.ddw.activity.SettingAty;
import com.dorrotix.ddw.ui.widget.GuideBg;
import com.dorrotix.ddw.utils.DataPreference;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.dorrotix.ddw.utils.PrefUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import standin.BackendServer;

import static com.dorrotix.ddw.StandIn.click;
import static com.dorrotix.ddw.StandIn.idleUntil;
import static com.dorrotix.ddw.StandIn.logIn;
import static com.dorrotix.ddw.StandIn.nextStarted;
import static com.dorrotix.ddw.StandIn.open;
import static com.dorrotix.ddw.StandIn.row;
import static com.dorrotix.ddw.StandIn.signUp;
import static com.dorrotix.ddw.StandIn.text;
import static com.dorrotix.ddw.StandIn.toastSaid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /** The seed's user: 100.12345 DDW, 2.5 frozen, joined 30 days ago, two wallets, the second one main. */
    private static final String SEED_USER = "13800138000";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
    }

    @After
    public void tearDown() {
        StandIn.closeScreens();
        // Tests here publish other versions and point the app elsewhere, so both are put back for
        // the next test.
        server.publish(384, "300");
        StandIn.pointAt(server.url());
    }

    /** MainAty as login opens it, once its data has arrived. */
    private static MainAty home(Intent intent) {
        MainAty main = open(MainAty.class, intent);
        // The home counts as arrived in any of three states: the list shown and the joined text
        // free of the "--" placeholder, the empty view's create button, or the error view's retry
        // button; && binds before ||.
        idleUntil(() -> main.findViewById(R.id.mRecyclerView) != null && !text(main, R.id.tv_joined_mine).contains("--")
                || main.findViewById(R.id.btn_create) != null || main.findViewById(R.id.btn_retry) != null);
        return main;
    }

    private static MainAty seedUserHome() {
        // logIn returns the login screen, and nextStarted takes the intent that screen started for
        // the home.
        return home(nextStarted(logIn(SEED_USER, "secret1")));
    }

    /** Opens the menu and taps its item: 0 检查更新, 1 the mall. */
    private static void menu(MainAty main, int item) {
        click(main, R.id.iv_menu);
        // The menu is a popup window, so its content comes from the application's latest popup
        // rather than the activity's views.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        row(menu.findViewById(R.id.pop_menu_rv), item).performClick();
    }

    /** Taps the guide's button as the finger would, where the overlay draws it. */
    private static void tapGuideButton(GuideBg guide) throws Exception {
        // The view is drawn once into an offscreen bitmap first, so the private rectBtn read by
        // reflection holds the drawn button's bounds. The DOWN and UP pair then lands at its
        // centre.
        guide.draw(new Canvas(Bitmap.createBitmap(guide.getWidth(), guide.getHeight(), Bitmap.Config.ARGB_8888)));
        Field field = GuideBg.class.getDeclaredField("rectBtn");
        field.setAccessible(true);
        Rect button = (Rect) field.get(guide);
        long now = SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY(), 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, button.centerX(), button.centerY(), 0));
    }

    @Test
    public void homeShowsBalancesAndTheMainAccountFirstAndCopiesAnAddress() {
        MainAty main = seedUserHome();

        // The seeded 100.12345 shows to four decimals as 100.1234, and the 2.5 frozen as 2.5000.
        assertEquals("100.1234 DDW", text(main, R.id.tv_account_balance));
        assertEquals("2.5000 DDW", text(main, R.id.tv_frozen_mine));
        // A user who joined 30 days ago is shown 31 days.
        assertEquals("已加入挖矿31天", text(main, R.id.tv_joined_mine));
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        // The seed's second wallet is main, so it leads the list as row 0.
        assertEquals("主钱包", text(first, R.id.tv_name));
        assertEquals("账户金额: 25.7500", text(first, R.id.tv_balance));
        assertEquals("日常账户", text(row(list, 1), R.id.tv_name));

        first.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("0x8617e340b3d01fa5f11f306f4090fd50e238070d", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshReloadsTheHome() throws Exception {
        MainAty main = seedUserHome();
        SwipeRefreshLayout refresh = main.findViewById(R.id.mSmartRefreshLayout);
        // SwipeRefreshLayout's private mListener is read by reflection so onRefresh can be called
        // directly, as a swipe would; setRefreshing(true) first shows the spinner that the wait
        // then watches clear.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        int before = server.requests();

        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        idleUntil(() -> !refresh.isRefreshing());
        // One refresh sends exactly three requests.
        assertEquals(before + 3, server.requests());
        assertEquals("100.1234 DDW", text(main, R.id.tv_account_balance));
    }

    @Test
    public void withNoAccountTheEmptyViewOpensTheImport() {
        MainAty main = home(signUp(StandIn.newMobile(), "secret1"));

        assertEquals(main.getString(R.string.tips_empty_account), text(main, R.id.tv_tips));
        click(main, R.id.btn_create);
        assertEquals(AccountBindAty.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void theGuideShowsTwoStepsOnceOnly() throws Exception {
        MainAty main = seedUserHome();
        GuideBg guide = main.findViewById(R.id.bg_guide);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_guide).getVisibility());

        // The first button tap moves to step two. A tap at (1,1), off the button, leaves the guide
        // up, and the second button tap hides it and clears the stored flag.
        tapGuideButton(guide);
        long now = SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_guide).getVisibility());
        tapGuideButton(guide);
        assertEquals(View.GONE, main.findViewById(R.id.ly_guide).getVisibility());
        assertFalse(DataPreference.isShowGuide());

        // A later home reads the cleared flag and shows no guide.
        MainAty later = home(new Intent());
        assertEquals(View.GONE, later.findViewById(R.id.ly_guide).getVisibility());
    }

    @Test
    public void aRefusedTokenIsRefreshedAndARefusedRefreshLogsOut() {
        MainAty main = seedUserHome();
        // With "expired" stored, the next home's requests are refused. The home then refreshes the
        // token, so the wait ends once the stored token changes, and retry loads with the new one.
        PhiUserUtils.setUserToken("expired");
        main.finish();

        MainAty again = home(new Intent());
        idleUntil(() -> !"expired".equals(PhiUserUtils.getUserToken()));
        click(again, R.id.btn_retry);
        idleUntil(() -> "100.1234 DDW".equals(text(again, R.id.tv_account_balance)));

        click(again, R.id.ly_transfer);
        Intent transfer = nextStarted(again);
        // This time the refresh token is "revoked" as well, so TransferAty's refused request
        // cannot be refreshed, and the app sends the user to LoginActivity with id_token_failed
        // set.
        PhiUserUtils.setUserToken("expired");
        PrefUtils.putString("refreshToken", "revoked");
        open(TransferAty.class, transfer);
        Intent login = nextStarted(again);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("id_token_failed", false));
        // Android ends every screen of the task below a login screen that clears it, so Back
        // brings back neither TransferAty nor the home.
        int clearsTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clearsTask, login.getFlags() & clearsTask);
        idleUntil(again::isFinishing);
        // Logout leaves the stored token empty.
        assertEquals("", PhiUserUtils.getUserToken());
        toastSaid("token失效，请重新登录");
    }

    @Test
    public void checkForUpdateSaysUpToDateOrDownloadsTheOfferedApk() {
        MainAty main = seedUserHome();
        menu(main, 0);
        toastSaid("当前已是最新版本");

        // Publishing 385 makes the same check offer a download. Package installs are allowed so
        // the flow can reach the install intent.
        server.publish(385, "300");
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        menu(main, 0);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到有新版本，是否下载？", text(ask.getWindow().getDecorView(), R.id.dialog_title));
        // The visible cancel row means this update can be declined, unlike the forced one below.
        assertEquals(View.VISIBLE, ask.findViewById(R.id.rl_cancel).getVisibility());
        // The connection drops during the download: the downloading dialog goes, and a retry works.
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            throw new IOException("connection reset");
        }).build());
        ask.findViewById(R.id.dialog_ok_tv).performClick();
        toastSaid("下载出错");
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(failed.isShowing());
        OkHttpUtils.initClient(client);
        menu(main, 0);
        // Waits for a dialog other than the failed one, so the retry's dialog is the one clicked.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != failed);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ok_tv).performClick();

        toastSaid("下载完成");
        // The apk is saved under the app's external files dir as the app name plus "-1.0.1.apk".
        File apk = new File(main.getExternalFilesDir(null), main.getString(R.string.app_name) + "-1.0.1.apk");
        AlertDialog downloading = ShadowAlertDialog.getLatestAlertDialog();
        String size = text(downloading.getWindow().getDecorView(), R.id.tv_size);
        // tv_size reads as done/total; once finished both halves match, as in "12/12".
        assertTrue(size, size.endsWith("/" + size.substring(0, size.indexOf('/'))));
        Intent install = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent uses a FileProvider content URI under files/, with the apk MIME type.
        assertEquals("content://com.quarinor.ddr.fileprovider/files/" + apk.getName(), install.getData().toString());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void aForcedUpdateHasNoSkipAndNoNetworkIsSaid() {
        // This publish yields a forced offer: the dialog appears at launch with no menu tap, and
        // its cancel row is gone.
        server.publish(385, "384");
        MainAty main = seedUserHome();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rl_cancel).getVisibility());

        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the menu's update check only toasts that there is no network.
        shadowOf(network).setActiveNetworkInfo(null);
        menu(main, 0);
        assertEquals("当前没有网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHomeShowsAnErrorUntilTheServerAnswers() {
        // Logging in stores the seed user's token; the home it starts is not used.
        nextStarted(logIn(SEED_USER, "secret1"));
        // Nothing answers at this address, so the home's requests fail and it shows the error view
        // until retry reaches the real server again.
        StandIn.pointAt("http://127.0.0.1:1/");
        MainAty main = home(new Intent());
        assertEquals("当前网络连接不稳定，请稍后再试", text(main, R.id.error_tv_tips));

        StandIn.pointAt(server.url());
        click(main, R.id.btn_retry);
        idleUntil(() -> "100.1234 DDW".equals(text(main, R.id.tv_account_balance)));
    }

    @Test
    public void theMallPageGetsTheUsersToken() {
        MainAty main = seedUserHome();
        menu(main, 1);
        Intent mall = nextStarted(main);
        assertEquals(MallWebAty.class.getName(), mall.getComponent().getClassName());

        MallWebAty screen = open(MallWebAty.class, mall);
        android.webkit.WebView web = screen.findViewById(R.id.webView);
        // The mall loads the server's mall path with channel_type=ddw.
        assertEquals(server.url() + "mall?channel_type=ddw", shadowOf(web).getLastLoadedUrl());
        // The bridge object registered as "_dsbridge" is called by reflection with the method name
        // and a JSON argument whose _dscbstub names the callback, as the page would call it.
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        try {
            bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge,
                    "requestTokenFromNative", "{\"data\":{\"data\":{\"isRefresh\":0}},\"_dscbstub\":\"onToken\"}");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idleUntil(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        // The answer comes back as JavaScript that calls window.onToken with the user's token in
        // it.
        assertTrue(answer, answer.startsWith("window.onToken(") && answer.contains(PhiUserUtils.getUserToken()));
    }

    @Test
    public void settingsOpenFeedbackAndLogOut() {
        MainAty main = seedUserHome();
        click(main, R.id.iv_setting);
        Intent settings = nextStarted(main);
        assertEquals(SettingAty.class.getName(), settings.getComponent().getClassName());

        SettingAty screen = open(SettingAty.class, settings);
        // FeedbackAPI.openCount goes up by one when feedback is opened.
        int opened = FeedbackAPI.openCount;
        click(screen, R.id.tv_feedback);
        assertEquals(opened + 1, FeedbackAPI.openCount);
        click(screen, R.id.btn_logout);
        assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

        // After logout, a fresh LoginActivity starts nothing on its own, so it doesn't skip ahead
        // to the home.
        LoginActivity later = open(LoginActivity.class, null);
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void theHomeButtonsOpenTheirScreens() {
        MainAty main = seedUserHome();
        // Each home entry starts its own screen: income record, my devices and transfer.
        click(main, R.id.ly_income_record);
        assertEquals(EarningsReportAty.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main, R.id.ly_my_dev);
        assertEquals(MyDeviceAty.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main, R.id.ly_transfer);
        assertEquals(TransferAty.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
