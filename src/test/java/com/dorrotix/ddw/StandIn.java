package com.dorrotix.ddw;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrotix.ddw.activity.LoginActivity;
import com.dorrotix.ddw.activity.RegisterActivity;
import com.dorrotix.ddw.api.AppAction;
import com.dorrotix.ddw.api.JsonCallback;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.dorrotix.ddw.api.ServerConfiger;
import com.dorrotix.ddw.api.param.AccountImportParam;
import com.dorrotix.ddw.api.param.DevBindParam;
import com.dorrotix.ddw.api.param.PlatformBindParam;
import com.dorrotix.ddw.api.param.PlatformVerifyCodeParam;
import com.dorrotix.ddw.utils.PhiUserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import okhttp3.Request;
import standin.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' side of the backend stand-in: one server for the JVM, ServerConfiger pointed at it,
 * and the main looper pumped until an answer has arrived.
 */
public final class StandIn {
    private static BackendServer server;
    private static final AtomicInteger mobiles = new AtomicInteger();
    private static final AtomicInteger addresses = new AtomicInteger();
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    public static synchronized BackendServer server() throws IOException {
        if (server == null) {
            server = BackendServer.start();
        }
        pointAt(server.url());
        return server;
    }

    /** Every server address of the app, production and test. */
    public static void pointAt(String url) {
        ServerConfiger.SERVER_URL_PRODUCTION = ServerConfiger.SERVER_URL_TEST = url;
        ServerConfiger.SERVER_URL_PAY_PRODUCTION = ServerConfiger.SERVER_URL_PAY_TEST = url;
        ServerConfiger.SERVER_URL_DDW_PRODUCTION = ServerConfiger.SERVER_URL_DDW_TEST = url;
        ServerConfiger.SERVER_URL_CHECKVERSION = ServerConfiger.SERVER_URL_CHECKVERSION_TEST = url;
        ServerConfiger.IS_HOLIDAY = ServerConfiger.IS_HOLIDAY_TEST = url + "public/appVersion/isHoliday";
        ServerConfiger.URL_MALL_PRODUCTION = ServerConfiger.URL_MALL_TEST = url + "mall?channel_type=ddw";
    }

    /** A mobile number no test has used yet. */
    public static String newMobile() {
        return String.format("139%08d", mobiles.incrementAndGet());
    }

    /** An address no test has imported yet: "0xab" and 38 digits. */
    public static String newAddress() {
        return String.format("0xab%038d", addresses.incrementAndGet());
    }

    /** Starts a screen as Android would; closeScreens ends it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Destroys the screens the test opened, so that none stays subscribed to the app's events
     * (EventBus outlives a test) and answers another test's.
     */
    public static void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        screens.clear();
    }

    /** Fills the sign-up form with the SMS code the server sent, submits, and returns what opens. */
    public static Intent signUp(String mobile, String password) {
        forgetStarted();
        RegisterActivity screen = open(RegisterActivity.class, null);
        type(screen, R.id.register_username_edit, mobile);
        click(screen, R.id.tv_get_code);
        idleUntil(() -> server.lastSms(mobile) != null);
        type(screen, R.id.register_code_edit, server.lastSms(mobile));
        type(screen, R.id.register_password_edit, password);
        type(screen, R.id.repeat_password_edit, password);
        click(screen, R.id.register_commit_btn);
        return nextStarted(screen);
    }

    /** Fills the login form and submits it. */
    public static LoginActivity logIn(String mobile, String password) {
        forgetStarted();
        LoginActivity screen = open(LoginActivity.class, null);
        type(screen, R.id.login_username_edit, mobile);
        type(screen, R.id.login_password_edit, password);
        click(screen, R.id.login_commit_btn);
        return screen;
    }

    /** Runs the main looper until done, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("no answer in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What a screen's callback gets. */
    public static class Answer implements OnDataGetCallback {
        public boolean done;
        public int code;
        public String data;
        public String msg;

        @Override
        public void onBefore(Request request, int id) {
        }

        @Override
        public void onResponse(String response, String metadataBean, String msg) {
            done = true;
            code = 200;
            data = response;
            this.msg = msg;
        }

        @Override
        public void onError(int code, String msg) {
            done = true;
            this.code = code;
            this.msg = msg;
        }
    }

    public static Answer await(Answer answer) {
        idleUntil(() -> answer.done);
        return answer;
    }

    /** Sends a request through AppAction as a screen does and waits for its answer. */
    public static Answer ask(BiConsumer<AppAction, JsonCallback> request) {
        Answer answer = new Answer();
        request.accept(AppAction.getInstance(), new JsonCallback(answer));
        return await(answer);
    }

    public static Answer bindDevice(String sn, String code) {
        return ask((action, callback) -> action.deviceBind(new DevBindParam.Builder().token(PhiUserUtils.getUserToken())
                .userName(PhiUserUtils.getUserName()).nassn(sn).activeString(code).build(), callback));
    }

    public static Answer importAccount(String address, String name) {
        return ask((action, callback) -> action.importAccount(new AccountImportParam.Builder()
                .token(PhiUserUtils.getUserToken()).accountAddress(address).accountName(name).build(), callback));
    }

    public static Answer sendPlatformCode(String phone) {
        return ask((action, callback) -> action.getPlatformVerifyCode(new PlatformVerifyCodeParam.Builder()
                .token(PhiUserUtils.getUserToken()).platformAccount(phone).build(), callback));
    }

    public static Answer bindPlatform(String platform, String phone, String code) {
        return ask((action, callback) -> action.bindPlatform(new PlatformBindParam.Builder().token(PhiUserUtils.getUserToken())
                .platformCode(platform).platformAccount(phone).verificationCode(code).build(), callback));
    }

    /** Brings an opened screen back to the front, as closing the one above it does. */
    public static void comeBack(Activity screen) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                controller.pause().resume();
            }
        }
    }

    /** Waits for a toast with the text. */
    public static void toastSaid(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types into a screen's text field. */
    public static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Taps a screen's view and lets the main looper run what the tap posted. */
    public static void click(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** Taps a view and lets the main looper run what the tap posted. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The inline message of a form, or "" while it is hidden. */
    public static String tips(View root) {
        TextView tips = root.findViewById(R.id.tv_tips);
        return tips.getVisibility() == View.VISIBLE ? tips.getText().toString() : "";
    }

    public static String tips(Activity screen) {
        return tips(screen.getWindow().getDecorView());
    }

    /** The screen's list, once it shows that many rows. */
    public static RecyclerView list(Activity screen, int rows) {
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> (list[0] = screen.findViewById(R.id.mRecyclerView)) != null && list[0].getAdapter().getItemCount() == rows);
        return list[0];
    }

    /** A view in the dialog that the screen shows under the tag. */
    public static View dialogView(FragmentActivity screen, String tag, int id) {
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.getDialog().findViewById(id);
    }

    /** A list's row, once the list is laid out on a phone's screen. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drops the screens started so far, which the app's one list of them still holds. */
    private static void forgetStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Waits for the screen to start another one and returns its intent. */
    public static Intent nextStarted(Activity screen) {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }
}
