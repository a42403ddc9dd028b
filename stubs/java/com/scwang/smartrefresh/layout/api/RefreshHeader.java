/* Stand-in for SmartRefreshLayout's RefreshHeader (see SmartRefreshLayout). */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
