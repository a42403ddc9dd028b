/* Plain stand-in for the feedback SDK's error codes (see FeedbackAPI). */
package com.alibaba.sdk.android.feedback.util;

public enum ErrorCode {
}
