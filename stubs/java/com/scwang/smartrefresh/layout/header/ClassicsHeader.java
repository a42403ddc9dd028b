/*
 * Stand-in for SmartRefreshLayout's ClassicsHeader (see SmartRefreshLayout): SwipeRefreshLayout
 * draws its own indicator, so this header only stands for it.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader implements RefreshHeader {
    public ClassicsHeader(Context context) {
    }
}
