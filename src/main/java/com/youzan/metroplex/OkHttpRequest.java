/*
 * Turns a RequestApi into OkHttp Request objects. Each public builder starts from
 * buildRequestBuilder, which sets the URL from buildUrl, copies every header value and tags the
 * request with the content string. Some builders then attach a body: a form or multipart body sent
 * as PUT, DELETE or POST, or a progress-reporting multipart body for uploads. The builders read
 * the api's params and files, and only buildProgressRequest changes the api, switching GET to
 * POST.
 */
package com.youzan.metroplex;

import android.os.Handler;
import android.text.TextUtils;

import com.youzan.metroplex.base.ProgressListener;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpRequest {
    private Request.Builder buildRequestBuilder(RequestApi api) {
        final String url = api.buildUrl();
        MetroLog.debug("request url:" + url);
        Request.Builder requestBuilder = new Request.Builder().url(url);
        if (api.getHeaders() != null) {
            Map<String, List<String>> headers = api.getHeaders().toMap();
            // A header name may carry several values, and addHeader keeps each of them, so a name
            // with two values yields two header lines.
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                for (String v : entry.getValue()) {
                    requestBuilder.addHeader(entry.getKey(), v);
                }
            }
        }
        // The content string is not sent as a body here; it only becomes the request tag, and it
        // is skipped when null or empty.
        if (!TextUtils.isEmpty(api.getContent())) {
            requestBuilder.tag(api.getContent());
        }
        return requestBuilder;
    }

    /**
     * Produces a request without a body, which OkHttp sends as GET. Parameters reach it only
     * through buildUrl, which appends them only when the api's method is GET.
     */
    public Request buildGetRequest(RequestApi api) {
        Request.Builder requestBuilder = buildRequestBuilder(api);
        return requestBuilder.build();
    }

    /**
     * Gives the same result as buildGetRequest; the client uses this one for GET calls and the
     * other one for downloads.
     */
    public Request buildRequest(RequestApi api) {
        Request.Builder requestBuilder = buildRequestBuilder(api);
        return requestBuilder.build();
    }

    /**
     * Chooses multipart when the api has at least one file, and a url-encoded form otherwise. Both
     * bodies take getAllParams, so query and body parameters are merged into the body, and entries
     * with a null key or value are dropped. For example, params {a=1} with no files give the form
     * body a=1.
     */
    public Request buildBodyRequest(RequestApi api) {
        RequestBody requestBody;
        if (api.getFiles() != null && api.getFiles().size() > 0) {
            MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            Map<String, String> textParams = api.getAllParams();
            for (Map.Entry<String, String> entry : textParams.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    multiPartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            Map<String, File> files = api.getFiles();
            for (Map.Entry<String, File> entry : files.entrySet()) {
                // Each file becomes a part named by its map key, with the file's own name as
                // filename and a generic binary media type.
                multiPartBuilder.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue()));
            }
            requestBody = multiPartBuilder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            Map<String, String> params = api.getAllParams();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
            requestBody = builder.build();
        }

        Request.Builder requestBuilder = buildRequestBuilder(api);
        // The method is matched exactly and is case-sensitive; anything other than PUT or DELETE,
        // including UPLOAD, is sent as POST.
        if ("PUT".equals(api.getMethod())) {
            requestBuilder.put(requestBody);
        } else if ("DELETE".equals(api.getMethod())) {
            requestBuilder.delete(requestBody);
        } else {
            requestBuilder.post(requestBody);
        }

        return requestBuilder.build();
    }

    /**
     * Unlike buildBodyRequest, this always builds multipart and needs getFiles to be non-null,
     * which upload checks through checkUploadApi first. The body is wrapped so that listener
     * receives write progress, with mainHandler handed to the wrapper.
     */
    public Request buildProgressRequest(RequestApi api, ProgressListener listener, Handler mainHandler) {
        MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> textParams = api.getAllParams();
        for (Map.Entry<String, String> entry : textParams.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                multiPartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        Map<String, File> files = api.getFiles();
        for (Map.Entry<String, File> entry : files.entrySet()) {
            multiPartBuilder.addFormDataPart(entry.getKey(),
                    entry.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue()));
        }
        RequestBody requestBody = multiPartBuilder.build();

        OkHttpProgressRequestBody progressRequestBody
                = new OkHttpProgressRequestBody(requestBody, listener, mainHandler);
        Request.Builder requestBuilder;
        // The switch to POST happens before buildRequestBuilder runs, because buildUrl appends
        // query parameters only for GET. It also changes the caller's api for good. Only PUT keeps
        // its own verb; every other method goes out as POST.
        if (api.getMethod().equals("GET")) {
            api.usePost();
        }
        requestBuilder = buildRequestBuilder(api);
        if ("PUT".equals(api.getMethod())) {
            requestBuilder.put(progressRequestBody);
        } else {
            requestBuilder.post(progressRequestBody);
        }

        return requestBuilder.build();
    }
}
