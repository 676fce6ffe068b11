// Stand-in for SmartRefreshLayout 1.x's RefreshLayout: no registry serves the library.
package com.scwang.smartrefresh.layout.api;

/** What refresh and load-more listeners may do with the layout that called them. */
public interface RefreshLayout {
    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout finishRefresh();

    /** Ends the refresh after {@code delayed} milliseconds (both forms clear the no-more-data state). */
    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();

    /** Ends loading and stops further load-more calls until {@code setNoMoreData(false)}. */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /** Starts a refresh as if the user had pulled down; false if refreshing is off or busy. */
    boolean autoRefresh();
}
