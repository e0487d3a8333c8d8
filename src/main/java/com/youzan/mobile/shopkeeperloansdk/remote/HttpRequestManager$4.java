/*
 * Forwards each successful response string to the callback field, which must be non-null when a
 * response arrives.
 */
package com.youzan.mobile.shopkeeperloansdk.remote;

import com.android.volley.Response;

class HttpRequestManager$4 implements Response.Listener<String> {

    HttpRequestCallBack callback;

    @Override
    public void onResponse(String response) {
        callback.onSuccess(response);
    }
}
