/*
 * Runs Metroplex HTTP requests and turns their results into BaseTaskCallback calls. execute builds
 * two handlers. The response handler deals with bodies that the error checker flags. The error
 * callback deals with transport failures. The callback passed to execute also receives normal
 * results. Both handlers hold the Context weakly and do nothing once it is gone. The timeout field
 * is read each time a Metroplex instance is configured, so subclasses set it before calling
 * execute.
 */
package com.youzan.mobile.servicecentersdk.lib.qiniu.task;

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
import com.youzan.mobile.servicecentersdk.lib.qiniu.response.ErrorResponse;

import java.lang.ref.WeakReference;

@Deprecated
public abstract class BaseTask {

    /**
     * A value of zero or less leaves the Metroplex timeout untouched. Only a positive value is
     * applied in createMetroplex.
     */
    protected long timeout;

    /**
     * Flags a body as an error when it has an "error_response" key or a "code" other than 0. For
     * example, {"code":0} passes and {"code":10004} is flagged. Flagged bodies go to the handler
     * from createResponseHandler instead of the result callback.
     */
    protected ICheckErrorResponse responseChecker = new ICheckErrorResponse<JsonResponse>() {
        @Override
        public boolean isErrorResponse(JsonResponse response) {
            JsonObject object = response.getJsonObject();
            return object.has("error_response")
                    || ((object.has("code")) && object.get("code").getAsInt() != 0);
        }
    };

    /**
     * Each call fetches Metroplex.getInstance() and applies the timeout, the cache settings and
     * the debug flag again.
     */
    private Metroplex createMetroplex(Context context) {
        Metroplex metroplex = Metroplex.getInstance();
        if (0 < timeout) {
            metroplex.setTimeout(timeout);
        }
        // Passes the app cache directory and 20 * 1024 = 20480 as the cache configuration.
        metroplex.configure(context.getCacheDir().getAbsolutePath(), 20 * 1024);
        metroplex.setDebug(false);
        return metroplex;
    }

    /**
     * The api argument is not read. Under SELF_HANDLE, any flagged body is passed to onSuccess
     * with status 200. In the other modes, auth codes with an Activity context send a local login
     * broadcast instead of calling the callback. Other errors become onServiceError.
     */
    protected IErrorResponseHandler createResponseHandler(final Context context, RequestApi api, final BaseTaskCallback callback, final TaskErrorNoticeMode errorNoticeMode) {
        return new IErrorResponseHandler<JsonResponse>() {
            // A weak reference keeps a pending request from holding the Context alive. When the
            // Context has been collected, the handler returns at once.
            private WeakReference<Context> contextRef = new WeakReference<>(context);

            @Override
            public void handleErrorResponse(JsonResponse response) {
                Context currentContext = contextRef.get();
                if (currentContext == null) {
                    return;
                }
                JsonObject object = response.getJsonObject();
                if (object == null) {
                    return;
                }
                // execute always passes SELF_HANDLE, so the branches below run only when a
                // subclass calls this method with another mode.
                if (TaskErrorNoticeMode.SELF_HANDLE == errorNoticeMode) {
                    if (callback != null) {
                        callback.onSuccess(object, 200);
                    }
                } else {
                    // Gson maps the nested "error_response" object's "code" and "msg" fields into
                    // an ErrorResponse.
                    if (object.has("error_response")) {
                        ErrorResponse errorResponse = new Gson().fromJson(object.get("error_response"), ErrorResponse.class);
                        // A 40010 or 40009 code from an Activity context triggers only the login
                        // broadcast, and the callback is skipped. From a non-Activity context the
                        // same code falls through to onServiceError.
                        if (isAuthError(errorResponse.getCode()) && currentContext instanceof Activity) {
                            LocalBroadcastManager.getInstance(currentContext).sendBroadcast(new Intent("com.dornevik.account.action.LOGIN"));
                        } else {
                            if (TaskErrorNoticeMode.TOAST == errorNoticeMode) {

                            } else if (TaskErrorNoticeMode.DIALOG == errorNoticeMode) {

                            }
                            if (callback != null) {
                                callback.onServiceError(errorResponse);
                            }
                        }
                    } else if (object.has("code")) {
                        // A top-level "code" of 10004 from an Activity context sends the same
                        // login broadcast as the auth codes above.
                        if (10004 == object.get("code").getAsInt() && currentContext instanceof Activity) {
                            LocalBroadcastManager.getInstance(currentContext).sendBroadcast(new Intent("com.dornevik.account.action.LOGIN"));
                        } else if (object.has("msg")) {
                            if (TaskErrorNoticeMode.TOAST == errorNoticeMode) {

                            } else if (TaskErrorNoticeMode.DIALOG == errorNoticeMode) {

                            }
                            if (callback != null) {
                                callback.onServiceError(new ErrorResponse(object.get("code").getAsInt(), object.get("msg").getAsString()));
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Handles transport failures rather than error bodies. The callback gets onRequestError first,
     * then onFailure with the RequestError's code and message.
     */
    protected RequestErrorCallback createErrorCallback(final Context context, final BaseTaskCallback callback, final TaskErrorNoticeMode errorNoticeMode) {
        return new RequestErrorCallback() {
            private WeakReference<Context> contextRef = new WeakReference<>(context);

            @Override
            public void onError(RequestApi api, RequestError error) {
                Context context = contextRef.get();
                if (context == null) {
                    return;
                }
                if (callback != null) {
                    // 请求错误
                    callback.onRequestError();

                    callback.onFailure(new ErrorResponse(error.getCode(), error.getMessage()));
                }
                switch (errorNoticeMode) {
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
     * Subclasses use this to build a request for a URL, then add method, parameters and files to
     * it before calling execute.
     */
    public RequestApi createApi(String url) {
        return new RequestApi(url);
    }

    /**
     * 执行任务
     * @param context
     * @param api
     * @param callback
     */
    public void execute(Context context, RequestApi api, BaseTaskCallback callback, ProgressListener progressListener) {
        // Both handlers always run in SELF_HANDLE mode here, so an error body reaches
        // callback.onSuccess rather than onServiceError. QiNiuTask passes null for
        // progressListener.
        IErrorResponseHandler handler = createResponseHandler(context, api, callback, TaskErrorNoticeMode.SELF_HANDLE);
        RequestErrorCallback errorCallback = createErrorCallback(context, callback, TaskErrorNoticeMode.SELF_HANDLE);
        // Each createMetroplex call below reapplies the timeout and cache settings. The checker is
        // set before the request is enqueued.
        createMetroplex(context)
                .setErrorChecker(responseChecker);
        createMetroplex(context)
                .enqueueWithProgress(api, callback, handler, errorCallback, progressListener);
    }

    /**
     * These two codes count as auth errors for the login broadcast in the "error_response" branch.
     */
    private boolean isAuthError(int code) {
        return 40010 == code || 40009 == code;
    }

    public enum TaskErrorNoticeMode {
        // 不提示
        NONE,
        // 用Toast提示
        TOAST,
        // 弹窗提示
        DIALOG,
        // 自己处理
        SELF_HANDLE
    }


}
