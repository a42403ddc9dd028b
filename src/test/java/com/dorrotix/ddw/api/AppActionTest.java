/*
 * Checks that AppAction's guards stop a call before anything is sent. With the active network set
 * to none, getVerifyCode answers its callback with code -8888 and the message "请检查网络". A
 * getUserInfo call with an empty token never completes. In both cases the server's request count
 * stays the same. The helpers pass a StandIn Answer, wrapped in a JsonCallback, for AppAction to
 * fill.
 */
package com.dorrotix.ddw.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dorrotix.ddw.QuarinorApp;
import com.dorrotix.ddw.StandIn;
import com.dorrotix.ddw.api.param.UserInfoParam;
import com.dorrotix.ddw.utils.PhiUserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

import com.dorrotix.ddw.StandIn.Answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The API layer before anything is sent: offline, and with a required param left empty. */
@RunWith(RobolectricTestRunner.class)
public class AppActionTest {
    private BackendServer server;
    private final AppAction action = AppAction.getInstance();

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
    }

    /**
     * The returned Answer is filled by the JsonCallback when AppAction reports back; callers read
     * code, msg and done from it.
     */
    private Answer getCode(String mobile) {
        Answer answer = new Answer();
        action.getVerifyCode(mobile, new JsonCallback(answer));
        return answer;
    }

    private Answer userInfo(String token) {
        Answer answer = new Answer();
        action.getUserInfo(new UserInfoParam.Builder().token(token).id(PhiUserUtils.getUserId()).build(), new JsonCallback(answer));
        return answer;
    }

    @Test
    public void offlineNothingIsSent() {
        ConnectivityManager cm = (ConnectivityManager) QuarinorApp.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how Robolectric's ConnectivityManager shadow reports being
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The request count is taken before and after the call, to show that nothing reached the
        // server.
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
        // The sleep gives any background request time to start, and idling the main looper
        // delivers any posted callback; done still being false then means no answer was produced.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(answer.done);
        assertEquals(before, server.requests());
    }
}
