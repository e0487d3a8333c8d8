/*
 * A GET string request (method 0) with no URL or listeners, whose getHeaders returns the headers
 * field as the caller set it.
 */
package com.youzan.mobile.shopkeeperloansdk.remote;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

class HttpRequestManager$6 extends StringRequest {

    Map headers;

    protected HttpRequestManager$6() {
        super(0, null, null, null);
    }

    @Override
    public Map<String, String> getHeaders()
            throws AuthFailureError {
        return headers;
    }
}
