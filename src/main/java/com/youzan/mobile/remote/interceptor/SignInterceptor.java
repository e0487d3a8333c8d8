/*
 * Checks each request's path and whether it is signed already, and for an unsigned entry call
 * rebuilds its GET query or POST form from the map RemoteSigner returns, then hands the rebuilt
 * request down the chain. Any other request is passed on as it came.
 */
package com.youzan.mobile.remote.interceptor;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Signs the calls to the entry gateway (paths with "/entry/", made without an access token) that
 * are not signed yet: GET parameters in the query, POST forms in the body, through
 * {@link RemoteSigner}. Other requests pass unchanged.
 */
public class SignInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        String path = url.encodedPath();
        int entry = path.indexOf("/entry/");
        // A sign in the query means the call is signed already, so it is not signed twice.
        if (entry < 0 || url.queryParameter(RemoteSigner.SIGN) != null) {
            return chain.proceed(request);
        }
        // The API name is whatever follows the marker; for example, "/gw/entry/a.b" gives "a.b".
        String api = path.substring(entry + "/entry/".length());
        if ("GET".equals(request.method())) {
            Map<String, String> params = new LinkedHashMap<>();
            // A repeated query name keeps only its first value, because queryParameter returns the
            // first.
            for (String name : url.queryParameterNames()) {
                params.put(name, url.queryParameter(name));
            }
            // The query is cleared so that the signed map, in key order, becomes the whole query.
            HttpUrl.Builder signed = url.newBuilder().query(null);
            for (Map.Entry<String, String> e : RemoteSigner.buildSignedParams(api, params).entrySet()) {
                signed.addQueryParameter(e.getKey(), e.getValue());
            }
            return chain.proceed(request.newBuilder().url(signed.build()).build());
        }
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < form.size(); i++) {
                params.put(form.name(i), form.value(i));
            }
            // A sign field in the form is looked for here, since the earlier check only saw the
            // query.
            if (params.containsKey(RemoteSigner.SIGN)) {
                return chain.proceed(request);
            }
            FormBody.Builder signed = new FormBody.Builder();
            for (Map.Entry<String, String> e : RemoteSigner.buildSignedParams(api, params).entrySet()) {
                signed.add(e.getKey(), e.getValue());
            }
            // The method stays the same and only the body is replaced with the signed form.
            return chain.proceed(request.newBuilder().method(request.method(), signed.build()).build());
        }
        return chain.proceed(request);
    }
}
