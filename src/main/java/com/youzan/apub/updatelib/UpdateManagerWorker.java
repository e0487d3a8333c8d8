/*
 * Runs the update flow's work on the Scheduler's single thread. initializeWithKey fills an
 * UpdateShare with app and device data, records version changes, creates the HTTP server and
 * registers receivers. fetchUpdate, queryVersionInfo and installApk then read share and server
 * from that state. Because the queue runs in FIFO order, calls submitted after initialization see
 * the fields it set; calls run before it find share and server still null. isDelayPassed compares
 * the current version's stored first-open time plus the configured delay with the clock.
 */
package com.youzan.apub.updatelib;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.youzan.apub.updatelib.http.BizResponse;
import com.youzan.apub.updatelib.http.Response;
import com.youzan.apub.updatelib.model.CheckVersionRequest;
import com.youzan.apub.updatelib.model.VersionInfo;
import com.youzan.apub.updatelib.util.AppUtil;
import com.youzan.apub.updatelib.util.GsonUtils;
import com.youzan.apub.updatelib.util.PrefUtils;
import com.youzan.apub.updatelib.util.UDID;

import java.io.File;

public class UpdateManagerWorker {

  /**
   * Assigned only inside the initialization task on the Scheduler thread.
   */
  private HttpServer server;

  public UpdateShare getShare() {
    return share;
  }

  /**
   * Package-private so that code in this package, such as PropertyTask, can reach the properties
   * map directly. It is replaced with a new UpdateShare each time initialization runs.
   */
  UpdateShare share;
  /**
   * Created lazily by recordVersionChange, so isDelayPassed depends on initialization having
   * already run.
   */
  private PrefUtils prefs;

  private UpdateManagerWorker() {
    Handler handler = new Handler(Looper.getMainLooper());
    Scheduler.getInstance().setHandler(handler);
  }

  public static UpdateManagerWorker getInstance() {
    return Wrapper.instance;
  }

  public HttpServer getServer() {
    return server;
  }

  void initialize(
      final Context context, final String apubKey, final String serverUrl, final String serverKey) {
    // Passes an empty channel instead of null.
    initializeWithKey(context, apubKey, serverUrl, serverKey, "");
  }

  /**
   * 初始化更新模块
   *
   * @param context 上下文
   * @param apubKey apub 平台的 key
   * @param serverUrl 检查更新请求的网址
   * @param serverKey 检查更新服务的 key
   * @param channel 渠道号，可以是空
   */
  void initializeWithKey(
      final Context context,
      final String apubKey,
      final String serverUrl,
      final String serverKey,
      final String channel) {
    // All initialization runs as one task on the single-thread Scheduler, which orders it ahead of
    // any update work submitted later.
    Scheduler.getInstance()
        .execute(
            new Runnable() {
              @Override
              public void run() {
                share = new UpdateShare();
                share.setApplication((Application) context.getApplicationContext());
                share.setApubKey(apubKey);
                share.setAppVersion(AppUtil.getVersionName(context));
                share.setDeviceToken(UDID.getUuid(context));
                share.setAppId(AppUtil.getAppId(context));
                share.setBundleId(context.getPackageName());
                // Reports the device's API level to the server as the systemVersion property.
                share.getProperties().put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
                share.setChannel(channel);
                // Runs before the report, so the first-open time for a new version is stored
                // before any delay check reads it.
                recordVersionChange(context);

                server = new HttpServerImp(serverUrl, serverKey);
                // Registered on the Application so the receiver is not tied to the lifetime of an
                // Activity.
                UpdateEventCenter.getInstance().registerUpdateStateReceiver(share.getApplication());
                PageUpdateManage.getInstance().register(share.getApplication());

                new ReportWorker(server, share).reportInstallResult();
              }
            });
  }

  /**
   * Called from the check-result receiver to decide whether an update may be shown yet.
   */
  boolean isDelayPassed(Context context) {
    // last 是新版本安装启动后的时间
    long last = prefs.getLong("key_new_version_install_first_open_time", 0L);
    // delay 是配置的时间差
    long delay = UpdateCustomConfig.getInstance().getDelayNotifyTime(context);
    // For example, if the version was first opened at 1,000,000 with a delay of 86,400,000, this
    // becomes true once the clock reaches 87,400,000. With no stored time, last is 0 and any delay
    // below the current time passes.
    return System.currentTimeMillis() >= last + delay;
  }

