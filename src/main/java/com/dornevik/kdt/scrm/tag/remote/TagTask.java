/*
 * Builds and sends the customer tag requests through the shared BaseTask machinery: one read of
 * all tags, and three writes that add, update or delete a tag. Each method names a versioned API,
 * tells the request which JSON path to pull from the response, and passes that value to the
 * caller's callback. The read goes through executeWithSign with the flag true and yields a list of
 * CustomerTagModel. The writes post the caller's map as body parameters through plain execute and
 * yield a Boolean.
 */
package com.dornevik.kdt.scrm.tag.remote;

import android.content.Context;

import com.dornevik.kdt.medium.http.BaseTask;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.scrm.tag.model.CustomerTagModel;
import com.youzan.metroplex.RequestApi;

import java.util.List;
import java.util.Map;

public class TagTask extends BaseTask {

    //客户标签HTTP 请求
    public void fetchTags(Context context, BaseTaskCallback<List<CustomerTagModel>> callback) {
        RequestApi requestApi = buildCarmenApi("kdt.crm.tags/1.0.0/get");
        // The callback receives the tags array found under response, not the whole body.
        requestApi.setJsonPath("response", "tags");
        executeWithSign(context, requestApi, true, callback);
    }

    public void deleteTag(Context context, Map<String, String> paramsMap, BaseTaskCallback<Boolean> callback) {
        RequestApi requestApi = buildCarmenApi("kdt.crm.tag/1.0.0/delete");
        // Keys and values of paramsMap are sent as given; this class adds no parameters of its
        // own.
        requestApi.addBodyParams(paramsMap);
        // Success is read from response.is_success and passed to the callback as a Boolean.
        requestApi.setJsonPath("response", "is_success");
        execute(context, requestApi, callback);
    }

    public void updateTag(Context context, Map<String, String> paramsMap, BaseTaskCallback<Boolean> callback) {
        RequestApi requestApi = buildCarmenApi("kdt.crm.tag/1.0.0/update");
        requestApi.addBodyParams(paramsMap);
        requestApi.setJsonPath("response", "is_success");
        execute(context, requestApi, callback);
    }


    public void addTag(Context context, Map<String, String> paramsMap, BaseTaskCallback<Boolean> callback) {
        RequestApi requestApi = buildCarmenApi("kdt.crm.tag/1.0.0/add");
        requestApi.addBodyParams(paramsMap);
        requestApi.setJsonPath("response", "is_success");
        execute(context, requestApi, callback);
    }

}
