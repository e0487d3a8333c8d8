/*
 * Turns an error into a callback failure. With no error, or no HTTP response such as after a
 * timeout, it reports code -1 with the bytes of "timeout exception"; otherwise it passes the
 * server's status code and raw body.
 */
package com.youzan.mobile.shopkeeperloansdk.remote;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class HttpRequestManager$8 implements Response.ErrorListener {

    HttpRequestCallBack callback;

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error == null) {
            callback.onFailure(-1, "timeout exception".getBytes());
        } else {
            NetworkResponse response = error.networkResponse;
            if (response == null) {
                callback.onFailure(-1, "timeout exception".getBytes());
            } else {
                callback.onFailure(response.statusCode, response.data);
            }
        }
    }
}
