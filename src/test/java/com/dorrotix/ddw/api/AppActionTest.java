package com.dorrotix.ddw.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dorrotix.ddw.QuarinorApp;
import com.dorrotix.ddw.StandIn;
import com.dorrotix.ddw.bean.PhiUser;
import com.dorrotix.ddw.api.param.UserInfoParam;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.quarinor.commons.bean.PhiEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.BackendServer;

import com.dorrotix.ddw.StandIn.Answer;
import static com.dorrotix.ddw.StandIn.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The API layer as the screens use it: AppAction to the stand-in server and back. */
@RunWith(RobolectricTestRunner.class)
public class AppActionTest {
    private BackendServer server;
    private final List<Integer> events = new ArrayList<>();
    private final AppAction action = AppAction.getInstance();

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
    }

    @Subscribe
    public void onEvent(PhiEvent<?> event) {
        events.add(event.getEventCode());
    }

    /** Signs up a new mobile and logs in, keeping the user as LoginActivity does. */
    private String signUpAndLogIn(String password) {
        String mobile = StandIn.newMobile();
        assertEquals(200, await(getCode(mobile)).code);
        Answer registered = new Answer();
        action.register(mobile, password, server.lastSms(mobile), new JsonCallback(registered));
        assertEquals("注册成功", await(registered).msg);
        Answer login = new Answer();
        action.login(mobile, password, new JsonCallback(login));
        assertEquals(200, await(login).code);
        PhiUserUtils.saveInfo(GsonUtils.fromJSON(PhiUser.class, login.data));
        return mobile;
    }

    private Answer getCode(String mobile) {
        Answer answer = new Answer();
        action.getVerifyCode(mobile, new JsonCallback(answer));
        return answer;
    }

    private Answer userInfo(String token) {
        Answer answer = new Answer();
        action.getGetUserInfo(new UserInfoParam.Builder().token(token).id(PhiUserUtils.getUserId()).build(), new JsonCallback(answer));
        return answer;
    }

    @Test
    public void newUserSignsUpLogsInAndTheSavedTokenIsAccepted() {
        String mobile = signUpAndLogIn("secret1");

        Answer details = await(userInfo(PhiUserUtils.getUserToken()));
        assertEquals(200, details.code);
        assertEquals(mobile, GsonUtils.fromJSON(PhiUser.class, details.data).getMobile());
    }

    @Test
    public void refusalsCarryTheServersMessage() {
        String mobile = StandIn.newMobile();
        await(getCode(mobile));
        Answer wrongCode = new Answer();
        action.register(mobile, "secret1", "000000".equals(server.lastSms(mobile)) ? "111111" : "000000", new JsonCallback(wrongCode));
        assertEquals("验证码错误", await(wrongCode).msg);

        String registered = signUpAndLogIn("secret1");
        assertEquals("该手机号已注册", await(getCode(registered)).msg);
        Answer again = new Answer();
        action.register(registered, "secret1", server.lastSms(registered), new JsonCallback(again));
        assertEquals("该手机号已注册", await(again).msg);

        Answer wrongPassword = new Answer();
        action.login(registered, "secret2", new JsonCallback(wrongPassword));
        assertEquals("手机号或密码错误", await(wrongPassword).msg);
    }

    @Test
    public void aBadTokenGives402AndEvent300() {
        signUpAndLogIn("secret1");
        EventBus.getDefault().register(this);
        try {
            assertEquals(402, await(userInfo("no-such-token")).code);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(Arrays.asList(300), events);
    }

    @Test
    public void offlineNothingIsSent() {
        ConnectivityManager cm = (ConnectivityManager) QuarinorApp.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = server.requests();

        Answer answer = getCode(StandIn.newMobile());

        assertEquals(-8888, answer.code);
        assertEquals("请检查网络", answer.msg);
        assertEquals(before, server.requests());
    }

    @Test
    public void aRequiredParamLeftEmptySendsNothing() throws Exception {
        int before = server.requests();
        Answer answer = userInfo("");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(answer.done);
        assertEquals(before, server.requests());
    }

    @Test
    public void anUnreachableServerReadsAsAnUnstableNetwork() {
        StandIn.pointAt("http://127.0.0.1:1/");
        Answer answer = await(getCode(StandIn.newMobile()));
        assertEquals(-8888, answer.code);
        assertEquals("当前网络连接不稳定，请稍后再试", answer.msg);
    }
}
