/*
 * Sends requests through the Metroplex instance from getInstance() and routes their outcomes to a
 * BaseTaskCallback. execute configures that instance with the timeout, the cache directory and
 * debug off, installs errorChecker, then enqueues the request with a response handler and an error
 * callback. Both handlers hold the Context only weakly and are built in SELF_HANDLE mode.
 * Subclasses set timeout before calling execute, because buildMetroplex reads it.
 */
package com.youzan.mobile.education.weex.lib.qiniu.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.youzan.metroplex.JsonResponse;
import com.youzan.metroplex.Metroplex;
import com.youzan.metroplex.RequestApi;
import com.youzan.metroplex.RequestError;
import com.youzan.metroplex.base.ICheckErrorResponse;
import com.youzan.metroplex.base.IErrorResponseHandler;
import com.youzan.metroplex.base.ProgressListener;
import com.youzan.metroplex.base.RequestErrorCallback;
import com.youzan.mobile.education.weex.lib.qiniu.response.ErrorResponse;

import java.lang.ref.WeakReference;

@Deprecated
public abstract class BaseTask {

    /**
     * Applied only when positive; zero or a negative value leaves the instance's timeout as it
     * was.
     */
    protected long timeout;

    /**
     * For example {"code":10004} or any body with error_response counts as an error, while
     * {"code":0} does not.
     */
    protected ICheckErrorResponse errorChecker = new ICheckErrorResponse<JsonResponse>() {
        @Override
        public boolean isErrorResponse(JsonResponse jsonResponse) {
            JsonObject jsonObject = jsonResponse.getJsonObject();
            return jsonObject.has("error_response") || (jsonObject.has("code") && jsonObject.get("code").getAsInt() != 0);
        }
    };

    /**
     * Each call reconfigures the instance from getInstance() with this task's timeout, the app
     * cache directory path and a size of 20480 (1024 * 20).
     */
    private Metroplex buildMetroplex(Context context) {
        Metroplex metroplex = Metroplex.getInstance();
        if (0 < timeout) {
            metroplex.setTimeout(timeout);
        }
        metroplex.configure(context.getCacheDir().getAbsolutePath(), 1024 * 20);
        metroplex.setDebug(false);
        return metroplex;
    }

    /**
     * Only SELF_HANDLE is tested by the response handler, and execute passes SELF_HANDLE to both
     * handlers.
     */
    public enum TaskErrorNoticeMode {
        NONE,
        TOAST,
        DIALOG,
        SELF_HANDLE
    }

    protected IErrorResponseHandler createResponseHandler(final Context context, final RequestApi api, final BaseTaskCallback callback, final TaskErrorNoticeMode mode) {
        return new IErrorResponseHandler<JsonResponse>() {

            // A weak reference lets the Context be collected while the request is pending; once it
            // is gone, the response is dropped without notifying the callback.
            private WeakReference<Context> contextRef = new WeakReference<>(context);

            @Override
            public void handleErrorResponse(JsonResponse jsonResponse) {
                Context context = contextRef.get();
                if (context == null) {
                    return;
                }
                JsonObject m = jsonResponse.getJsonObject();
                if (m == null) {
                    return;
                }
                // In SELF_HANDLE mode the error body goes to onSuccess with a fixed status of 200,
                // so the caller must inspect the JSON itself.
                if (TaskErrorNoticeMode.SELF_HANDLE == mode) {
                    if (callback != null) {
                        callback.onSuccess(m, 200);
                    }
                    return;
                }
                // error_response is parsed into ErrorResponse; codes 40010 and 40009 broadcast the
                // login action when the Context is an Activity, and any other code goes to
                // onErrorResponse.
                if (m.has("error_response")) {
                    ErrorResponse error = new Gson().fromJson(m.get("error_response"), ErrorResponse.class);
                    if (isAuthError(error.getCode()) && context instanceof Activity) {
                        LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent("com.dornevik.account.action.LOGIN"));
                    } else {
                        if (callback != null) {
                            callback.onErrorResponse(error);
                        }
                    }
                    return;
                }
                if (m.has("code")) {
                    // Code 10004 sends the same login broadcast; other codes reach the callback
                    // only when msg is present, e.g. {"code":5,"msg":"x"} becomes ErrorResponse(5,
                    // "x").
                    if (10004 == m.get("code").getAsInt() && context instanceof Activity) {
                        LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent("com.dornevik.account.action.LOGIN"));
                        return;
                    }
                    if (m.has("msg")) {
                        if (callback != null) {
                            callback.onErrorResponse(new ErrorResponse(m.get("code").getAsInt(), m.get("msg").getAsString()));
                        }
                        return;
                    }
                }
            }
        };
    }

    protected RequestErrorCallback createErrorCallback(final Context context, final BaseTaskCallback callback, final TaskErrorNoticeMode mode) {
        return new RequestErrorCallback() {

            private WeakReference<Context> contextRef = new WeakReference<>(context);

            @Override
            public void onError(RequestApi request, RequestError error) {
                Context context = contextRef.get();
                if (context == null) {
                    return;
                }
                // onFailed always runs before onRequestError, and neither runs if the Context has
                // been collected.
                if (callback != null) {
                    callback.onFailed();
                    callback.onRequestError(new ErrorResponse(error.getCode(), error.getMessage()));
                }
                switch (mode) {
                    case TOAST:
                        break;
                    case DIALOG:
                        break;
                    default:
                }
            }
        };
    }

    /**
     * progressListener may be null, as QiNiuTask passes; errorChecker is set on the instance
     * before enqueueing, so it is in place for this request.
     */
    public void execute(Context context, RequestApi api, BaseTaskCallback callback, ProgressListener progressListener) {
        IErrorResponseHandler responseHandler = createResponseHandler(context, api, callback, TaskErrorNoticeMode.SELF_HANDLE);
        RequestErrorCallback errorCallback = createErrorCallback(context, callback, TaskErrorNoticeMode.SELF_HANDLE);
        buildMetroplex(context).setErrorChecker(errorChecker);
        buildMetroplex(context).enqueueWithProgress(api, callback, responseHandler, errorCallback, progressListener);
    }

    public RequestApi createRequestApi(String url) {
        return new RequestApi(url);
    }

    // error codes that mean the login token is missing or no longer valid
    private boolean isAuthError(int code) {
        return 40010 == code || 40009 == code;
    }

}
