/*
 * Downloads an update APK into a per-version directory and reports progress, completion and
 * failure through UpdateEventCenter. The bytes go via HttpServer into a name_tmp file, which is
 * renamed to the final .apk only on success. An existing non-empty .apk is therefore treated as
 * finished and reused. When the custom-config flag is on, the worker also drives a progress
 * notification and launches the installer itself. The notification manager, builder, built
 * notification and last progress live in fields that the listener callbacks share.
 */
package com.youzan.apub.updatelib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.youzan.apub.updatelib.util.MD5Util;
import com.youzan.apub.updatelib.util.VersionFileUtils;

import java.io.File;

/**
 * 按版本文件夹的形式组织下载文件
 */
public class DownWorker {
  private HttpServer httpServer;
  private NotificationManager notificationManager;
  private Notification notification;
  private NotificationCompat.Builder notificationBuilder;
  /**
   * Holds the last percentage pushed to the notification; updateProgress skips a repeat of this
   * value.
   */
  private int progress = 0;
  private UpdateShare updateShare;

  DownWorker(HttpServer httpServer, UpdateShare updateShare) {
    this.httpServer = httpServer;
    this.updateShare = updateShare;
  }

  /**
   * The channel id doubles as the channel name. Callers pass the download URL, so each URL gets
   * its own channel.
   */
  private void initNotification(Context context, String alChannel) {
    try {
      notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      // Notification channels exist only from Android 8.0 (O), so older versions skip creating
      // one.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationChannel channel = new NotificationChannel(alChannel, alChannel,
                NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);
      }
      notificationBuilder = new NotificationCompat.Builder(context, alChannel);
      notificationBuilder.setContentTitle(updateShare.getApplication()
              .getString(R.string.updatelib_app_updater_downloading))
              .setSmallIcon(UpdateCustomConfig.getInstance().getIconRes())
              .setLargeIcon(BitmapFactory.decodeResource(updateShare.getApplication().getResources(),
                      UpdateCustomConfig.getInstance().getIconRes()))
              .setDefaults(Notification.DEFAULT_LIGHTS)
              .setPriority(Notification.PRIORITY_MAX)
              .setAutoCancel(true)
              .setOngoing(true)
              .setContentText("下载进度 ")
              .setChannelId(alChannel)
              .setProgress(100, 0, false);
      // A non-null notification tells ensureNotification that setup succeeded. If any step throws,
      // the fields stay partly null and the next ensureNotification call retries.
      notification = notificationBuilder.build();
    } catch (Exception e) {
      Log.e(DownWorker.class.getName(), "init notification fail");
    }

  }

  void download(final int packageId, String version, final String url) {
    final DownListener listener;
    // The custom flag gates all notification and self-install work. Without it, only
    // UpdateEventCenter broadcasts are sent.
    if (UpdateCustomConfig.getInstance().getCustomFlag()) {
      ensureNotification(updateShare.getApplication(), url);
    }
    listener = new DownListener() {
      @Override
      public void onComplete(final File file) {
        // 下载完成后将通知栏更新为安装提示
        if (UpdateCustomConfig.getInstance().getCustomFlag()) {
          // Sets the finished title and text before the install notification reuses the same
          // notification object.
          updateProgress(url, 100);
          showInstallNotification(updateShare.getApplication(), url, file.getAbsolutePath());
        }
        UpdateEventCenter.getInstance().sendDownloadComplete(updateShare.getApplication(), file.getAbsolutePath());
        if (UpdateCustomConfig.getInstance().getCustomFlag()) {
          installApk(file);
        }
      }

      @Override
      public void onError(Throwable e) {
        // Creates a fresh ReportWorker for each failure. Its report sends nothing if this package
        // and failure code were already recorded.
        new ReportWorker(httpServer, updateShare).reportDownloadFailure(packageId, e);
        UpdateEventCenter.getInstance().sendDownloadError(updateShare.getApplication(), e);
      }

      @Override
      public void onProgress(long read, long total) {
        if (UpdateCustomConfig.getInstance().getCustomFlag()) {
          // Re-creates the notification if the first setup failed.
          ensureNotification(updateShare.getApplication(), url);
          // Computes the percentage in float so integer division doesn't truncate it to 0. For
          // example, read 512000 of total 2048000 gives 0.25 × 100 = 25.
          updateProgress(url, (int) (1.0f * read / total * 100f));
        }
        UpdateEventCenter.getInstance().sendDownloadProgress(updateShare.getApplication(), read, total);
      }
    };
    // A null or missing version directory fails the download before any network work.
    File versionDirectory = VersionFileUtils.getVersionDir(updateShare.getApplication(), version);
    if (versionDirectory == null || !versionDirectory.exists()) {
      listener.onError(new Throwable("文件创建失败"));
      return;
    }
    // The name is the MD5 of the URL, so the same URL under one version always maps to one file.
    // The version name is used only if hashing yields an empty string.
    String fileName = MD5Util.md5(url.getBytes()) + ".apk";
    if (TextUtils.isEmpty(fileName)) {
      fileName = version + ".apk";
    }
    final File apkFile = new File(versionDirectory, fileName);
    // A non-empty finished file from an earlier run goes straight to completion. That includes the
    // install when the flag is on.
    if (apkFile.exists() && apkFile.length() > 0) {
      listener.onComplete(apkFile);
      return;
    }
    // A leftover partial file is removed so the new download starts from an empty temp file. If
    // deletion fails, the download aborts with an error.
    File tempFile = new File(versionDirectory, fileName + "_tmp");
    if (tempFile.exists()) {
      boolean res = tempFile.delete();
      if (!res) {
        listener.onError(new Throwable("文件操作失败"));
        return;
      }
    }

    httpServer.downloadFile(url, tempFile, new DownListener() {
      @Override
      public void onProgress(long read, long total) {
        listener.onProgress(read, total);
      }

      @Override
      public void onComplete(File file) {
        // The rename from temp to final name is what marks completion. A failed rename is reported
        // as a download error.
        boolean res = file.renameTo(apkFile);
        if (res) {
          listener.onComplete(apkFile);
        } else {
          listener.onError(new Throwable("文件操作失败"));
        }
      }

      @Override
      public void onError(Throwable e) {
        listener.onError(e);
      }
    });
  }

  /**
   * Initializes lazily, only while the manager or the built notification is still null.
   */
  private void ensureNotification(Context context, String alChannel) {
    if (notificationManager == null || notification == null) {

      initNotification(context, alChannel);
    }
  }

  /**
   * 下载完成之后，显示安装通知，取代之前显示的下载进度通知
   *
   * @param context 上下文
   */
  @SuppressWarnings("deprecation")
  private void showInstallNotification(Context context, String alChannel, String fileSavePath) {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      Uri data = Uri.fromFile(new File(fileSavePath));
      //Android 7.0适配
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        String authority = updateShare.getApplication().getPackageName();
        data = FileProvider.getUriForFile(updateShare.getApplication(),
                authority + ".provider", new File(fileSavePath));
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      }
      intent.setDataAndType(data, "application/vnd.android.package-archive");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
      // Tapping the notification opens the installer. It is posted under the same id as the
      // progress notification, the URL's hash, so it replaces it.
      notification.contentIntent = pendingIntent;
      notificationManager.notify(alChannel.hashCode(), notification);
    } catch (Exception e) {
      // Any failure here, for example a FileProvider that isn't configured, is only logged.
      Log.e(DownWorker.class.getName(), "add notification install fail");
    }
  }

  private void updateProgress(String appUrl, int progress) {
    try {
      // Equal percentages return early, so repeated progress events don't rebuild or re-post the
      // notification.
      if (progress == this.progress) {
        return;
      }
      this.progress = progress;
      // At 100 or above, the text switches to finished and click-to-install. Below that it shows,
      // for example, 下载进度 「42%」.
      if (progress >= 100) {
        notificationBuilder.setContentTitle(updateShare.getApplication().getString(R.string.updatelib_app_updater_download_finish));
        notificationBuilder.setContentText(updateShare.getApplication().getString(R.string.updatelib_app_updater_click_install));
      } else {
        notificationBuilder.setContentTitle(updateShare.getApplication().getString(R.string.updatelib_app_updater_downloading));
        notificationBuilder.setContentText("下载进度 「" + progress + "%" + "」");
      }
      notificationBuilder.setProgress(100, progress, false);
      notification = notificationBuilder.build();
      notificationManager.notify(appUrl.hashCode(), notification);
    } catch (Exception e) {
      Log.e(DownWorker.class.getName(), "update notification progress fail");
    }
  }

  /**
   * Starts the system package installer from the application context, which is why
   * FLAG_ACTIVITY_NEW_TASK is added. Unlike the notification path, exceptions here are not caught.
   */
  private void installApk(File apkFile) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    Uri data = Uri.fromFile(apkFile);
    //Android 7.0适配
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      String authority = updateShare.getApplication().getPackageName();
      data = FileProvider.getUriForFile(updateShare.getApplication(), authority + ".provider", apkFile);
      intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setDataAndType(data, "application/vnd.android.package-archive");
    updateShare.getApplication().startActivity(intent);
  }
}
