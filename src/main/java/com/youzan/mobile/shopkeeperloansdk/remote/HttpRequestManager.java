/*
 * Sends form-encoded POST requests for three liveness-check steps: getting a biz token, uploading
 * liveness data and requesting a comparison. Each public method copies its arguments into a
 * parameter map under fixed keys and calls executeRequest with an empty header map. executeRequest
 * wraps both maps in a StringRequest whose listeners pass results to the given callback. Results
 * arrive later on Volley's delivery thread, never as a return value.
 */
package com.youzan.mobile.shopkeeperloansdk.remote;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley HttpRequest Helper
 */

public class HttpRequestManager {

    /**
     * Created on the first getInstance call. The manager holds no other state, so all callers
     * share this one object.
     */
    private static HttpRequestManager instance;

    public static HttpRequestManager getInstance() {
        if (null == instance) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    //    获取活体检测的 biz token
    public void requestBizToken(
            Context context,
            String urlString,
            String bizId,
            String bizOrderNo,
            String memId,
            String did,
            String returnUrl,
            String processSource,
            String ua,
            String accessToken,
            HttpRequestCallBack callback) {

        // The keys are the server's form field names, so renaming one changes what the server
        // receives.
        Map<String, String> params = new HashMap<>();
        params.put("biz_id", bizId);
        params.put("biz_order_no", bizOrderNo);
        params.put("mem_id", memId);
        // As in uploadLivenessData, the did argument is sent under the token key.
        params.put("token", did);
        params.put("return_url", returnUrl);
        params.put("process_source", processSource);
        params.put("ua", ua);
        params.put("access_token", accessToken);

        // The header map is empty, so only Volley's default headers are sent.
        Map<String, String> headers = new HashMap<>();

        executeRequest(context, urlString, params, headers, callback);
    }

    //    提交活体数据，请求服务端确认活体验证结果
    public void uploadLivenessData(
            Context context,
            String attach,
            String urlString,
            String bizId,
            String bizOrderNo,
            String did,
            String liveData,
            String memId,
            String processSource,
            String ua,
            String accessToken,
            HttpRequestCallBack callback) {

        String url = urlString;

        // Unlike requestBizToken, this sends attach and live_data and leaves out return_url.
        Map<String, String> params = new HashMap<>();
        params.put("attach", attach);
        params.put("biz_id", bizId);
        params.put("biz_order_no", bizOrderNo);
        params.put("live_data", liveData);
        params.put("mem_id", memId);
        params.put("process_source", processSource);
        params.put("token", did);
        params.put("ua", ua);
        params.put("access_token", accessToken);

        Map<String, String> headers = new HashMap<>();

        executeRequest(context, url, params, headers, callback);
    }

    //    发起活体比对请求
    public void uploadComparisonData(
            Context context,
            String urlString,
            String bizId,
            String bizOrderNo,
            String memId,
            String comparisonType,
            String livenessType,
            String processSource,
            String ua,
            String accessToken,
            HttpRequestCallBack callback) {

        String url = urlString;

        // Sends comparison_type and liveness_type, and no token or return_url.
        Map<String, String> params = new HashMap<>();
        params.put("biz_id", bizId);
        params.put("biz_order_no", bizOrderNo);
        params.put("comparison_type", comparisonType);
        params.put("liveness_type", livenessType);
        params.put("mem_id", memId);
        params.put("process_source", processSource);
        params.put("ua", ua);
        params.put("access_token", accessToken);

        Map<String, String> headers = new HashMap<>();

        executeRequest(context, url, params, headers, callback);
    }

    private void executeRequest(Context context, String url, final Map<String, String> params, final Map<String, String> headers,
                                final HttpRequestCallBack callback) {

        // With POST, Volley sends getParams as a form-encoded body rather than in the URL.
        int methodType = Request.Method.POST;

        StringRequest stringRequest = new StringRequest(methodType, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // With a null callback, results are received and dropped.
                        if (null != callback) {
                            callback.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A missing error and a missing networkResponse (no HTTP reply came back, as on a
                // timeout) both map to code -1 and the "timeout exception" bytes, so callers
                // cannot tell these cases apart by code.
                if (error == null) {
                    if (null != callback) {
                        callback.onFailure(-1, "timeout exception".getBytes());
                    }
                } else if (error.networkResponse == null) {
                    if (null != callback) {
                        callback.onFailure(-1, "timeout exception".getBytes());
                    }
                } else {
                    NetworkResponse response = error.networkResponse;
                    if (null != callback) {
                        // Here the server did reply, for example with status 500 and its error
                        // body as data.
                        callback.onFailure(response.statusCode, response.data);
                    }
                }
            }
        }) {
            // StringRequest takes form fields and headers only through these overrides, so this
            // anonymous subclass captures the final maps.
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                return headers;
            }
        };

        // The request gets VolleyHelper's 10-second, no-retry policy. If VolleyHelper has no
        // queue, addRequest returns false, nothing is sent and the callback is never called.
        VolleyHelper.getInstance(context).addRequest(stringRequest);
    }
}