  /**
   * 从网络上获取更新信息，需要外部存储写权限
   *
   * @param silent 是否以静默方式检查更新
   * @param ignoreDelay 忽略弹出的延期时间
   */
  void fetchUpdate(final boolean silent, final boolean ignoreDelay) {
    Scheduler.getInstance()
        .execute(
            new Runnable() {
              @Override
              public void run() {
                // Without WRITE_EXTERNAL_STORAGE the check stops after logging, and no listener
                // receives any event.
                int checkResult =
                    ContextCompat.checkSelfPermission(
                        share.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (checkResult != PackageManager.PERMISSION_GRANTED) {
                  Log.e("UpdateManagerWorker", "无额外存储读写权限，自动更新模块无法使用");
                  return;
                }
                FetchUpdateWorker updater = new FetchUpdateWorker(share, server);
                updater.fetch(silent, ignoreDelay);
              }
            });
  }

  void queryVersionInfo(final VersionInfoCallback callback) {
    Scheduler.getInstance()
        .execute(
            new Runnable() {
              @Override
              public void run() {
                // The properties map is sent as a JSON string, and the UUID device token is sent
                // in its toString form.
                CheckVersionRequest request =
                    new CheckVersionRequest()
                        .setBundleId(share.getBundleId())
                        .setAppVersion(share.getAppVersion())
                        .setApubKey(share.getApubKey())
                        .setDeviceToken(share.getDeviceToken().toString())
                        .setProperties(GsonUtils.GSON.toJson(share.getProperties()));
                Response<BizResponse<VersionInfo>> response = server.getCurrentVersion(request);
                // The request is sent even when callback is null. The result is then discarded.
                if (callback != null) {
                  // The callback receives null when either the success response or its inner
                  // response is missing.
                  if (response.getSuccessResponse() == null
                      || response.getSuccessResponse().response == null) {
                    callback.onVersionInfo(null);
                  } else {
                    callback.onVersionInfo(response.getSuccessResponse().response.data);
                  }
                }
              }
            });
  }

  /**
   * 尝试写版本变更信息
   *
   * @param context 上下文
   */
  private void recordVersionChange(Context context) {
    // Compares the running version name with the saved one. On first launch the saved value is the
    // empty default, so it differs, and the current time is stored as the first-open time. For
    // example, upgrading from 1.0 to 1.1 resets the delay window.
    String versionName = AppUtil.getVersionName(context);
    if (prefs == null) {
      prefs = new PrefUtils(context);
    }
    String savedVersionName = prefs.getString("key_current_version_name", "");
    if (!versionName.equals(savedVersionName)) {
      prefs.putString("key_current_version_name", versionName);
      prefs.putLong("key_new_version_install_first_open_time", System.currentTimeMillis());
    }
  }

  /**
   * 安装 apk
   *
   * @param packageId 上报用的 ID
   * @param version 上报实际安装的版本号
   * @param apkPath apk 的路径
   */
  public void installApk(final int packageId, final String version, final String apkPath) {
    Scheduler.getInstance()
        .execute(
            new Runnable() {
              @Override
              public void run() {
                // The installed version is saved before the installer opens.
                new ReportWorker(server, share).saveInstalled(packageId, version);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data = Uri.fromFile(new File(apkPath));
                // From API 24 (N) onward the APK is exposed through a content URI. The authority,
                // the package name followed by ".provider", must match a FileProvider declared
                // with that authority.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                  String authority = share.getApplication().getPackageName();
                  authority += ".provider";
                  data =
                      FileProvider.getUriForFile(
                          share.getApplication(), authority, new File(apkPath));
                  // setFlags replaces every earlier flag, so it has to come before addFlags; if
                  // the order were swapped, FLAG_ACTIVITY_NEW_TASK would be erased.
                  intent.setFlags(
                      Intent.FLAG_GRANT_READ_URI_PERMISSION
                          | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // Needed because the activity is started from the Application context, not from an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(data, "application/vnd.android.package-archive");
                share.getApplication().startActivity(intent);
              }
            });
  }

  private static class Wrapper {

    private static final UpdateManagerWorker instance = new UpdateManagerWorker();
  }
}
