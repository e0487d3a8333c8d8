/*
 * Downloads the app's update package and hands it to the system package installer, showing
 * progress in a notification. onStartCommand returns early if a download is already under way, no
 * update package is pending, or the update is already installed. A recent, parseable APK already
 * at the update path is installed at once. Otherwise the service posts a progress notification and
 * starts DownloadThread, which repeats the checks and streams the file from the update_address
 * resource to the update path with Ion.
 */
package com.dornevik.kdt.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.koushikdutta.ion.Ion;
import com.dornevik.kdt.KDTApplication;
import com.dornevik.kdt.R;
import com.dornevik.kdt.utils.Bootstrap;
import com.dornevik.kdt.utils.TimeUtils;
import com.dornevik.kdt.utils.UpdateChecker;

import java.io.File;
import java.util.Date;

public class UpdateAppService extends Service {

    /**
     * Static so every service instance sees it. It is set when a download begins, and while it is
     * set onStartCommand ignores new starts.
     */
    static boolean downloading = false;
    NotificationManager notificationManager = null;
    PendingIntent contentIntent = null;
    Notification notification = null;
    /**
     * Loaded in onStartCommand before the notification is built, then formatted with the progress
     * value.
     */
    String progressFormat = null;
    File apkFile = null;

    Handler handler = new UpdateHandler(this);
    private UpdateChecker.UpdateListener callback = new UpdateCallback(this);

    class DownloadThread extends Thread {
        @Override
        public void run() {

            if (Bootstrap.hasUpdatePackage() && !Bootstrap.isUpdateInstalled()) {
                apkFile = new File(Bootstrap.getUpdateApkPath());

                if (apkFile.exists() && apkFile.isFile() && isApkValid(apkFile.getPath())) {
                    installApk(apkFile);
                } else {
                    downloading = true;
                    // Ion runs the request asynchronously; progress and completion go to
                    // ProgressListener and DownloadCallback, both built with this thread.
                    Ion.with(getApplicationContext()).load(getApplicationContext().getString(R.string.update_address)).progress(new ProgressListener(this)).write(apkFile).setCallback(new DownloadCallback(this));
                }
            }

            // Because the download is asynchronous, this is reached as soon as the request is
            // queued.
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * An APK counts as valid only if it was modified within the last ten minutes and
     * PackageManager can parse it as a package archive. A null result or any exception gives
     * false.
     */
    private boolean isApkValid(String apkPath) {
        if (isFileStale(apkPath)) {
            return false;
        } else {
            try {
                PackageManager pm = getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                return (info != null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean isFileStale(String apkPath) {
        File apkFile = new File(apkPath);
        long lastModified = apkFile.lastModified();
        Date now = new Date();
        long nowTime = now.getTime();
        // 10分钟以上离上次修改时间算作过期
        return nowTime - lastModified > 600000;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (downloading) {
            return super.onStartCommand(intent, flags, startId);
        }

        progressFormat = getApplicationContext().getString(R.string.download_progress);

        if (!Bootstrap.hasUpdatePackage()) {
            return super.onStartCommand(intent, flags, startId);
        } else if (Bootstrap.isUpdateInstalled()) {
            return super.onStartCommand(intent, flags, startId);
        }
        // This local shadows the apkFile field, which only DownloadThread assigns.
        File apkFile = new File(Bootstrap.getUpdateApkPath());
        if (apkFile.exists() && apkFile.isFile() && isApkValid(apkFile.getPath())) {
            installApk(apkFile);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        notificationManager = KDTApplication.getInstance().getNotificationManager();

        notification = new Notification();
        notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.update_app_notification);

        Intent intent1 = new Intent();
        intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent1.setClass(getApplication().getApplicationContext(), UpdateAppService.class);
        // Tapping the notification starts this service again, and that start returns early while
        // downloading is set.
        contentIntent = PendingIntent.getService(this,
                R.string.app_name, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.icon = R.drawable.app_icon;
        notification.when = System.currentTimeMillis();
        notification.tickerText = getApplicationContext().getString(R.string.download_start);
        notification.contentIntent = contentIntent;
        // The bar has a maximum of 100 and starts at 0, so progress is expressed in percent.
        notification.contentView.setProgressBar(R.id.app_update_progress, 100, 0, false);
        notification.contentView.setTextViewText(R.id.app_update_progress_text, String.format(progressFormat, 0) + "%");
        notification.contentView.setTextViewText(R.id.app_update_time, TimeUtils.formatNow());

        // Cancelling and then notifying under the same id replaces any earlier update
        // notification.
        notificationManager.cancel(R.id.app_name);
        notificationManager.notify(R.id.app_name, notification);

        DownloadThread thread = new DownloadThread();
        thread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    private void installApk(File apkFile) {
        Uri uri = Uri.fromFile(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A new task is required because the installer activity is started from a service context
        // rather than an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

}
