/*
 * Reports update outcomes to the backend through HttpServer.reportStatus, with ReportSp for
 * persistence. reportInstallResult confirms success when the app now runs the version saved by
 * saveInstalled. It then deletes that version's download folder and clears the marker once the
 * report is accepted. Download failures (code 3) and cancels (code 2) are sent with status 0 and
 * remembered after success, so the same package and code isn't sent twice.
 */
package com.youzan.apub.updatelib;

import android.os.Build;
import android.text.TextUtils;

import com.youzan.apub.updatelib.http.BizResponse;
import com.youzan.apub.updatelib.http.CarmenResponse;
import com.youzan.apub.updatelib.http.Response;
import com.youzan.apub.updatelib.model.ReportMsg;
import com.youzan.apub.updatelib.model.ReportRequest;
import com.youzan.apub.updatelib.util.FileUtils;
import com.youzan.apub.updatelib.util.GsonUtils;
import com.youzan.apub.updatelib.util.VersionFileUtils;

public class ReportWorker {
  private ReportSp reportSp;
  private HttpServer httpServer;
  private UpdateShare updateShare;

  ReportWorker(HttpServer httpServer, UpdateShare updateShare) {
    this.httpServer = httpServer;
    this.updateShare = updateShare;
    reportSp = new ReportSp(updateShare.getApplication());
  }

  public void reportInstallResult() {
    String installedVersion = reportSp.getInstalledVersion();
    if (TextUtils.isEmpty(installedVersion)) {
      return;
    }
    String currentVersion = updateShare.getAppVersion();
    // The saved version must equal the running version. For example, saved 2.1.0 while running
    // 2.0.0 returns and keeps the marker.
    if (!installedVersion.equals(currentVersion)) {
      return;
    }
    int packageId = reportSp.getInstalledPackageId();
    if (packageId == 0) {
      return;
    }
    String versionPath = VersionFileUtils.getVersionDirPath(updateShare.getApplication(),
            installedVersion);
    // The download folder is deleted before reporting, whether or not the report then succeeds.
    if (versionPath != null) {
      FileUtils.delete(versionPath);
    }
    // Status 1 with code 1 marks success. The marker is cleared only when the report goes through,
    // so a failed report is retried on a later call.
    boolean res = report(packageId, 1, 1, "更新成功");
    if (res) {
      reportSp.clearInstalledVersion();
    }
  }

  public void saveInstalled(int packageId, String version) {
    reportSp.saveInstalledVersion(packageId, version);
  }

  public void reportDownloadFailure(int packageId, Throwable e) {
    boolean res = report(packageId, 0, 3, String.format("下载失败。%s", e.getMessage()));
    if (res) {
      reportSp.saveFailedReport(packageId, 3);
    }
  }

  public void reportCancel(int packageId) {
    boolean res = report(packageId, 0, 2, "用户取消更新");
    if (res) {
      reportSp.saveFailedReport(packageId, 2);
    }
  }

  private boolean report(int packageId, int packageReportStatus, int type, String message) {
    // A repeat returns true without a request, so callers just re-save the same pair.
    if (isSameReport(packageId, type)) {
      return true;
    }
    ReportMsg reportMsg = new ReportMsg(type, message);
    // The message field carries JSON holding type and text, not plain text.
    String jsonMsg = GsonUtils.gson.toJson(reportMsg);
    ReportRequest request = buildRequest(packageId, packageReportStatus, jsonMsg);
    Response<BizResponse<Boolean>> response = httpServer.reportStatus(request);
    if (response.getError() != null) {
      return false;
    }
    CarmenResponse<BizResponse<Boolean>> carmenResponse = response.getSuccessResponse();
    // Accepted only if the transport succeeded and the gateway returned no error_response. The
    // BizResponse value itself isn't checked.
    return carmenResponse.error_response == null;
  }

  private boolean isSameReport(int packageId, int code) {
    int failedVersionId = reportSp.getFailedVersionId();
    int failedCode = reportSp.getFailedCode();
    // Only the latest failure is remembered. For example, after (7, 3) is stored, a cancel (7, 2)
    // is still sent and then overwrites it.
    return failedVersionId == packageId && failedCode == code;
  }

  private ReportRequest buildRequest(int packageId, int reportStatus, String message) {
    // Device type is BRAND:MODEL, and system version is the numeric API level.
    return new ReportRequest()
        .setPackageId(packageId)
        .setDeviceToken(updateShare.getDeviceToken().toString())
        .setPackageReportStatus(reportStatus)
        .setDeviceType(Build.BRAND + ":" + Build.MODEL)
        .setSystemVersion(Build.VERSION.SDK_INT)
        .setMessage(message)
        .setSdkVersion("1.0.4");
  }
}
