/*
 * Decides when to look for a new app version and shows the update dialog. checkAndShowUpdate
 * checks a caller flag and a stored time, registers a listener with UpdateEventCenter, then starts
 * a silent check. The listener's callbacks write WSC_VERSION_DIALOG_SHOW_TIME, and the next call
 * reads that key, which limits checks to about one a day.
 */
package com.dornevik.kdt.medium.remote.update;

import android.app.Activity;
import android.content.Context;

import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.apub.updatelib.UpdateEventCenter;
import com.youzan.apub.updatelib.UpdateListener;
import com.youzan.apub.updatelib.UpdateManager;
import com.youzan.apub.updatelib.updater.AppUpdater;

/**
 * 应用版本更新管理
 *
 */
public class AppUpdateUtil {
    public static void checkAndShowUpdate(final Activity activity, boolean isSplashIgnoreChecked) {
        // 如果忽略检查，不再弹框
        if (isSplashIgnoreChecked) {
            return;
        }
        final PrefUtils prefs = PrefUtils.getApp();
        // This is 0 when the key was never written, so the first call always passes the one-day
        // test.
        long showTime = prefs.getLong("WSC_VERSION_DIALOG_SHOW_TIME", 0L);
        // 如果距上次显示不足一天，不再弹框
        if (System.currentTimeMillis() - showTime < 86400000L) {
            return;
        }
        // The listener is registered before the check starts, under the class's simple name, and
        // the unregister call below uses the same key.
        UpdateEventCenter.getInstance().registerUpdateListener(activity, new UpdateListener() {
            @Override
            public void onUpdateAvailable(int version, String whatsUpdate, String pkg, String releaseNotes,
                                          int postForce) {
                showUpdater(activity, version, releaseNotes, pkg, whatsUpdate, postForce);
                UpdateEventCenter.getInstance().unregisterUpdateListener(activity, AppUpdateUtil.class.getSimpleName());
                // Only a postForce of 1 counts as forced; storing 0 makes now − 0 far exceed
                // 86400000, so the next call checks again.
                if (postForce == 1) {
                    // 如果是强制更新，不记录显示时间，每次启动都弹框
                    prefs.putValue("WSC_VERSION_DIALOG_SHOW_TIME", 0L);
                } else {
                    // 记录检查更新弹框显示时间
                    prefs.putValue("WSC_VERSION_DIALOG_SHOW_TIME", System.currentTimeMillis());
                }
            }

            @Override
            public void onUpdateAvailableWithPage(int version, String whatsUpdate, String pkg, String releaseNotes,
                                                  int postForce, String page) {

            }

            @Override
            public void onError(Throwable throwable) {
                // No time is stored on error, so the next call checks again at once.
                LogUtils.reportCrash("AppUpdateUtil", "ERR", throwable);
            }

            @Override
            public void onCheckNoUpdate() {
                // 标记检查过版本
                prefs.putValue("WSC_VERSION_DIALOG_SHOW_TIME", System.currentTimeMillis());
            }
        }, AppUpdateUtil.class.getSimpleName());
        UpdateManager.getInstance().checkUpdateSilently(false);
    }

    /**
     * A postForce of 1 builds a forced dialog and any other value a normal one; the title is a
     * fixed Unicode-escaped string.
     */
    public static void showUpdater(Context context, int version, String whatsUpdate, String pkg,
                                   String releaseNotes, int postForce) {
        new AppUpdater.Builder(context).setPackageId(version).setMessage(releaseNotes).setVersionName(whatsUpdate)
                .setUrl(pkg).setForce(postForce == 1).setTitle("\u7248\u672c\u66f4\u65b0").build().start();
    }
}
