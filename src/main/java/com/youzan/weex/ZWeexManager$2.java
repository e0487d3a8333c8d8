/*
 * Activity lifecycle callbacks that keep the debug log listener and log viewer following the
 * foreground activity. When debug is on, starting or resuming an activity points log toasts at it,
 * and resuming also attaches the log viewer with no render, while pausing clears the listener and
 * releases the viewer. The debug flag is checked on each event, so toggling it takes effect at the
 * next transition.
 */
package com.youzan.weex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

class ZWeexManager$2 implements Application.ActivityLifecycleCallbacks {
    final ZWeexManager outer;

    ZWeexManager$2(ZWeexManager manager) {
        this.outer = manager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (ZDevTool.isDebugEnabled()) {
            ZWeexLog.setListener(new ZWeexManager$2$1(this, activity));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (ZDevTool.isDebugEnabled()) {
            ZDevTool.bindRender(activity, null);
            ZWeexLog.setListener(new ZWeexManager$2$1(this, activity));
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (ZDevTool.isDebugEnabled()) {
            ZWeexLog.setListener(null);
            ZDevTool.closeLogViewer(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
