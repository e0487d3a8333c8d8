package com.youzan.weex.hotreload;

/**
 * Told when the Weex dev server reports that the page's bundle changed. May be called off the
 * main thread.
 */
public interface HotRefreshCallback {
    void onRefresh();
}
