/*
 * Runs one update check by building a CheckVersionRequest from the shared update context and
 * calling HttpServer synchronously. The outcome becomes UpdateEventCenter broadcasts: transport
 * errors and a gateway error_response are check errors, and an empty body means no update. With
 * data, it may request a silent download, then broadcasts the result. For control 1 it also hands
 * the version to PageUpdateManage.
 */
package com.youzan.apub.updatelib;

import android.support.annotation.NonNull;

import com.youzan.apub.updatelib.http.BizResponse;
import com.youzan.apub.updatelib.http.CarmenResponse;
import com.youzan.apub.updatelib.http.Response;
import com.youzan.apub.updatelib.model.CheckVersionRequest;
import com.youzan.apub.updatelib.model.VersionInfo;
import com.youzan.apub.updatelib.util.GsonUtils;
import com.youzan.apub.updatelib.util.VersionFileUtils;

public class FetchUpdateWorker {
  private HttpServer httpServer;
  private UpdateShare updateShare;

  FetchUpdateWorker(@NonNull UpdateShare updateShare, @NonNull HttpServer httpServer) {
    this.updateShare = updateShare;
    this.httpServer = httpServer;
  }

  public void fetch(boolean ignoreUpdateListener, boolean silent) {
    // Unless told to ignore it, registers the default dialog listener under a fixed tag before the
    // check starts.
    if (!ignoreUpdateListener) {
      UpdateEventCenter.getInstance().registerUpdateListener(updateShare.getApplication(),
              new DefaultUpdateListener(updateShare), "sdk_checkresult_tag");
    }
    checkVersion(silent);
  }

  private void checkVersion(boolean silent) {
    CheckVersionRequest request = new CheckVersionRequest()
        .setBundleId(updateShare.getBundleId())
        .setAppVersion(updateShare.getAppVersion())
        .setApubKey(updateShare.getApubKey())
        .setChannel(updateShare.getChannel())
        .setDeviceToken(updateShare.getDeviceToken().toString())
        .setProperties(GsonUtils.gson.toJson(updateShare.getProperties()));
    // The response is returned directly rather than through a callback, so this method blocks
    // until the call finishes.
    Response<BizResponse<VersionInfo>> response = httpServer.checkVersion(request);
    if (response.getError() != null) {
      UpdateEventCenter.getInstance().sendCheckError(updateShare.getApplication(), response.getError());
      return;
    }
    CarmenResponse<BizResponse<VersionInfo>> carmenResponse = response.getSuccessResponse();
    // error_response marks a gateway-level failure, and its code is appended to the error message.
    if (carmenResponse.error_response != null) {
      Throwable error = new Throwable("请求错误:" + carmenResponse.error_response.code);
      UpdateEventCenter.getInstance().sendCheckError(updateShare.getApplication(), error);
      return;
    }
    BizResponse<VersionInfo> bizResponse = carmenResponse.response;
    if (bizResponse == null || bizResponse.data == null) {
      UpdateEventCenter.getInstance().sendCheckNoUpdate(updateShare.getApplication());
      return;
    }
    VersionInfo versionInfo = bizResponse.data;
    // A silent download is requested only if config allows it, no APK for this URL and version is
    // saved yet, and control is 0 or 1.
    if (UpdateCustomConfig.getInstance().canSilentUpdate(updateShare.getApplication())
        && VersionFileUtils.findApkFile(updateShare.getApplication(), versionInfo.getFileUrl(),
        versionInfo.getVersion()) == null && (
            versionInfo.getControl() == 0 || versionInfo.getControl() == 1)) {
      UpdateEventCenter.getInstance().sendDownloadRequest(updateShare.getApplication(),
              versionInfo.getPackageId(), versionInfo.getVersion(),versionInfo.getFileUrl());
    }
    // Sent even after a silent download request. The silent flag is passed on to receivers.
    UpdateEventCenter.getInstance().sendCheckResult(updateShare.getApplication(),
            versionInfo.getPackageId(), versionInfo.getDescription(), versionInfo.getFileUrl(),
            versionInfo.getVersion(), versionInfo.getUpdateType(),silent);
    // Control 1 selects page-scoped prompting, and PageUpdateManage's activity hook skips data
    // whose control is 0.
    if(versionInfo.getControl() == 1){
      PageUpdateManage.getInstance().setUpdateInfo(updateShare,versionInfo);
    }
  }
}
