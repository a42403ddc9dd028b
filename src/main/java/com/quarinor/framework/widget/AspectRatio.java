package com.quarinor.framework.widget;

import android.view.View.MeasureSpec;

/**
 * A height-to-width (or width-to-height) ratio for the X* layouts.
 */
public class AspectRatio {
    private final double ratio;
    private final boolean widthBased;

    private AspectRatio(double ratio, boolean widthBased) {
        this.ratio = ratio;
        this.widthBased = widthBased;
    }

    /**
     * @param widthBased true: height = width * ratio; false: width = height * ratio
     */
    public static AspectRatio makeAspectRatio(double ratio, boolean widthBased) {
        return new AspectRatio(ratio, widthBased);
    }

    /** Turns the parent's measure specs into exact specs that keep the ratio. */
    int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.EXACTLY;
        if (widthBased) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            return new int[]{MeasureSpec.makeMeasureSpec(width, mode),
                    MeasureSpec.makeMeasureSpec((int) (width * ratio), mode)};
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        return new int[]{MeasureSpec.makeMeasureSpec((int) (height * ratio), mode),
                MeasureSpec.makeMeasureSpec(height, mode)};
    }
}
