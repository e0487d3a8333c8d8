/*
 * Tells whether a refresh layout is in its Refreshing state.
 */
package com.youzan.mobile.zanim.ext

import com.scwang.smartrefresh.layout.constant.RefreshState
import com.youzan.wantui.widget.YzRefreshLayout

fun YzRefreshLayout.isRefreshing(): Boolean {
    return state.equals(RefreshState.Refreshing)
}
