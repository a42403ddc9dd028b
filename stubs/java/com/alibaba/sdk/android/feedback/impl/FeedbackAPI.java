/*
 * Plain stand-in for the Aliyun feedback SDK, a service that is not here: it takes what the app
 * hands it and opens nothing.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;

import java.util.concurrent.Callable;

public class FeedbackAPI {
    public static int openCount;

    public static void addErrorCallback(FeedbackErrorCallback callback) {
    }

    public static void addLeaveCallback(Callable callback) {
    }

    public static void init(Application application, String appKey, String appSecret) {
    }

    /** The feedback page is the service's; here nothing opens, the request is only counted. */
    public static void openFeedbackActivity() {
        openCount++;
    }
}
