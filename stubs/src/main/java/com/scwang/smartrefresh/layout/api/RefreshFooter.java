// Stand-in for SmartRefreshLayout 1.1.0 (not served): a pull-up load-more footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** @return true when the footer shows the no-more-data look itself */
    boolean setNoMoreData(boolean noMoreData);
}
