/*
 * Checks the event codes the app posts on the default EventBus as a plain Activity goes to the
 * background and comes back. The test registers itself, drives the lifecycle, then compares the
 * codes its subscriber recorded, in the order they arrived.
 */
package com.dorrotix.ddw;

import android.app.Activity;

import com.quarinor.commons.bean.PhiEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QuarinorAppTest {
    /**
     * Filled by onEvent on each PhiEvent, in posting order.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(PhiEvent<?> event) {
        events.add(event.getEventCode());
    }

    @Test
    public void theAppTellsGoingToTheBackgroundAndComingBack() {
        EventBus.getDefault().register(this);
        try {
            ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
            screen.pause().stop();
            screen.restart().start().resume();
        } finally {
            // Unregistering in finally keeps this instance from receiving other tests' events even
            // when a lifecycle step throws.
            EventBus.getDefault().unregister(this);
        }
        // One 410 for the first time the screen comes up, 400 when it goes to the background, and
        // 410 again when it comes back.
        assertEquals(Arrays.asList(410, 400, 410), events);
    }
}
