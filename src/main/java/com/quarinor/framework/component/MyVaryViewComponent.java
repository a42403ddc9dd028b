/*
 * Wraps a VaryViewHelperController built on the target view and keeps an integer code for the
 * overlay that is showing. Each show method delegates to the controller and then updates the code.
 * The code changes only when that call returns normally, or, for the custom layouts, when it
 * reports success.
 */
package com.quarinor.framework.component;

import android.support.annotation.NonNull;
import android.view.View;

import com.quarinor.framework.R;
import com.quarinor.framework.varyview.VaryViewHelperController;

public class MyVaryViewComponent {
    /**
     * Starts at 0, so a new component reports the success state before any show call.
     */
    private int mState = 0;
    private VaryViewHelperController mVaryViewHelperController = null;

    public MyVaryViewComponent(@NonNull View targetView) {
        mVaryViewHelperController = new VaryViewHelperController(targetView);
    }

    /**
     * Returns the code from the last show call that completed.
     */
    public int getCurVaryViewState() {
        return mState;
    }

    public void showLoading() {
        // Uses the shared default loading text.
        showLoading(R.string.common_loading_message);
    }

    public void showLoading(int resId) {
        if (mVaryViewHelperController == null) {
            throw new IllegalArgumentException("You must return a right target view for loading");
        }
        // Any failure while showing is swallowed, and the state stays as it was.
        try {
            mVaryViewHelperController.showLoading(resId);
            // 1: loading
            mState = 1;
        } catch (Exception e) {
        }
    }

    /**
     * No result is checked here: an exception from the controller skips the state update,
     * otherwise the state becomes 3.
     */
    public void showEmpty(String msg, int iconId, View.OnClickListener onClickListener) {
        if (mVaryViewHelperController == null) {
            throw new IllegalArgumentException("You must return a right target view for loading");
        }
        mVaryViewHelperController.showCommonMsgView(msg, iconId, onClickListener);
        // 3: no data
        mState = 3;
    }

    public void showEmptyCustom(int layoutId, int msgViewId, String msg, int clickViewId,
                                View.OnClickListener listener) {
        if (mVaryViewHelperController == null) {
            throw new IllegalArgumentException("You must return a right target view for loading");
        }
        // False means the controller printed and swallowed a failure and showed nothing, so the
        // previous state is kept.
        if (!mVaryViewHelperController.showCustomMsgView(layoutId, msgViewId, msg, clickViewId, listener)) {
            return;
        }
        mState = 3;
    }
    
    public void showErrorCustom(int layoutId, int msgViewId, String msg, int clickViewId,
                                View.OnClickListener listener) {
        if (mVaryViewHelperController == null) {
            throw new IllegalArgumentException("You must return a right target view for loading");
        }
        // The controller logs and swallows its own errors; the state is set only when the view
        // was shown.
        if (!mVaryViewHelperController.showCustomMsgView(layoutId, msgViewId, msg, clickViewId, listener)) {
            return;
        }
        // 2: error
        mState = 2;
    }
    
    public void showSuccess() {
        if (mVaryViewHelperController == null) {
            throw new IllegalArgumentException("You must return a right target view for loading");
        }
        // Puts the original target view back in place of any overlay.
        mVaryViewHelperController.restore();
        // 0: success
        mState = 0;
    }
}
