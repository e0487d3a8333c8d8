/*
 * A callback interface with one no-argument method for a refresh request.
 */
package com.youzan.mobile.zui.recyclerview.listener;

public interface OnRefreshListener {
    void onRefresh();
}
