package com.youzan.apub.updatelib;

import android.support.annotation.NonNull;

import com.youzan.apub.updatelib.http.BizResponse;
import com.youzan.apub.updatelib.http.Response;
import com.youzan.apub.updatelib.model.CheckVersionRequest;
import com.youzan.apub.updatelib.model.ReportRequest;
import com.youzan.apub.updatelib.model.VersionInfo;

import java.io.File;

/**
 * The backend contract for the updater. Version check, current-version lookup and status report
 * return a Response wrapper directly, while file download reports through a DownListener.
 */
public interface HttpServer {

  @NonNull
  Response<BizResponse<VersionInfo>> checkVersion(CheckVersionRequest request);

  Response<BizResponse<VersionInfo>> getCurrentVersion(CheckVersionRequest request);

  Response<BizResponse<Boolean>> reportStatus(ReportRequest request);

  void downloadFile(String url, File toFile, DownListener listener);
}
