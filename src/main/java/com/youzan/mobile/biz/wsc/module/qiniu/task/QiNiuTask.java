/*
 * Sends one file with the upload token as a body parameter to the upload URL taken from URLHelper,
 * through BaseTask's progress-aware request. It also builds a token URL from the account token
 * with the app_goods config.
 */
package com.youzan.mobile.biz.wsc.module.qiniu.task;

import android.content.Context;

import com.google.gson.JsonObject;
import com.youzan.metroplex.RequestApi;
import com.youzan.metroplex.base.ProgressListener;
import com.youzan.mobile.biz.wsc.http.BaseTask;
import com.youzan.mobile.biz.wsc.http.BaseTaskCallback;
import com.youzan.mobile.biz.wsc.module.account.AccountsManager;
import com.youzan.mobile.biz.wsc.net.URLHelper;

import java.io.File;

public class QiNiuTask extends BaseTask {

    public static final String uploadUrl = URLHelper.CDN.getQiniuUploadUrl();

    public static String getTokenUrl() {
        return "https://api.gateway.example/gw/oauthentry/app.img.qiniu.token/1.0.0/get?access_token=" + AccountsManager.getToken() + "&configName=app_goods";
    }

    public void upload(
            Context context,
            String token,
            File file,
            BaseTaskCallback<JsonObject> callback) {

        RequestApi request = createApi(uploadUrl);
        request.setMethod("UPLOAD");
        request.addBodyParam("token", token);
        request.addFile("file", file);
        request.setMethod("POST");
        // The inherited timeout is set just before the request is sent, so this upload uses the
        // value 15.
        this.timeout = 15L;
        requestWithProgress(context, request, callback, (ProgressListener) null);
    }
}
