/*
 * Holds update settings in one shared instance. The silent-update flags and the notification delay
 * are persisted through PrefUtils. The icon, custom flag, download-started and touch-outside
 * settings live only in memory for the life of the process. Setters return the instance so calls
 * can be chained. PrefUtils is built lazily from the first Context passed to any method that takes
 * one, and that object is reused afterwards.
 */
package com.youzan.apub.updatelib;

import android.content.Context;
import android.support.annotation.DrawableRes;

import com.youzan.apub.updatelib.util.NetUtils;
import com.youzan.apub.updatelib.util.PrefUtils;

public class UpdateCustomConfig {

  private UpdateCustomConfig instance;

  private PrefUtils prefUtils;
  private int iconRes = R.mipmap.ic_launcher;
  private boolean customFlag = false;

  public static UpdateCustomConfig getInstance() {
    return Wrapper.instance;
  }

  /**
   * Returns true only when three conditions all hold: the stored state is on (it defaults to on),
   * silent update has been declared supported (it defaults to off), and a network is available.
   * With fresh preferences it therefore returns false until setSilentUpdateSupported(context,
   * true) has been called.
   */
  public boolean canSilentUpdate(Context context) {
    if (prefUtils == null) {
      prefUtils = new PrefUtils(context);
    }
    return prefUtils.getBoolean("key_silent_update_state", true)
        && isSilentUpdateSupported(context)
        && NetUtils.isNetworkAvailable(context);
  }

  public boolean isSilentUpdateSupported(Context context) {
    if (prefUtils == null) {
      prefUtils = new PrefUtils(context);
    }
    return prefUtils.getBoolean("key_support_silent_update", false);
  }

  private UpdateCustomConfig() {
    instance = getInstance();
  }

  public UpdateCustomConfig setSilentUpdateState(Context context, boolean state) {
    if (prefUtils == null) {
      prefUtils = new PrefUtils(context);
    }
    prefUtils.putBoolean("key_silent_update_state", state);
    return this;
  }

  public boolean getCustomFlag() {
    return customFlag;
  }

  /**
   * 设置更新通知的延期时间
   *
   * @param millis 单位毫秒值
   */
  public UpdateCustomConfig setDelayNotifyTime(Context context, long millis) {
    if (prefUtils == null) {
      prefUtils = new PrefUtils(context);
    }
    prefUtils.putLong("key_support_delay_notify_update_time", millis);
    return this;
  }

  /**
   * 设置是否支持静默更新
   */
  public UpdateCustomConfig setSilentUpdateSupported(Context context, boolean supported) {
    if (prefUtils == null) {
      prefUtils = new PrefUtils(context);
    }
    prefUtils.putBoolean("key_support_silent_update", supported);
    return this;
  }

  /** @return 更新通知的延期时间 */
  public long getDelayNotifyTime(Context context) {
    if (prefUtils == null) {
      prefUtils = new PrefUtils(context);
    }
    // The default of 0 means no delay. isDelayPassed then only checks that the current time has
    // reached the recorded first-open time.
    return prefUtils.getLong("key_support_delay_notify_update_time", 0L);
  }

  /**
   * @return 自定义 Icon 信息
   */
  public int getIconRes() {
    return iconRes;
  }

  /**
   * 设置自定义标志
   */
  public UpdateCustomConfig setCustomFlag(boolean customFlag) {
    this.customFlag = customFlag;
    return this;
  }

  /**
   * 设置自定义 Icon 信息
   */
  public UpdateCustomConfig setIconRes(@DrawableRes int iconRes) {
    this.iconRes = iconRes;
    return this;
  }

  /**
   * Declared volatile so that a value set on one thread is seen by readers on other threads.
   */
  private volatile boolean downloadStarted = false;
  private boolean cancelOnTouchOutside = false;

  /** Whether the user started a download in this run. */
  public boolean isDownloadStarted() {
    return downloadStarted;
  }

  public UpdateCustomConfig setDownloadStarted(boolean started) {
    this.downloadStarted = started;
    return this;
  }

  /**
   * Whether the update dialog closes once the download starts: when the app may not show
   * notifications, no download progress can be shown, and the user is told so.
   */
  public boolean shouldDismissOnDownload(Context context) {
    // Computed from the system notification setting on every call rather than stored. It returns
    // true when notifications for this app are disabled.
    return !android.support.v4.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
  }

  /** Whether a tap outside the update dialog closes it. */
  public boolean isCancelOnTouchOutside() {
    return cancelOnTouchOutside;
  }

  public UpdateCustomConfig setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
    this.cancelOnTouchOutside = cancelOnTouchOutside;
    return this;
  }

  private static class Wrapper {

    private static UpdateCustomConfig instance = new UpdateCustomConfig();
  }
}
