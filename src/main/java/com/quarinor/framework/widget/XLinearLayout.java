/*
 * Measures itself as a LinearLayout, but when a ratio is set it first swaps the parent's specs for
 * exact ones from AspectRatio.measure. Children are then laid out inside that fixed size.
 */
package com.quarinor.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that can keep an aspect ratio.
 */
public class XLinearLayout extends LinearLayout {
    private AspectRatio mRatio;

    public XLinearLayout(Context context) {
        super(context);
    }

    public XLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(AspectRatio ratio) {
        mRatio = ratio;
        // Asks for a new layout pass so the ratio takes effect at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // For example, a width-based ratio of 0.5 with a 400 px width measures exactly 400 by
            // 200.
            int[] specs = mRatio.measure(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(specs[0], specs[1]);
        }
    }
}
