/*
 * Handles two debug broadcasts and acts only when the "package_name" extra equals this app's
 * package name. The PATCH action only obtains the TinkerManager instance. The RESTART action
 * schedules the app's launch activity through AlarmManager about 100 ms ahead, then ends the
 * process with System.exit so the app starts again fresh. A missing bundle, launch intent or
 * AlarmManager makes it return early, with a log entry for the last two.
 */
package com.youzan.hotpatch.debug;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tinker.lib.util.TinkerLog;
import com.youzan.hotpatch.TinkerManager;

public class DebugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        // TextUtils.equals accepts null. An absent package_name therefore compares unequal to the
        // real package name, and the broadcast is ignored.
        if (!TextUtils.equals(extras.getString("package_name"), context.getPackageName())) {
            return;
        }

        final String action = intent.getAction();
        if ("com.youzan.tinker.client.DebugReceiver.PATCH".equals(action)) {
            TinkerManager.getInstance();
        } else if ("com.youzan.tinker.client.DebugReceiver.RESTART".equals(action)) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent == null) {
                TinkerLog.v("DebugReceiver", "no launchIntent");
                return;
            }

            // NEW_TASK lets the activity start from a non-Activity context. CLEAR_TOP and
            // SINGLE_TOP reuse an existing instance at the top of the task.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // FLAG_CANCEL_CURRENT replaces any pending intent already registered with the same
            // request code.
            PendingIntent restartIntent = PendingIntent.getActivity(context,
                    39030, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (mgr == null) {
                TinkerLog.v("DebugReceiver", "no AlarmManager");
                return;
            }

            // The alarm has to be registered before System.exit. Without it, nothing relaunches
            // the app after the process dies.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
            System.exit(0);
        }
    }
}
