package com.youzan.hotpatch.http;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

/**
 * Builds the signed gateway URLs of the patch service; the credentials come from
 * ApiUtil.setCredentials.
 */
public class SignUrlCreator {

    private static final String HOST = "api-gateway.example";

    private String baseUrl(String group, String method) {
        return new Uri.Builder()
                .scheme("https")
                .authority(HOST)
                .appendPath("api")
                .appendPath("entry")
                .appendPath(group)
                .appendPath("1.0.0")
                .appendPath(method)
                .build()
                .toString();
    }

    private static String apiName(String group, String method) {
        return group + "." + method;
    }

    /**
     * For a GET: every parameter and the sign go into the query.
     */
    public String signUrl(String group, String method, HashMap<String, String> params) {
        return baseUrl(group, method) + "?" + ApiUtil.encodeSignedParams(apiName(group, method), params);
    }

    /**
     * For a form POST: the sign covers the caller's parameters, but the query holds only the
     * common fields and the sign, so the parameters must go in the body.
     */
    public String createUrl(String group, String method, HashMap<String, String> params) {
        String url = baseUrl(group, method);
        try {
            HashMap<String, String> signed = ApiUtil.buildSignedParams(apiName(group, method), params);
            if (params != null) {
                for (String key : params.keySet()) {
                    signed.remove(key);
                }
            }
            url = url + "?" + ApiUtil.encodeParams(signed);
        } catch (Exception e) {
            Log.e("SignUrlCreator", String.valueOf(e.getMessage()));
        }
        return url;
    }
}
