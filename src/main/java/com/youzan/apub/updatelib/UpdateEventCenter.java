/*
 * Routes update events through LocalBroadcastManager on three actions. The update-state action
 * carries a status of 0, 1 or 2, which the receiver from registerUpdateStateReceiver turns into a
 * cancel report, a download or an APK install. The check-result action carries a
 * result_response_type of 1 to 4, which receivers from registerUpdateListener turn into
 * UpdateListener calls. The download action's extras become DownListener calls. Senders and
 * receivers agree only through these action strings and extra keys, so both sides must change
 * together.
 */
package com.youzan.apub.updatelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.util.HashMap;

public class UpdateEventCenter {

  /**
   * Maps each caller-supplied uuid to its receiver. Both registerUpdateListener and
   * registerDownloadListener use this map, so registering either kind under a uuid that is already
   * present unregisters and replaces the receiver stored there.
   */
  private HashMap<String, BroadcastReceiver> receivers = new HashMap<>();

  public static UpdateEventCenter getInstance() {
    return Wrapper.instance;
  }

  private UpdateEventCenter() {}

  /**
   * Status 0 is handled by the update-state receiver as reportCancel(packageId) on the Scheduler
   * thread.
   */
  public void sendInstallDone(Context context, int packageId) {
    Intent intent = new Intent("com.youzan.mobile.update.UPDATE_STATE");
    intent.putExtra("status", 0);
    intent.putExtra("result_packageid", packageId);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * Status 1 makes the receiver save the install record and then start the download for this
   * package, version and URL.
   */
  public void sendDownloadRequest(Context context, int packageId, String version, String fileUrl) {
    Intent intent = new Intent("com.youzan.mobile.update.UPDATE_STATE");
    intent.putExtra("status", 1);
    intent.putExtra("result_file_url", fileUrl);
    intent.putExtra("result_packageid", packageId);
    intent.putExtra("result_version", version);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * Status 2 makes the receiver call UpdateManagerWorker.installApk with the given path.
   */
  public void sendInstallRequest(Context context, int packageId, String version, String apkPath) {
    Intent intent = new Intent("com.youzan.mobile.update.UPDATE_STATE");
    intent.putExtra("status", 2);
    intent.putExtra("result_packageid", packageId);
    intent.putExtra("result_version", version);
    intent.putExtra("apk_path", apkPath);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * Response type 3 reaches listeners as onCheckNoUpdate. No other extras are sent.
   */
  public void sendCheckNoUpdate(Context context) {
    Intent intent = new Intent("CHECK_RESULT_STATE");
    intent.putExtra("result_response_type", 3);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * Response type 1. The ignoreDelay value sent here decides whether the listener is called before
   * the notify delay has passed.
   */
  public void sendCheckResult(
      Context context,
      int packageId,
      String description,
      String fileUrl,
      String version,
      int updateType,
      boolean ignoreDelay) {
    Intent intent = new Intent("CHECK_RESULT_STATE");
    intent.putExtra("result_response_type", 1);
    intent.putExtra("result_packageid", packageId);
    intent.putExtra("result_description", description);
    intent.putExtra("result_file_url", fileUrl);
    intent.putExtra("result_version", version);
    intent.putExtra("result_update_type", updateType);
    intent.putExtra("result_ignore_delay", ignoreDelay);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * Response type 4 always sends ignoreDelay as false, so onUpdateAvailableWithPage fires only
   * once isDelayPassed is true.
   */
  public void sendCheckResultWithPage(
      Context context,
      int packageId,
      String description,
      String fileUrl,
      String version,
      int updateType,
      String pageName) {
    Intent intent = new Intent("CHECK_RESULT_STATE");
    intent.putExtra("result_response_type", 4);
    intent.putExtra("result_packageid", packageId);
    intent.putExtra("result_description", description);
    intent.putExtra("result_file_url", fileUrl);
    intent.putExtra("result_version", version);
    intent.putExtra("result_update_type", updateType);
    intent.putExtra("result_page_name", pageName);
    intent.putExtra("result_ignore_delay", false);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * The download receiver checks for result_exception before anything else, so this intent always
   * ends in onError.
   */
  void sendDownloadError(Context context, Throwable throwable) {
    Intent intent = new Intent("com.youzan.mobile.update.DOWNLAOD");
    intent.putExtra("result_exception", throwable);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * Response type 2. The Throwable travels as a Serializable extra and reaches the listener as
   * onError.
   */
  public void sendCheckError(Context content, Throwable throwable) {
    Intent intent = new Intent("CHECK_RESULT_STATE");
    intent.putExtra("result_response_type", 2);
    intent.putExtra("result_exception", throwable);
    LocalBroadcastManager.getInstance(content).sendBroadcast(intent);
  }

  /**
   * This intent has no progress extra, so the download receiver reads the default of -1 and treats
   * it as completion, reading apk_path.
   */
  void sendDownloadComplete(Context context, String apkPath) {
    Intent intent = new Intent("com.youzan.mobile.update.DOWNLAOD");
    intent.putExtra("apk_path", apkPath);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * The receiver treats a current value of -1 as completion. For example, current 0 and max 100
   * give onProgress(0, 100), while current -1 would be read as a finished download.
   */
  void sendDownloadProgress(Context context, long current, long max) {
    Intent intent = new Intent("com.youzan.mobile.update.DOWNLAOD");
    intent.putExtra("result_download_progress", current);
    intent.putExtra("result_download_total", max);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  /**
   * This receiver is not stored in receivers, so neither unregister method can remove it, and each
   * call adds another active receiver.
   */
  void registerUpdateStateReceiver(Context context) {
    BroadcastReceiver receiver =
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            // An intent with no status extra defaults to 0 and is handled like a cancel.
            int status = intent.getIntExtra("status", 0);
            final int packageId = intent.getIntExtra("result_packageid", 0);
            if (status == 0) {
              Scheduler.getInstance()
                  .execute(
                      new Runnable() {
                        @Override
                        public void run() {
                          new ReportWorker(
                                  UpdateManagerWorker.getInstance().getServer(),
                                  UpdateManagerWorker.getInstance().getShare())
                              .reportCancel(packageId);
                        }
                      });
            } else if (status == 1) {
              final String version = intent.getStringExtra("result_version");
              final String fileUrl = intent.getStringExtra("result_file_url");
              // saveInstalled runs before download inside one Runnable, so the install record is
              // written before the download starts.
              DownloadScheduler.getInstance()
                  .execute(
                      new Runnable() {
                        @Override
                        public void run() {
                          new ReportWorker(
                                  UpdateManagerWorker.getInstance().getServer(),
                                  UpdateManagerWorker.getInstance().getShare())
                              .saveInstalled(packageId, version);
                          new DownWorker(
                                  UpdateManagerWorker.getInstance().getServer(),
                                  UpdateManagerWorker.getInstance().getShare())
                              .download(packageId, version, fileUrl);
                        }
                      });
            } else if (status == 2) {
              final String path = intent.getStringExtra("apk_path");
              final String version = intent.getStringExtra("result_version");
              // installApk queues its own work on the Scheduler, so nothing heavy runs in
              // onReceive.
              UpdateManagerWorker.getInstance().installApk(packageId, version, path);
            }
          }
        };
    IntentFilter intentFilter = new IntentFilter("com.youzan.mobile.update.UPDATE_STATE");
    LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
  }

  /**
   * synchronized serializes changes to the receivers map across register and unregister calls.
   */
  public synchronized void registerUpdateListener(
      final Context context, final UpdateListener listener, String uuid) {
    BroadcastReceiver broadcastReceiver = receivers.get(uuid);
    if (broadcastReceiver != null) {
      BroadcastReceiver oldReceiver = receivers.get(uuid);
      LocalBroadcastManager.getInstance(context).unregisterReceiver(oldReceiver);
    }
    BroadcastReceiver receiver =
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context receiverContext, Intent intent) {
            // A missing or unknown response type, such as the default 0, matches no branch and is
            // ignored.
            int responseType = intent.getIntExtra("result_response_type", 0);

            if (responseType == 1) {
              final int packageId = intent.getIntExtra("result_packageid", 0);
              final String desc = intent.getStringExtra("result_description");
              final String fileUrl = intent.getStringExtra("result_file_url");
              final String version = intent.getStringExtra("result_version");
              // A missing ignoreDelay extra defaults to true, which delivers the update regardless
              // of the delay.
              final boolean ignoreDelay = intent.getBooleanExtra("result_ignore_delay", true);
              final int updateType = intent.getIntExtra("result_update_type", 0);
              // Uses the registration context, not receiverContext. For example, with a first-open
              // time of 1,000, a delay of 500 and the clock at 1,400, the delay has not passed, so
              // the listener is called only if ignoreDelay is true.
              if (UpdateManagerWorker.getInstance().isDelayPassed(context) || ignoreDelay) {
                // 超过了允许通知的间隔 或者 是手动刷新的请求
                listener.onUpdateAvailable(packageId, desc, fileUrl, version, updateType);
              }
            } else if (responseType == 4) {
              final int packageId = intent.getIntExtra("result_packageid", 0);
              final String desc = intent.getStringExtra("result_description");
              final String fileUrl = intent.getStringExtra("result_file_url");
              final String version = intent.getStringExtra("result_version");
              final boolean ignoreDelay = intent.getBooleanExtra("result_ignore_delay", true);
              final int updateType = intent.getIntExtra("result_update_type", 0);
              final String pageName = intent.getStringExtra("result_page_name");

              if (UpdateManagerWorker.getInstance().isDelayPassed(context) || ignoreDelay) {
                // 超过了允许通知的间隔 或者 是手动刷新的请求
                listener.onUpdateAvailableWithPage(
                    packageId, desc, fileUrl, version, updateType, pageName);
              }
            } else if (responseType == 2) {
              // The exception is read back from the Serializable extra that sendCheckError stored.
              Throwable ex = (Throwable) intent.getSerializableExtra("result_exception");
              listener.onError(ex);
            } else if (responseType == 3) {
              listener.onCheckNoUpdate();
            }
          }
        };
    receivers.put(uuid, receiver);
    IntentFilter intentFilter = new IntentFilter("CHECK_RESULT_STATE");
    LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
  }

  /**
   * A uuid that is not registered is a no-op, so calling this twice does nothing the second time.
   */
  public synchronized void unregisterUpdateListener(Context context, String uuid) {
    BroadcastReceiver oldReceiver = receivers.get(uuid);
    if (oldReceiver == null) {
      return;
    }
    receivers.remove(uuid);
    LocalBroadcastManager.getInstance(context).unregisterReceiver(oldReceiver);
  }

  public synchronized void registerDownloadListener(
      Context context, final DownListener listener, String uuid) {
    BroadcastReceiver broadcastReceiver = receivers.get(uuid);
    if (broadcastReceiver != null) {
      BroadcastReceiver oldReceiver = receivers.get(uuid);
      LocalBroadcastManager.getInstance(context).unregisterReceiver(oldReceiver);
    }
    BroadcastReceiver receiver =
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            // A null listener still registers a receiver, but that receiver drops every event.
            if (listener == null) {
              return;
            }
            // Events are told apart by their extras: an exception means error, otherwise a
            // progress value of -1 means completion, and any other value means progress. For
            // example, progress 30 with total 100 gives onProgress(30, 100).
            Throwable throwable = (Throwable) intent.getSerializableExtra("result_exception");
            if (throwable != null) {
              listener.onError(throwable);
            } else {
              long progress = intent.getLongExtra("result_download_progress", -1L);
              if (progress == -1L) {
                String apkPath = intent.getStringExtra("apk_path");
                listener.onComplete(new File(apkPath));
              } else {
                // If the sender gives no total, the listener receives -1.
                long total = intent.getLongExtra("result_download_total", -1L);
                listener.onProgress(progress, total);
              }
            }
          }
        };
    receivers.put(uuid, receiver);
    IntentFilter intentFilter = new IntentFilter("com.youzan.mobile.update.DOWNLAOD");
    LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
  }

  private static class Wrapper {

    private static UpdateEventCenter instance = new UpdateEventCenter();
  }
}
