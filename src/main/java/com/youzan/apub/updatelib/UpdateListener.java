package com.youzan.apub.updatelib;

/**
 * 更新状态监听
 */
public interface UpdateListener {

  /**
   * 检查完成发现更新回调
   *
   * @param packageId 更新包 ID
   * @param desc 更新描述
   * @param fileUrl 下载地址
   * @param version 版本号
   * @param updateStatus 更新类型
   */
  void onUpdateAvailable(
      int packageId, String desc, String fileUrl, String version, int updateStatus);

  /**
   * 检查完成发现更新且带有路由信息回调
   *
   * @param packageId 更新包 ID
   * @param desc 更新描述
   * @param fileUrl 下载地址
   * @param version 版本号
   * @param updateStatus 更新类型
   * @param pageName 路由信息
   */
  void onUpdateAvailableWithPage(
      int packageId,
      String desc,
      String fileUrl,
      String version,
      int updateStatus,
      String pageName);

  /**
   * 检查完成发现没有版本更新
   */
  void onCheckNoUpdate();

  /**
   * 检查失败
   *
   * @param throwable 异常
   */
  void onError(Throwable throwable);
}
