/*
 * Uploads one file as a POST request carrying a "token" body parameter and a "file" part to the
 * fixed CDN upload URL. The request runs through BaseTask.execute, and the JSON result goes to the
 * given callback.
 */
package com.youzan.mobile.servicecentersdk.lib.qiniu.task;

import android.content.Context;

import com.google.gson.JsonObject;
import com.youzan.metroplex.RequestApi;

import java.io.File;

public class QiNiuTask extends BaseTask {

    /**
     * Resolved once, when the class is initialised.
     */
    public static final String uploadUrl = URLHelper.CDN.getUrl();

    /**
     * 上传文件
     * @param context
     * @param token
     * @param file
     * @param callback
     */
    public void upload(Context context, String token, File file, BaseTaskCallback<JsonObject> callback) {
        RequestApi api = createApi(uploadUrl);
        api.setMethod("UPLOAD");
        api.addBodyParam("token", token);
        api.addFile("file", file);
        api.setMethod("POST");

        // Set before execute because createMetroplex reads this field during execute. The value
        // stays 15 for any later request made on the same task.
        timeout = 15;
        execute(context, api, callback, null);
    }

}
