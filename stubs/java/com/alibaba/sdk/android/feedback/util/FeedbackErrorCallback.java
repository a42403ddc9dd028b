/* Plain stand-in for the feedback SDK's error callback (see FeedbackAPI). */
package com.alibaba.sdk.android.feedback.util;

import android.content.Context;

public interface FeedbackErrorCallback {
    void onError(Context context, String message, ErrorCode errorCode);
}
