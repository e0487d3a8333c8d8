/*
 * Receives the version data from queryVersionInfo, or null when the server response lacks it.
 */
package com.youzan.apub.updatelib;

import com.youzan.apub.updatelib.model.VersionInfo;

public interface VersionInfoCallback {

  /**
   * 查询版本回调方法
   *
   * @param versionInfo 版本信息，可能为空
   */
  void onVersionInfo(VersionInfo versionInfo);
}
