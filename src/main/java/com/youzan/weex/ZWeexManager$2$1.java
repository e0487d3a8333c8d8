/*
 * Log listener tied to one activity that moves each message onto that activity's UI thread, where
 * it becomes a toast.
 */
package com.youzan.weex;

import android.app.Activity;

class ZWeexManager$2$1 implements ZWeexLog.ZWeexLogListener {
    final ZWeexManager$2 outer;
    final Activity activity;

    ZWeexManager$2$1(ZWeexManager$2 callbacks, Activity activity) {
        this.outer = callbacks;
        this.activity = activity;
    }

    @Override
    public void onLog(String message) {
        this.activity.runOnUiThread(new ZWeexManager$2$1$1(this, message));
    }
}
