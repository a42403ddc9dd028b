/*
 * Stand-in for the LoadingLayout library (com.weavey), which no registry serves: the app only places
 * it around a screen's content and calls none of its members, so it is a plain FrameLayout.
 */
package com.weavey.loading.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LoadingLayout extends FrameLayout {

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
