/*
 * Wraps three remote API calls for coupon verification logs, virtual-code application and trade
 * lookup. Each method builds a RequestApi from a versioned API path and attaches the caller's
 * params as the body. It then sets the JSON path the response is unwrapped from and hands the
 * request to the BaseTask executor along with the caller's typed callback. Only the log query goes
 * through executeWithSign and honours a progress flag. The other two calls force POST and use
 * plain execute.
 */
package com.dornevik.kdt.business.verification.task;

import android.content.Context;

import com.google.gson.JsonObject;
import com.dornevik.kdt.medium.biz.trades.TradesItem;
import com.dornevik.kdt.medium.http.BaseTask;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.youzan.metroplex.RequestApi;

import java.util.Map;

public class VerificationTask extends BaseTask {

    /**
     *  获取核销记录
     */
    public void queryVerifyLogs(Context context, Map<String,String> params,
                         boolean showProgress, BaseTaskCallback<JsonObject> responseCallback) {
        RequestApi api = buildCarmenApi("wsc.ump.coupon.consume.verifylogs/1.0.0/get");
        api.addBodyParams(params);
        // The callback receives the contents of the top-level "response" member, parsed as a
        // JsonObject, rather than the whole envelope.
        api.setJsonPath("response");
        executeWithSign(context, api, showProgress, responseCallback);
    }

    public void applyVirtualCode(Context context,
                                 Map<String, String> params,
                                 BaseTaskCallback<Integer> responseCallback) {
        RequestApi api = buildCarmenApi("kdt.trade.virtualcode/1.0.0/apply");
        api.addBodyParams(params);
        api.setJsonPath("response");
        api.setMethod("POST");
        execute(context, api, responseCallback);
    }

    public void queryTrade(Context context, Map<String, String> params,
                           BaseTaskCallback<TradesItem> responseCallback){
        RequestApi api = buildCarmenApi("kdt.trade/1.0.0/get");
        api.addBodyParams(params);
        // The two-segment path descends through "response" and then "trade", so the callback gets
        // only the trade object mapped to TradesItem.
        api.setJsonPath("response","trade");
        api.setMethod("POST");
        execute(context,api,responseCallback);
    }
}
