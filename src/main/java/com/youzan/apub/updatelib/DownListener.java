package com.youzan.apub.updatelib;

import java.io.File;

public interface DownListener {

  /**
   * 下载进度回调
   */
  void onProgress(long read, long total);

  /**
   * 文件下载成功后回调的onComplete
   *
   * @param file 文件在本地中的保存路径
   */
  void onComplete(File file);

  /**
   * 文件下载错误
   */
  void onError(Throwable e);
}
