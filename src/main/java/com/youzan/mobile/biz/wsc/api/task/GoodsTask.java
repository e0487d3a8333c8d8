/*
 * Builds open-API requests for shop and goods data and passes each to the inherited BaseTask
 * request helpers, which deliver the parsed result to the caller's callback. Every method follows
 * one order: create the RequestApi for an endpoint path, attach body parameters or a JSON path,
 * then send it. The JSON path picks the node of the reply that is parsed into the callback's type.
 */
package com.youzan.mobile.biz.wsc.api.task;

import android.content.Context;

import com.google.gson.JsonObject;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.biz.wsc.api.entity.DeliveryTemplateEntity;
import com.youzan.mobile.biz.wsc.api.entity.MultiStoreCenterSettingEntity;
import com.youzan.mobile.biz.wsc.api.entity.UserTagManagementEntity;
import com.youzan.mobile.biz.wsc.http.BaseTask;
import com.youzan.mobile.biz.wsc.http.BaseTaskCallback;

import java.util.List;
import java.util.Map;

public class GoodsTask
        extends BaseTask {
    public GoodsTask() {
    }

    public void getDeliveryTemplates(Context context, BaseTaskCallback<DeliveryTemplateEntity> callback) {
        RequestApi api = createOpenApi("trade.delivery.templates/1.0.0/get");
        // Only the "response" node of the reply is parsed into DeliveryTemplateEntity.
        api.setJsonPath(new String[]{"response"});
        request(context, api, true, callback);
    }

    /**
     * The map's entries go out as body parameters of a POST, and the callback receives the raw
     * "response" node as a JsonObject.
     */
    public void updateOfflineGoodsSku(Context context, Map<String, String> map, BaseTaskCallback<JsonObject> callback) {
        RequestApi api = createOpenApi("kdt.multistore.offline.goods.sku/1.0.0/update");
        api.addBodyParams(map);
        api.setJsonPath(new String[]{"response"});
        api.setMethod("POST");
        request(context, api, callback);
    }

    public void getUserTags(Context context, BaseTaskCallback<List<UserTagManagementEntity>> callback) {
        RequestApi api = createOpenApi("kdt.crm.tags/1.0.0/get");
        // Goes two levels down so the callback gets the tags array directly as a list.
        api.setJsonPath(new String[]{"response", "tags"});
        request(context, api, false, callback);
    }

    public void getRightsCardList(Context context, Map<String, String> paramList, BaseTaskCallback<String> callback) {
        RequestApi api = createOpenApi("wsc.app.custom.rightscard/1.0.0/list");
        api.addBodyParams(paramList);
        // No JSON path is set here, so the String callback gets what the signed request variant
        // delivers, with error notices set to TaskErrorNoticeMode.NONE.
        requestWithSign(context, api, false, callback, TaskErrorNoticeMode.NONE);
    }

    public void getMultiStoreSetting(Context context, BaseTaskCallback<MultiStoreCenterSettingEntity> callback) {
        RequestApi api = createOpenApi("youzan.multistore.center.setting/1.0.0/get");
        api.setJsonPath(new String[]{"response"});
        request(context, api, callback, TaskErrorNoticeMode.NONE);
    }
}
