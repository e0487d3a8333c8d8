/*
 * Builds the intent used to bring the app to the foreground. When no activity is tracked as being
 * on top, it starts the splash screen as a fresh launcher entry. Otherwise it targets the activity
 * currently on top, so the user returns to where they were.
 */
package com.dornevik.kdt.business.main.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.dornevik.kdt.business.main.ui.SplashActivity
import com.youzan.mobile.app.lifecycle.AppLifecycleManager

object LaunchUtil {
    @JvmStatic
    fun createLaunchIntent(context: Context): Intent {
        val launchIntent: Intent
        val appMonitorManager = AppLifecycleManager.getInstance()
        if (appMonitorManager.topActivity == null) {
            launchIntent = Intent(context, SplashActivity::class.java)
            launchIntent.action = Intent.ACTION_MAIN
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK lets a non-activity context start it, and CLEAR_TOP removes anything
            // stacked above an existing splash instance.
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        } else {
            launchIntent = Intent(Intent.ACTION_MAIN)
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            // localClassName is relative to the package, so package "com.x" with local name
            // "ui.Home" yields the class "com.x.ui.Home".
            launchIntent.component = ComponentName(context.packageName,
                    "${context.packageName}.${AppLifecycleManager.getInstance().topActivity.localClassName}")
            // SINGLE_TOP reuses the instance already on top instead of creating a second copy.
            launchIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        return launchIntent
    }
}
