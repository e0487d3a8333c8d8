/*
 * On request failure, reports a null file with status 400 to the builder's fileCallback, the
 * counterpart of FileDownloadTask's 200 report.
 */
package com.youzan.mobile.group_purchase.tool.http;

import com.youzan.metroplex.RequestApi;
import com.youzan.metroplex.RequestError;
import com.youzan.metroplex.base.RequestErrorCallback;

class FileErrorCallback extends RequestErrorCallback {

  DefaultTask.Builder builder;

  @Override
  public void onError(RequestApi api, RequestError error) {
    builder.fileCallback.onProgress(null, 400);
  }
}
