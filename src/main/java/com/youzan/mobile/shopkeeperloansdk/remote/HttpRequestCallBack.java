package com.youzan.mobile.shopkeeperloansdk.remote;

/**
 * The result of one of the loan pages' HTTP requests: the body text, or the status code (-1 when
 * no response came) and the raw error body.
 */
public interface HttpRequestCallBack {

    void onSuccess(String response);

    void onFailure(int statusCode, byte[] errorBody);
}
