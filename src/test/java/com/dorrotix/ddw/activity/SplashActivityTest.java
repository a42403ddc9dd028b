/*
 * Drives SplashActivity through Robolectric in two tests. The first launch shows a three-page
 * ViewPager guide, and its login entry appears only on the last page and starts LoginActivity.
 * Later launches have Constants.ISFIRST_RUN set to false. The test waits until the server's ad
 * image URL is stored, then checks that the ad screen moves on to LoginActivity in three ways: by
 * itself after four seconds of main-looper time, at once on skip, and without opening anything
 * when an ad with no link is tapped. Each relaunch first resets Constants.OPEN_ADV_STAMP to 0L.
 */
package com.dorrotix.ddw.activity;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.StandIn;
import com.dorrotix.ddw.constant.Constants;
import com.dorrotix.ddw.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.BackendServer;

import static com.dorrotix.ddw.StandIn.click;
import static com.dorrotix.ddw.StandIn.idleUntil;
import static com.dorrotix.ddw.StandIn.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launch: the guide on the first run, the server's ad on later ones. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void theFirstLaunchGuidesThroughThreePagesToLogin() {
        // setup() takes the activity through create, start and resume, so the pager and its
        // adapter exist before the asserts. Nothing is written to PrefUtils first, so the screen
        // reads its first-run state from Robolectric's empty preferences.
        SplashActivity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.splash_viewpager);
        View start = screen.findViewById(R.id.view_login);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());

        // Index 2 is the last of the three pages; with smooth scroll off the page changes at once,
        // so the visibility check right after sees the last-page state.
        pager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, start.getVisibility());
        long now = SystemClock.uptimeMillis();
        // A DOWN and UP pair at (1,1) sends the tap through the view's own touch handling rather
        // than calling performClick directly.
        start.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        start.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void laterLaunchesShowTheAdThenGoOnByThemselvesOrAtOnceOnSkip() throws Exception {
        BackendServer server = StandIn.server();
        // Marks the first run as done, so the next SplashActivity takes the ad path instead of the
        // guide.
        PrefUtils.putBoolean(Constants.ISFIRST_RUN, false);

        SplashActivity waited = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the "launch_screen" preference holds server.url() plus "files/ad.png", so
        // the ad address has been fetched and stored before the view checks.
        idleUntil(() -> PrefUtils.getString("launch_screen", "").equals(server.url() + "files/ad.png"));
        assertEquals(View.VISIBLE, waited.findViewById(R.id.start_bg).getVisibility());
        assertNull(shadowOf(waited).getNextStartedActivity());
        // Advancing the main looper by four seconds runs the delayed step that moves the splash on
        // to login; one line earlier nothing had been started yet.
        shadowOf(waited.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(LoginActivity.class.getName(), nextStarted(waited).getComponent().getClassName());

        // Puts the stored ad stamp back to 0L before each relaunch, so every launch starts from
        // the same stored state.
        PrefUtils.putLong(Constants.OPEN_ADV_STAMP, 0L);
        SplashActivity skipped = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Skip is clicked before any looper time passes, so the start of LoginActivity comes from
        // the skip and not from the timer.
        click(skipped, R.id.img_skip);
        assertEquals(LoginActivity.class.getName(), nextStarted(skipped).getComponent().getClassName());

        // An ad with no link: a tap on it opens nothing, and the launch goes on.
        PrefUtils.putLong(Constants.OPEN_ADV_STAMP, 0L);
        server.linkAd(false);
        try {
            SplashActivity unlinked = Robolectric.buildActivity(SplashActivity.class).setup().get();
            View ad = unlinked.findViewById(R.id.start_bg);
            // Waits for the ad view to get a click listener, so the tap below lands on a live
            // handler.
            idleUntil(ad::hasOnClickListeners);
            ad.performClick();
            assertNull(shadowOf(unlinked).getNextStartedActivity());
            shadowOf(unlinked.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(LoginActivity.class.getName(), nextStarted(unlinked).getComponent().getClassName());
        } finally {
            // Restores linked ads even if an assert fails, so later tests get the usual ad.
            server.linkAd(true);
        }
    }
}
