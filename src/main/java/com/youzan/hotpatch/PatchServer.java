/*
 * Builds signed API URLs and sends patch queries, downloads and status reports through RequestApi.
 * The constructor stores the key and secret in ApiUtil, so these credentials are set process-wide
 * and not per instance. getPatchInfo signs a GET-style query for patch info. reportPatchStatus
 * builds its URL with createUrl and posts the same parameters as a form. downloadFile passes
 * straight through to RequestApi.
 */
package com.youzan.hotpatch;

import com.youzan.hotpatch.http.ApiUtil;
import com.youzan.hotpatch.http.CommonResponse;
import com.youzan.hotpatch.http.RequestApi;
import com.youzan.hotpatch.http.SignUrlCreator;
import com.youzan.hotpatch.model.AppInfo;
import com.youzan.hotpatch.model.PatchInfo;
import com.youzan.hotpatch.model.ReportInfo;
import com.youzan.hotpatch.utils.JsonUtils;

import java.util.HashMap;

public class PatchServer {

    private SignUrlCreator signUrlCreator;
    private RequestApi requestApi;

    public PatchServer(String key, String secret) {
        ApiUtil.setCredentials(key, secret);
        signUrlCreator = new SignUrlCreator();
        requestApi = new RequestApi();
    }

    /**
     * The clientVersion argument is sent under "properties". GetPatchWorker passes its extra
     * parameters as JSON here, and loadVersion becomes the string patch_version, e.g. 0 when no
     * patch is loaded.
     */
    public void getPatchInfo(AppInfo info, int loadVersion, String clientVersion,
                             RequestApi.Callback<CommonResponse<PatchInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_key", info.getAppKey());
        params.put("app_version", info.getAppVersion());
        params.put("properties", clientVersion);
        params.put("patch_version", String.valueOf(loadVersion));
        params.put("device_token", info.getDeviceToken());
        String url = signUrlCreator.signUrl("youzan.hotpatch.patch", "get",
                params);

        requestApi.fetchJson(url, callback);
    }


    public void downloadFile(String url, String path, RequestApi.DownCallback callback) {
        requestApi.downloadFile(url, path, callback);
    }

    /**
     * The patch id, status and stage must be non-null, since toString is called on each. The
     * message is serialised to JSON before it is sent.
     */
    public void reportPatchStatus(ReportInfo info,RequestApi.Callback<CommonResponse> callback){
        HashMap<String,String> params=new HashMap<>();
        params.put("device_token",info.getDeviceToken());
        params.put("patch_id",info.getPatchId().toString());
        params.put("patch_status",info.getPatchStatus().toString());
        params.put("message", JsonUtils.toJson(info.getMessage()));
        params.put("device_type",info.getDeviceType());
        params.put("system_version",info.getSystemVersion());
        params.put("patch_stage",info.getPatchStage().toString());
        params.put("app_key",info.getAppKey());
        params.put("app_version",info.getAppVersion());
        params.put("sdk_version",info.getSdkVersion());
        String url=signUrlCreator.createUrl("youzan.hotpatch.patch.status","report",params);

        requestApi.postForm(url,params,callback);
    }
}
