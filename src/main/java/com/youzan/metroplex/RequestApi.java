/*
 * Describes one HTTP call as a mutable, chainable builder: base URL and path, method name,
 * headers, query and body parameters, files, a JSON path for picking a nested value, caching and
 * callback-thread options, and a download save path. The maps and the header builder are created
 * lazily on first add, so getHeaders, getBodyParams and getFiles return null until then. The
 * request client reads it through buildUrl, getAllParams and the getters.
 */
package com.youzan.metroplex;

import android.net.Uri;

import com.youzan.metroplex.base.HttpHeaders;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@Deprecated
@SuppressWarnings({"unused", "WeakerAccess"})
public class RequestApi {
    private HttpHeaders.Builder headers;

    private Map<String, String> queryParams;

    private Map<String, String> bodyParams;

    private Map<String, File> files;

    private String savePath;

    private String baseUrl;

    private String path;

    private String method;

    private String content;

    private String[] jsonPath;

    private boolean callbackOnMain;

    private boolean cacheable;

    private long cacheTime;

    private String tag;

    public RequestApi(String baseUrl) {
        this(baseUrl, "GET");
    }

    // Defaults are main-thread callbacks, zero cache time and not cacheable. The method string is
    // stored as given, and the client compares it exactly with upper-case names.
    public RequestApi(String baseUrl, String method) {
        this.baseUrl = baseUrl;
        this.method = method;
        this.callbackOnMain = true;
        this.cacheTime = 0;
        this.cacheable = false;
    }

    public RequestApi setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public RequestApi setSavePath(String path) {
        this.savePath = path;
        return this;
    }

    public RequestApi setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RequestApi setMethod(String method) {
        this.method = method;
        return this;
    }

    public RequestApi setContent(String content) {
        this.content = content;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public HttpHeaders getHeaders() {
        // Builds HttpHeaders from the accumulated builder on each call, and gives null when no
        // header was ever added.
        return headers == null ? null : headers.build();
    }

    public String getMethod() {
        return method;
    }

    /**
     * 返回所有参数，队列参数和queryString都在其中
     * @return 参数列表
     */
    public Map<String, String> getAllParams() {
        // Body parameters are copied after query parameters, so on a duplicate key the body value
        // wins: query a=1 and body a=2 give a=2. A new map is returned on each call, so changing
        // it leaves the api untouched.
        Map<String, String> result = new HashMap<>();
        if (queryParams != null) {
            result.putAll(queryParams);
        }
        if (bodyParams != null) {
            result.putAll(bodyParams);
        }
        return result;
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    public String getContent() {
        return content;
    }

    // The path is joined to the base URL by plain string concatenation, so any separating slash
    // must be in one of them. Parameters are appended only for GET, query ones first and then body
    // ones, skipping null keys or values. A key present in both maps appears twice. For other
    // methods, both sets travel in the body that OkHttpRequest builds.
    public String buildUrl() {
        Uri.Builder builder = Uri.parse(baseUrl + (path == null ? "" : path)).buildUpon();
        if ("GET".equals(method)) {
            if (queryParams != null) {
                for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        builder.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (bodyParams != null) {
                for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        builder.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        return builder.build().toString();
    }

    public String[] getJsonPath() {
        return jsonPath;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public boolean isCallbackOnMain() {
        return callbackOnMain;
    }

    // Each segment names one nested object key, read in order by the client's JSON parsing.
    public RequestApi setJsonPath(String...jsonPath) {
        this.jsonPath = jsonPath;
        return this;
    }

    /**
     * 切换请求方式为POST
     *
     * @return self
     */
    public RequestApi usePost() {
        this.method = "POST";
        return this;
    }

    @Deprecated
    public void resetToPost() {
        this.method = "POST";
    }

    public RequestApi useGet() {
        this.method = "GET";
        return this;
    }

    /**
     * 添加body参数
     * @param key key
     * @param value query value
     * @return self
     */
    public RequestApi addBodyParam(String key, String value) {
        if (bodyParams == null) {
            bodyParams = new HashMap<>();
        }
        bodyParams.put(key, value);
        return this;
    }

    /**
     * 添加query参数
     * @param key key
     * @param value query value
     * @return self
     */
    public RequestApi addQueryParam(String key, String value) {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        queryParams.put(key, value);
        return this;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getPath() {
        return path;
    }

    public RequestApi addHeader(String key, String value) {
        if (headers == null) {
            headers = new HttpHeaders.Builder();
        }
        // Values pass through Utils.toHeaderValue before they are stored.
        headers.add(key, Utils.toHeaderValue(value));
        return this;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public String getTag() {
        return tag;
    }

    RequestApi setHeaders(HttpHeaders headers) {
        // Replaces any headers added so far with a builder derived from the given headers.
        this.headers = headers.newBuilder();
        return this;
    }

    // params must be non-null, because putAll throws on null; its entries overwrite existing body
    // parameters that have the same key.
    public RequestApi addBodyParams(Map<String, String> params) {
        if (bodyParams == null) {
            bodyParams = new HashMap<>();
        }
        bodyParams.putAll(params);
        return this;
    }

    public RequestApi addFile(String postKey, File file) {
        if (files == null) {
            files = new HashMap<>();
        }
        // A null or non-existent file is silently ignored, so the files map can be created yet
        // stay empty.
        if (file != null && file.exists()) {
            files.put(postKey, file);
        }
        return this;
    }

    public interface Method {
    }
}
