package com.youzan.apub.updatelib;

import android.content.Context;
import android.support.annotation.DrawableRes;

/**
 * Public facade over UpdateManagerWorker. Every call is passed straight to the worker singleton.
 */
public class UpdateManager {

  private UpdateManagerWorker worker;

  public static UpdateManager getInstance() {
    return Wrapper.instance;
  }

  private UpdateManager() {
    worker = UpdateManagerWorker.getInstance();
  }

  /**
   * @param context 上下文，用于读取信息
   * @param apubKey apub 初始化的 key
   * @param serverUrl 检查更新的基础网址
   * @param serverKey 检查更新服务的 key
   * @return 更新管理类
   */
  public UpdateManager initialize(
      Context context, String apubKey, String serverUrl, String serverKey) {
    worker.initialize(context, apubKey, serverUrl, serverKey);
    return this;
  }

  /**
   * 初始化更新模块
   *
   * @param context 上下文，用于读取信息
   * @param apubKey apub 初始化的 key
   * @param serverUrl 检查更新的基础网址
   * @param serverKey 检查更新服务的 key
   * @param channel 检查更新渠道
   * @return 更新管理类
   */
  public UpdateManager initializeWithChannel(
      Context context, String apubKey, String serverUrl, String serverKey, String channel) {
    worker.initializeWithKey(context, apubKey, serverUrl, serverKey, channel);
    return this;
  }

  /**
   * 初始化检查更新
   *
   * @param context 上下文，用于读取信息
   * @param apubKey apub 初始化的 key
   * @param serverUrl 检查更新的基础网址
   * @param serverKey 检查更新服务的 key
   * @param channel 检查更新渠道
   * @param silent 是否支持静默更新
   * @param iconRes 设置通知栏 Icon 的资源文件
   * @param millis 设置延时通知的间隔
   * @return 更新管理器
   */
  public UpdateManager initializeWithConfig(
      Context context,
      String apubKey,
      String serverUrl,
      String serverKey,
      String channel,
      boolean silent,
      @DrawableRes int iconRes,
      long millis) {

    // Config is written before initialization is queued, so the delay and silent settings are in
    // prefs when the worker first reads them.
    UpdateCustomConfig.getInstance()
        .setSilentUpdateSupported(context, silent)
        .setIconRes(iconRes)
        .setDelayNotifyTime(context, millis);
    return initializeWithChannel(context, apubKey, serverUrl, serverKey, channel);
  }

  /**
   * 从网络上获取更新信息，以静默方式检查
   *
   * @param ignoreDelay 为 true 时忽略通知的延期时间
   */
  public void checkUpdateSilently(boolean ignoreDelay) {
    // Runs on the Scheduler thread after any queued initialization, so server and share are
    // already set.
    worker.fetchUpdate(true, ignoreDelay);
  }

  /**
   * 从网络上获取更新信息，以非静默方式检查
   *
   * @param ignoreDelay 忽略延期通知
   */
  public void checkUpdateManually(boolean ignoreDelay) {
    worker.fetchUpdate(false, ignoreDelay);
  }

  /**
   * 从网络上获取更新信息，以回调的形式展现
   *
   * @param callback 版本信息回调
   */
  public void queryVersionInfo(VersionInfoCallback callback) {
    // The callback runs on the Scheduler thread, not the main thread, and may get null.
    worker.queryVersionInfo(callback);
  }

  private static class Wrapper {

    private static UpdateManager instance = new UpdateManager();
  }
}
