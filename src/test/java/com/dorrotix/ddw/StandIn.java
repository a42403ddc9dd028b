package com.dorrotix.ddw;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorrotix.ddw.api.ServerConfiger;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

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

    /** Types into a screen's text field. */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps a view and lets the main looper run what the tap posted. */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen to start another one and returns its intent. */
    public static Intent nextStarted(Activity screen) {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }
}
