/*
 * Listener contract notified when the app moves between foreground and background.
 */
package com.youzan.mobile.app.lifecycle;

/**
 * 应用生命周期
 */
public interface AppLifecycleCallbacks {
    void onEnterBackground();

    void onEnterForeground();
}
