/*
 * Sends a promotion card to customers through MarketingTask.sendPromoCardToFans, builds the
 * request parameters from a group id, optional tag ids and an all-customers flag, and reports the
 * outcome to an optional listener.
 */
package com.dornevik.kdt.business.marketing.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dornevik.kdt.business.marketing.task.MarketingTask;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;

import java.util.HashMap;
import java.util.Map;

public class CouponSendToCustomersUtils {

    public interface OnSendCouponToCustomersListener{
        void onSuccess(JsonObject response);
        void onFailure();
    }

    public static void sendCouponToCustomers(final Context context, String groupIds, String groupId, String tagIds,
                                             boolean group, final OnSendCouponToCustomersListener listener){
        MarketingTask marketingTask = new MarketingTask();
        Map<String,String> paramsMapGroup = new HashMap<>();
        // group_id is always put, even when it is null. to_tag_ids is added only when non-empty,
        // and to_all is sent as "1" only when group is true, otherwise it is left out.
        paramsMapGroup.put("group_id",groupId);
        if(!TextUtils.isEmpty(tagIds)){
            paramsMapGroup.put("to_tag_ids",tagIds);
        }
        if(group){
            paramsMapGroup.put("to_all","1");
        }
        // A response is handed to onSuccess. Only onApiError is mapped to onFailure, and it runs
        // the base handling first. Both listener calls are skipped when the listener is null.
        marketingTask.sendPromoCardToFans(context,paramsMapGroup, new BaseTaskCallback<JsonObject>(){

            @Override
            public void onResponse(JsonObject msg, int statusCode) {
                if(listener != null){
                    listener.onSuccess(msg);
                }
            }

            @Override
            public void onApiError(ErrorResponse response) {
                super.onApiError(response);
                if(listener != null){
                    listener.onFailure();
                }
            }
        });
    }
}
