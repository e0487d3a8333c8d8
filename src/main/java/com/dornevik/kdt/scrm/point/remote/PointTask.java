/*
 * The three public methods differ only in the endpoint they name. All of them go through send, so
 * any change to how a rule request is built, which parameters it carries or which reply field it
 * reads applies to create, update and delete alike.
 */
package com.dornevik.kdt.scrm.point.remote;

import android.content.Context;

import com.dornevik.kdt.medium.http.BaseTask;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.youzan.metroplex.RequestApi;

import java.util.Map;

/**
 * Points reward rule requests; paramsMap goes in as body parameters and the callback gets
 * response.is_success as a Boolean.
 */
public class PointTask extends BaseTask {

    public void createRule(Context context, Map<String, String> paramsMap, BaseTaskCallback<Boolean> callback) {
        send(context, "kdt.crm.point.rule/1.0.0/create", paramsMap, callback);
    }

    public void updateRule(Context context, Map<String, String> paramsMap, BaseTaskCallback<Boolean> callback) {
        send(context, "kdt.crm.point.rule/1.0.0/update", paramsMap, callback);
    }

    public void deleteRule(Context context, Map<String, String> paramsMap, BaseTaskCallback<Boolean> callback) {
        send(context, "kdt.crm.point.rule/1.0.0/delete", paramsMap, callback);
    }

    private void send(Context context, String api, Map<String, String> paramsMap, BaseTaskCallback<Boolean> callback) {
        RequestApi requestApi = buildCarmenApi(api);
        // The map is passed whole, so its keys must already be the server's field names.
        requestApi.addBodyParams(paramsMap);
        requestApi.setJsonPath("response", "is_success");
        execute(context, requestApi, callback);
    }
}
