/*
 * Builds and runs a multipart request that uploads one file with an upload token, and builds the
 * URL used to fetch that token. The token URL carries the signed-in account's access token and a
 * config name picked by whether the host's data provider reports an open shop.
 */
package com.youzan.mobile.group_purchase.tool.qiniu.task;

import android.content.Context;

import com.google.gson.JsonObject;
import com.youzan.metroplex.RequestApi;
import com.youzan.metroplex.base.ProgressListener;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.group_purchase.GroupPurchaseSDK;
import com.youzan.mobile.group_purchase.tool.URLHelper;
import com.youzan.mobile.group_purchase.tool.http.BaseTask;
import com.youzan.mobile.group_purchase.tool.http.BaseTaskCallback;

import java.io.File;

public class QiNiuTask extends BaseTask {

    /**
     * Read once at class initialisation, so later changes to what getUploadUrl returns are not
     * seen here.
     */
    public static final String uploadUrl = URLHelper.CDN.getUploadUrl();

    public void upload(Context context, String token, File file, BaseTaskCallback<JsonObject> callback) {

        RequestApi api = newApi(uploadUrl);
        // The method is set to UPLOAD and then overwritten by POST, so the request is sent as
        // POST.
        api.setMethod("UPLOAD");
        api.addBodyParam("token", token);
        api.addFile("file", file);
        api.setMethod("POST");
        // Sets the inherited timeout field to 15 before the request runs.
        timeout = 15l;

        executeWithProgress(context, api, callback, (ProgressListener) null);
    }

    public static String buildTokenUrl() {
        String configName = "wxd_group_purchase";
        // The config name depends on which app the SDK runs in: the WSC host registers a data
        // provider, the same test GroupPurchaseTask.getGoodsList makes to pick the WSC goods list.
        GroupPurchaseSDK.GroupPurchaseDataProvider provider = GroupPurchaseSDK.Companion.getProvider();
        if (provider != null && provider.isShopOpen()) {
            configName = "wsc_group_purchase";
        }
        return "https://gateway.example/gw/oauthentry/app.img.qiniu.token/1.0.0" +
                "/get?access_token=" + ZanAccount.services().accountStore().token() +
                "&configName=" + configName;
    }
}
