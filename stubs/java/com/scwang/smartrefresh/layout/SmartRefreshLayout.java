/*
 * Stand-in for SmartRefreshLayout 1.x, which no registry serves: the members the app calls, over
 * the support library's SwipeRefreshLayout.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (sHeaderCreator != null) {
            sHeaderCreator.createRefreshHeader(context, this);
        }
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    /** SwipeRefreshLayout has no footer for loading more, so no footer is made. */
    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
    }

    /** The first colour is the indicator's background, the others its arrow. */
    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        if (colorIds.length > 0) {
            setProgressBackgroundColorSchemeResource(colorIds[0]);
        }
        if (colorIds.length > 1) {
            int[] arrow = new int[colorIds.length - 1];
            System.arraycopy(colorIds, 1, arrow, 0, arrow.length);
            setColorSchemeResources(arrow);
        }
        return this;
    }

    /** A pull runs the listener; finishRefresh() hides the indicator again. */
    public RefreshLayout setOnRefreshListener(
            final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    /** SwipeRefreshLayout cannot load more, so load-more stays off whatever is asked. */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        return this;
    }
}
