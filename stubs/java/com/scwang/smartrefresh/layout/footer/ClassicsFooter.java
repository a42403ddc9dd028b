/*
 * Stand-in for SmartRefreshLayout's ClassicsFooter (see SmartRefreshLayout): SwipeRefreshLayout
 * has no footer, so this one only stands for it.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter implements RefreshFooter {
    public ClassicsFooter(Context context) {
    }

    public ClassicsFooter setDrawableSize(float size) {
        return this;
    }
}
