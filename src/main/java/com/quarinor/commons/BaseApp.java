/*
 * A subclass gets a static context, set at the start of onCreate, and background and foreground
 * hooks driven by a counter of started activities. onCreateProcess runs last, after both are in
 * place.
 */
package com.quarinor.commons;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Application base: one process-wide context, and hooks for the app going to the background (its
 * last started activity stops) and coming back to the foreground (one starts again).
 */
public abstract class BaseApp extends Application {
    /**
     * Null until onCreate runs, so context() returns null to code that runs earlier.
     */
    private static BaseApp sInstance;
    /**
     * Counts activities that are started and not yet stopped.
     */
    private int mStartedActivities;

    public static Context context() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment reports foreground only on the step from 0 to 1. For example,
                // a second activity starting moves the count from 1 to 2 and reports nothing.
                if (mStartedActivities++ == 0) {
                    onGotoForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The pre-decrement reports background only on the step from 1 to 0. When one
                // activity opens another, the new one starts before the old one stops, so the
                // count goes 1, 2, 1 and never reaches 0.
                if (--mStartedActivities == 0) {
                    onGotoBackground();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Runs after sInstance and the callbacks are set, so subclass setup can already use
        // context().
        onCreateProcess();
    }

    protected abstract void onCreateProcess();

    protected abstract void onGotoBackground();

    protected abstract void onGotoForeground();
}
