/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (not served as a jar): the calls
 * that the refresh and load-more listeners make on the layout.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    ViewGroup getLayout();

    /**
     * Void here; the library's returns the RefreshLayout for chaining.
     */
    void setEnableLoadMore(boolean enabled);

    void finishRefresh();

    void finishLoadMore();

    void resetNoMoreData();
}
