/*
 * Implements HttpServer on top of the HTTP and SignUrlCreator helpers. Each API call packs request
 * fields into a map keyed by snake_case parameter names and builds a URL from an API name and
 * method. It then passes a TypeToken describing CarmenResponse<BizResponse<T>> as the expected
 * reply type. The constructor stores appId and apiKey in ApiUtil's static state rather than in
 * this instance.
 */
package com.youzan.apub.updatelib;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.youzan.apub.updatelib.http.ApiUtil;
import com.youzan.apub.updatelib.http.BizResponse;
import com.youzan.apub.updatelib.http.CarmenResponse;
import com.youzan.apub.updatelib.http.HTTP;
import com.youzan.apub.updatelib.http.Response;
import com.youzan.apub.updatelib.http.SignUrlCreator;
import com.youzan.apub.updatelib.model.CheckVersionRequest;
import com.youzan.apub.updatelib.model.ReportRequest;
import com.youzan.apub.updatelib.model.VersionInfo;

import java.io.File;
import java.util.HashMap;

public class HttpServerImp implements HttpServer {
  public HttpServerImp(String appId, String apiKey) {
    ApiUtil.setCredentials(appId, apiKey);
  }

  @Override
  @NonNull
  public Response<BizResponse<VersionInfo>> checkVersion(CheckVersionRequest request) {
    HashMap<String, Object> bodys = new HashMap<>();
    bodys.put("app_key", request.getApubKey());
    bodys.put("bundle_id", request.getBundleId());
    bodys.put("app_version", request.getAppVersion());
    bodys.put("device_token", request.getDeviceToken());
    bodys.put("properties", request.getProperties());
    // Channel is added only when non-empty. The other fields are put into the map even if null.
    if (!TextUtils.isEmpty(request.getChannel())) {
      bodys.put("channel", request.getChannel());
    }
    String url = SignUrlCreator.buildEntryUrl(
            "youzan.hotfix.versioninfo", "get", bodys);
    // The anonymous TypeToken subclass keeps the full nested generic type, which a plain class
    // literal would erase.
    return HTTP.get(url, new TypeToken<CarmenResponse<BizResponse<VersionInfo>>>(){}.getType());
  }

  @Override
  public Response<BizResponse<VersionInfo>> getCurrentVersion(CheckVersionRequest request){
    // Sends only key, bundle id and app version; device token, properties and channel are not part
    // of this lookup.
    HashMap<String, Object> bodys = new HashMap<>();

    bodys.put("app_key", request.getApubKey());
    bodys.put("bundle_id", request.getBundleId());
    bodys.put("app_version", request.getAppVersion());
    String url = SignUrlCreator.buildEntryUrl("youzan.hotfix.currentversion", "get", bodys);
    return HTTP.get(url, new TypeToken<CarmenResponse<BizResponse<VersionInfo>>>() {
    }.getType());
  }

  @Override
  @NonNull
  public Response<BizResponse<Boolean>> reportStatus(final ReportRequest request) {
    HashMap<String, Object> bodys = new HashMap<>();
    bodys.put("package_id", request.getPackageId());
    bodys.put("device_token", request.getDeviceToken());
    bodys.put("package_report_status", request.getPackageReportStatus());
    bodys.put("device_type", request.getDeviceType());
    bodys.put("system_version", request.getSystemVersion());
    bodys.put("message", request.getMessage());
    bodys.put("sdk_version", request.getSdkVersion());
    // Unlike the lookups, the report URL comes from buildSignedUrl, and the same map is also sent
    // as the POST body.
    String url = SignUrlCreator.buildSignedUrl("youzan.hotfix.versioninfo",
            "report", bodys);
    return HTTP.post(url, bodys, new TypeToken<CarmenResponse<BizResponse<Boolean>>>(){}.getType());
  }

  @Override
  public void downloadFile(String url, File toFile, final DownListener listener) {
    // Wraps the listener and forwards each callback unchanged to the caller.
    HTTP.download(url, toFile, new DownListener() {
      @Override
      public void onProgress(long read, long total) {
        listener.onProgress(read, total);
      }

      @Override
      public void onComplete(File file) {
        listener.onComplete(file);
      }

      @Override
      public void onError(Throwable e) {
        listener.onError(e);
      }
    });
  }
}
