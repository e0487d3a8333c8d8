/*
 * Runs a callback once when the screen turns off, using a broadcast receiver that is registered on
 * construction and removes itself after its first delivery.
 */
package com.youzan.hotpatch.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.youzan.hotpatch.log.Logger;

public class ScreenUtils {

    public static class ScreenState {

        public interface IOnScreenOff {
            void onScreenOff();
        }

        public ScreenState(final Context context, final IOnScreenOff onScreenOff) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // A null intent is treated as an empty action, so it is logged and skipped
                        // instead of throwing.
                        String action = intent == null ? "" : intent.getAction();
                        Logger.logInfo("ScreenUtils", "ScreenReceiver action [%s] ", action);
                        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                            if (onScreenOff != null) {
                                onScreenOff.onScreenOff();
                            }
                        }
                        // Unregisters after any delivery, matched or not, so the callback fires at
                        // most once per ScreenState.
                        context.unregisterReceiver(this);
                    }
                }, filter);
        }
    }
}
