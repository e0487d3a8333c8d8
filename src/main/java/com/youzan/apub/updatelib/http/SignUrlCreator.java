/*
 * Builds gateway entry URLs from group, version and method path segments and appends a query
 * signed by ApiUtil. buildEntryUrl keeps the caller's parameters, escaped, in the query.
 * buildSignedUrl strips them after signing, leaving only the common fields and a sign that still
 * covers them. The overloads without a version use 1.0.0.
 */
package com.youzan.apub.updatelib.http;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SignUrlCreator {

    public static String joinWithDot(String group, String method) {
        // Example: "a" and "b" give "a.b".
        return String.format("%s.%s", group, method);
    }

    public static String buildEntryUrl(String group, String method, String version, HashMap<String, Object> reqParams) {
        // appendPath percent-encodes each segment, so group, version and method cannot add extra
        // path levels.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("api-gateway.example")
                .appendPath("api")
                .appendPath("entry")
                .appendPath(group)
                .appendPath(version)
                .appendPath(method);
        String url = builder.toString();

        // encodeSignedQuery yields "" on any error, leaving a URL that ends in "?".
        String sign = ApiUtil.encodeSignedQuery(joinWithDot(group, method), reqParams);
        String ret = String.format("%s?%s", url, sign);
        return ret;
    }

    public static String buildEntryUrl(String group, String method, HashMap<String, Object> param) {
        return buildEntryUrl(group, method, "1.0.0", param);
    }

    public static String buildSignedUrl(String group, String method, String version, HashMap<String, Object> param) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("api-gateway.example")
                .appendPath("api")
                .appendPath("entry")
                .appendPath(group)
                .appendPath(version)
                .appendPath(method);
        String url = builder.toString();

        try {
            HashMap<String, Object> signedParams = ApiUtil.withSignature(method, param);
            if (signedParams != null) {
                for (Map.Entry<String, Object> kv: param.entrySet()) {
                    String k = kv.getKey();
                    if (param.containsKey(k)) {
                        signedParams.remove(k);
                    }
                }
                // Only the common fields and sign remain here; the timestamp's space becomes '+'
                // and its colons stay readable.
                String query = ApiUtil.encodeParams(signedParams);
                url = String.format("%s?%s", url, query);
            }
        } catch (Exception e){
            // On a parameter-name clash the error is logged and the path URL is returned without a
            // query.
            Log.e("SignUrlCreator", e.getMessage());
        }
        return url;
    }

    public static String buildSignedUrl(String group, String method, HashMap<String, Object> param) {
        return buildSignedUrl(group, method, "1.0.0", param);
    }
}
