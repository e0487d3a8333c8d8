/*
 * Holds one process-wide Volley RequestQueue built from the application context, and queues
 * requests on it with a fixed retry policy. The first getInstance call fixes the context; later
 * calls return the same helper whatever context they pass.
 */
package com.youzan.mobile.shopkeeperloansdk.remote;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Helper class that is used to provide a reference to an initialized RequestQueue
 */
public class VolleyHelper {
    private static VolleyHelper instance;
    private RequestQueue requestQueue;

    private static Context appContext;

    private VolleyHelper(final Context context) {
        // The application context is stored instead of the given one, so the helper does not keep
        // an activity alive. A null context leaves appContext null.
        appContext = context == null ? null : context.getApplicationContext();
        requestQueue = getRequestQueue();
    }

    /**
     * 初始化 VolleyHelper
     *
     * @return VolleyHelper
     */
    public static synchronized VolleyHelper getInstance(final Context context) {
        if (instance == null) {
            instance = new VolleyHelper(context);
        }
        return instance;
    }

    /**
     * 获取requestQueue
     *
     * @return RequestQueue，未初始化 Context 时为 null
     */
    public RequestQueue getRequestQueue() {
        // The queue is created lazily. While appContext is null it is never created, and every
        // call returns null.
        if (null == requestQueue) {
            if (null != appContext) {
                requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
            } else {
                return null;
            }
        }
        return requestQueue;
    }

    public <T> boolean addRequest(Request<T> req) {
        boolean res = false;

        if (getRequestQueue() == null) {
            return false;
        }
        // 10000 ms initial timeout, 0 retries and a backoff multiplier of 1 give a single attempt,
        // which fails after 10 seconds with no reply.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        getRequestQueue().add(req);
        res = true;

        return res;
    }

}
