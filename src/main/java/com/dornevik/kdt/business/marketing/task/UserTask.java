/*
 * Sends CRM tag requests: it loads the tag list and adds, updates or deletes a single tag, each
 * through the BaseTask request helpers. Every method builds a RequestApi from a versioned method
 * path, sets the JSON path of the value its callback is typed for, and hands the request off.
 * Results arrive only through the callback, so no method returns anything.
 */
package com.dornevik.kdt.business.marketing.task;

import android.content.Context;

import com.dornevik.kdt.business.marketing.model.UserTagManagementEntity;
import com.dornevik.kdt.medium.http.BaseTask;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.youzan.metroplex.RequestApi;

import java.util.List;
import java.util.Map;

public class UserTask extends BaseTask {

    public void loadTags(Context context, BaseTaskCallback<List<UserTagManagementEntity>> callback) {

        RequestApi api = buildCarmenApi("kdt.crm.tags/1.0.0/get");

        api.setJsonPath(new String[]{"response", "tags"});

        // Only the tag list goes through executeWithSign with the flag true; the three write calls
        // use plain execute.
        executeWithSign(context, api, true, callback);
    }

    public void deleteTag(Context context, Map<String, String> params,
                                BaseTaskCallback<Boolean> callback) {

        RequestApi api = buildCarmenApi("kdt.crm.tag/1.0.0/delete");

        api.addBodyParams(params);

        // Reads response.is_success, so the Boolean callback gets the success flag rather than the
        // whole body.
        api.setJsonPath(new String[]{"response", "is_success"});

        execute(context, api, callback);

    }

    public void updateTag(Context context, Map<String, String> tagMap, BaseTaskCallback<Boolean> callback) {

        RequestApi api = buildCarmenApi("kdt.crm.tag/1.0.0/update");

        api.addBodyParams(tagMap);

        api.setJsonPath(new String[]{"response", "is_success"});

        execute(context, api, callback);

    }

    public void addTag(Context context, Map<String, String> params,
                       BaseTaskCallback<Boolean> callback) {

        RequestApi api = buildCarmenApi("kdt.crm.tag/1.0.0/add");

        api.addBodyParams(params);

        api.setJsonPath(new String[]{"response", "is_success"});

        execute(context, api, callback);

    }

    public interface ResponseKey {
    }

}
