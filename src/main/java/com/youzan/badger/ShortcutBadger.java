package com.youzan.badger;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The count on the app's launcher icon: each notification shown with a badge adds one; the
 * launcher is told through the common badge broadcast (launchers that don't know it ignore it).
 */
public final class ShortcutBadger {

    private static final ShortcutBadger INSTANCE = new ShortcutBadger();

    private static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    private int count;

    private ShortcutBadger() {
    }

    public static ShortcutBadger getInstance() {
        return INSTANCE;
    }

    public synchronized int getCount() {
        return count;
    }

    /** Counts the notification in: it carries the new count, and the launcher is told. */
    public synchronized void applyNotification(Context context, Notification notification) {
        count++;
        if (notification != null) {
            notification.number = count;
        }
        applyBadge(context);
    }

    /** Tells the launcher the current count. */
    public synchronized void applyBadge(Context context) {
        if (context == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        Intent launch = pm == null ? null : pm.getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
