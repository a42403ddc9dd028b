/* Stand-in for SmartRefreshLayout's RefreshFooter (see SmartRefreshLayout). */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
