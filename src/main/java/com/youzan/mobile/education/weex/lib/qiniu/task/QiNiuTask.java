/*
 * Uploads a file with its upload token as a multipart POST to the CDN upload URL through
 * BaseTask.execute, without a progress listener.
 */
package com.youzan.mobile.education.weex.lib.qiniu.task;

import android.content.Context;

import com.google.gson.JsonObject;
import com.youzan.metroplex.RequestApi;

import java.io.File;

public class QiNiuTask extends BaseTask {

    public static final String uploadUrl = URLHelper.CDN.getUrl();

    public void upload(Context context, String uploadToken, File file, BaseTaskCallback<JsonObject> callback) {
        RequestApi api = createRequestApi(uploadUrl);
        api.setMethod("UPLOAD");
        api.addBodyParam("token", uploadToken);
        api.addFile("file", file);
        api.setMethod("POST");
        // Set before execute because buildMetroplex reads it when configuring the instance.
        timeout = 15;
        execute(context, api, callback, null);
    }

}
