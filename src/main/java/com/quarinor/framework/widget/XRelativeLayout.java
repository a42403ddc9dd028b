/*
 * A RelativeLayout whose measure specs can be replaced by an AspectRatio before RelativeLayout
 * measures itself and its children.
 */
package com.quarinor.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can keep an aspect ratio.
 */
public class XRelativeLayout extends RelativeLayout {
    private AspectRatio mRatio;

    public XRelativeLayout(Context context) {
        super(context);
    }

    public XRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * requestLayout makes the new ratio apply at the next measure pass. Passing null returns to
     * plain RelativeLayout measuring.
     */
    public void setRatio(AspectRatio ratio) {
        mRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // measure returns the width spec at index 0 and the height spec at index 1.
            int[] specs = mRatio.measure(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(specs[0], specs[1]);
        }
    }
}
