/*
 * A multipart request whose getHeaders returns this subclass's own headers field instead of the
 * superclass one.
 */
package com.youzan.mobile.shopkeeperloansdk.remote;

import com.android.volley.AuthFailureError;

import java.util.Map;

class HttpRequestManager$9 extends MultipartRequest {

    Map headers;

    @Override
    public Map<String, String> getHeaders()
            throws AuthFailureError {
        return headers;
    }
}
