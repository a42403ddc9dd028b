/*
 * Drives the account screens end to end against the shared server from StandIn.server(), typing
 * into fields and tapping buttons as a user would. Each test takes a fresh mobile number, because
 * the server and its accounts outlive a test, and tearDown destroys every screen opened through
 * StandIn.open.
 */
package com.dorrotix.ddw.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.StandIn;
import com.dorrotix.ddw.ui.aty.MainAty;
import com.dorrotix.ddw.utils.PhiUserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.BackendServer;

import static com.dorrotix.ddw.StandIn.click;
import static com.dorrotix.ddw.StandIn.idleUntil;
import static com.dorrotix.ddw.StandIn.logIn;
import static com.dorrotix.ddw.StandIn.nextStarted;
import static com.dorrotix.ddw.StandIn.open;
import static com.dorrotix.ddw.StandIn.signUp;
import static com.dorrotix.ddw.StandIn.toastSaid;
import static com.dorrotix.ddw.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up, sign-in, password reset and the service agreement, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Needed to read the SMS codes the server recorded and the base URL it serves on.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
    }

    @After
    public void tearDown() {
        // Destroying the screens stops them from answering later tests' events.
        StandIn.closeScreens();
    }

    @Test
    public void signUpLogsInAndOpensTheHomeScreen() {
        String mobile = StandIn.newMobile();
        // signUp waits for the screen that registration starts and returns its intent.
        Intent home = signUp(mobile, "secret1");

        assertEquals(MainAty.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("from_register", false));
        // Sign-up also stores the user name and a non-empty token, so the user is logged in
        // without visiting the login screen.
        assertEquals(mobile, PhiUserUtils.getUserName());
        assertFalse(PhiUserUtils.getUserToken().isEmpty());
        // Opening the started intent checks that the home screen actually loads with it.
        MainAty main = open(MainAty.class, home);
        assertEquals("首页", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void signUpRefusesBadInputAndAWrongCode() {
        RegisterActivity screen = open(RegisterActivity.class, null);
        // With every field empty, the phone number check fails first.
        click(screen, R.id.register_commit_btn);
        assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.register_username_edit, StandIn.newMobile());
        // The wrong code is typed now so that the local checks below are passed one at a time, and
        // only the server can refuse it.
        type(screen, R.id.register_code_edit, "000000");
        type(screen, R.id.register_password_edit, "12345");
        click(screen, R.id.register_commit_btn);
        // A five-character password fails the length check before the server is asked.
        assertEquals("请输入长度为6-20的密码!", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.register_password_edit, "secret1");
        type(screen, R.id.repeat_password_edit, "secret2");
        click(screen, R.id.register_commit_btn);
        assertEquals("您两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.repeat_password_edit, "secret1");
        click(screen, R.id.register_commit_btn);
        // This toast comes from the server's answer, so toastSaid waits for it instead of reading
        // the toast at once.
        toastSaid("验证码错误");
        // A refused sign-up starts no other screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void logInShowsTheServersRefusalThenOpensHomeAndALaterStartSkipsIt() {
        String mobile = StandIn.newMobile();
        signUp(mobile, "secret1");
        // Clearing the stored user lets the login screen show its form instead of skipping ahead.
        PhiUserUtils.clearUserInfo();

        LoginActivity screen = logIn(mobile, "wrong12");
        // The refusal arrives as a toast and the screen stays open for a second try.
        toastSaid("手机号或密码错误");
        type(screen, R.id.login_password_edit, "secret1");
        click(screen, R.id.login_commit_btn);
        assertEquals(MainAty.class.getName(), nextStarted(screen).getComponent().getClassName());

        // The successful login stored the user, so a new login screen starts MainAty at once and
        // finishes itself.
        LoginActivity later = open(LoginActivity.class, null);
        assertEquals(MainAty.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void aResetPasswordLogsIn() {
        String mobile = StandIn.newMobile();
        signUp(mobile, "secret1");
        PhiUserUtils.clearUserInfo();

        ForgetPwdActivity screen = open(ForgetPwdActivity.class, null);
        type(screen, R.id.username_edit, mobile);
        click(screen, R.id.tv_get_code);
        // Both conditions are needed, because the SMS can be recorded before the screen's
        // confirming toast shows.
        idleUntil(() -> !server.lastSms(mobile).isEmpty() && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.code_edit, server.lastSms(mobile));
        type(screen, R.id.password_edit, "secret2");
        type(screen, R.id.repeat_password_edit, "secret2");
        click(screen, R.id.commit_btn);
        // The screen finishes after the server accepts the reset, and the toast checked next is
        // posted along with that.
        idleUntil(screen::isFinishing);
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password reaching MainAty proves the reset took effect on the
        // server.
        assertEquals(MainAty.class.getName(), nextStarted(logIn(mobile, "secret2")).getComponent().getClassName());
    }

    @Test
    public void theAgreementLinkOpensTheAgreementPage() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.tv_service_agreement);
        Intent agreement = nextStarted(login);
        assertEquals(ServiceAgreementActivity.class.getName(), agreement.getComponent().getClassName());

        ServiceAgreementActivity screen = open(ServiceAgreementActivity.class, agreement);
        String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        // The agreement page URL is built from the server base URL, which StandIn.pointAt set.
        assertEquals(server.url() + "phicoin/service/agreement", url);
        // Fetched over HTTP outside the app because the WebView here does not load the page, it
        // only records the URL.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page.contains("用户服务协议"));
    }
}
