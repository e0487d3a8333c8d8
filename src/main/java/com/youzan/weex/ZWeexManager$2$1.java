package com.youzan.weex;

import android.app.Activity;

/**
 * Debug log listener tied to one activity; it sends each message to that activity's UI thread.
 */
class ZWeexManager$2$1 implements ZWeexLog.ZWeexLogListener {
    final ZWeexManager$2 outer;
    final Activity val$activity;

    ZWeexManager$2$1(ZWeexManager$2 this$0, Activity activity) {
        this.outer = this$0;
        this.val$activity = activity;
    }

    @Override
    public void onLog(String str) {
        this.val$activity.runOnUiThread(new ZWeexManager$2$1$1(this, str));
    }
}
