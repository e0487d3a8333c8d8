/*
 * Builds requests against a few fixed base URLs, configures the shared Metroplex client and routes
 * each outcome to a BaseTaskCallback. execute and executeWithProgress apply timeout, cache
 * directory and an error checker, then enqueue the request with a response handler and an error
 * callback made by createResponseHandler and createErrorCallback. The checker decides which JSON
 * bodies go to the response handler, which turns them into login broadcasts, toasts or
 * onBusinessError calls according to the TaskErrorNoticeMode. Request failures go to the error
 * callback instead. Both hold the Context weakly and do nothing once it has been collected.
 */
package com.youzan.mobile.group_purchase.tool.http;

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
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.group_purchase.tool.ToastUtils;

import java.lang.ref.WeakReference;

@Deprecated
public abstract class BaseTask {

    /**
     * Chooses how error bodies are surfaced: only TOAST shows a toast, SELF_HANDLE passes the raw
     * error JSON to onSuccess, and NONE and DIALOG just notify the callback.
     */
    public enum TaskErrorNoticeMode {
        NONE,
        TOAST,
        DIALOG,
        SELF_HANDLE
    }


    /**
     * Passed to Metroplex only when positive; zero or a negative value leaves the client's current
     * timeout unchanged.
     */
    protected long timeout;

    /**
     * Checker installed by executeWithProgress: a body is an error if it has "error_response" or a
     * "code" other than 0, so {"code":0} passes and {"code":3} is flagged.
     */
    protected ICheckErrorResponse errorChecker = new ICheckErrorResponse<JsonResponse>() {
        @Override
        public boolean isErrorResponse(JsonResponse response) {
            JsonObject rJson = response.getJsonObject();
            return rJson.has("error_response") || (rJson.has("code") && 0 != rJson.get("code").getAsInt());
        }
    };

    public static String oauthUrl = "https://open.shop.example/api/oauthentry/";

    public static String entryUrl = "https://open.shop.example/api/entry/";

    public static String carmenOauthUrl = "https://gateway.shop.example/gw/oauthentry/";

    /**
     * The URL is carmenOauthUrl with the method appended, the method also becomes the content, and
     * the account token is sent in the body as access_token.
     */
    public RequestApi newCarmenApi(String method) {
        RequestApi api = new RequestApi(carmenOauthUrl + method);
        api.setContent(method);
        api.addBodyParam("access_token", ZanAccount.services().accountStore().token());
        return api;
    }

    /**
     * Applies the positive timeout, the cache directory with 20 * 1024 as the size argument, and
     * debug off to the instance, then returns it.
     */
    private Metroplex configureMetroplex(Context context) {
        Metroplex metroplex = Metroplex.getInstance();
        if (0 < timeout) {
            metroplex.setTimeout(timeout);
        }
        metroplex.configure(context.getCacheDir().getAbsolutePath(), (long) (20 * 1024));
        metroplex.setDebug(false);
        return metroplex;
    }

    /**
     * Builds the handler for bodies the error checker flagged; the requestApi argument is not
     * read.
     */
    protected IErrorResponseHandler createResponseHandler(final Context context, RequestApi requestApi, final BaseTaskCallback callback,
                                                          final TaskErrorNoticeMode mode) {
        return new IErrorResponseHandler<JsonResponse>() {

            private WeakReference<Context> contextRef = new WeakReference<>(context);

            @Override
            public void handleErrorResponse(JsonResponse jsonResponse) {

                // If the Context has been collected, the flagged body is dropped with no callback.
                Context ctx = contextRef.get();
                if (ctx == null) {
                    return;
                }

                JsonObject response = jsonResponse.getJsonObject();
                if (response == null) {
                    return;
                }

                // With SELF_HANDLE the error JSON arrives in onSuccess with 200, so the callback
                // must inspect the body itself; no toast or login broadcast happens.
                if (TaskErrorNoticeMode.SELF_HANDLE == mode) {
                    if (callback != null) {
                        callback.onSuccess(response, 200);
                    }
                } else {
                    if (response.has("error_response")) {
                        Gson gson = new Gson();
                        // Gson fills ErrorResponse from the nested object's "code" and "msg"
                        // fields.
                        ErrorResponse errorResponse = gson.fromJson(response.get("error_response"), ErrorResponse.class);

                        // Login codes only trigger the broadcast when ctx is an Activity; from any
                        // other Context they fall through to the toast and onBusinessError path.
                        if (isLoginRequired(errorResponse.getCode()) && ctx instanceof Activity) {
                            LocalBroadcastManager.getInstance(ctx)
                                    .sendBroadcast(new Intent("com.dornevik.account.action.LOGIN"));
                        } else {
                            if (TaskErrorNoticeMode.TOAST == mode) {
                                ToastUtils.showTextToast(ctx, errorResponse.getMsg());
                            }
                            if (callback != null) {
                                callback.onBusinessError(errorResponse);
                            }
                        }
                    } else if (response.has("code")) {
                        // Top-level code form: 10004 with an Activity asks for login; otherwise a
                        // callback is made only when "msg" is present, so a code without msg ends
                        // with no toast and no callback.
                        if (10004 == response.get("code").getAsInt() && ctx instanceof Activity) {
                            LocalBroadcastManager.getInstance(ctx)
                                    .sendBroadcast(new Intent("com.dornevik.account.action.LOGIN"));
                        } else if (response.has("msg")) {
                            if (TaskErrorNoticeMode.TOAST == mode) {
                                ToastUtils.showTextToast(ctx, response.get("msg").getAsString());
                            }

                            if (callback != null) {
                                callback.onBusinessError(new ErrorResponse(response.get("code").getAsInt(),
                                        response.get("msg").getAsString()));
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Request failures call onPrepareError first and then onErrorResponse with the error's code
     * and message wrapped in an ErrorResponse.
     */
    protected RequestErrorCallback createErrorCallback(final Context context, final BaseTaskCallback callback,
                                                       final TaskErrorNoticeMode mode) {
        return new RequestErrorCallback() {

            private WeakReference<Context> contextRef = new WeakReference<>(context);

            @Override
            public void onError(RequestApi requestApi, RequestError requestError) {

                Context ctx = contextRef.get();
                if (ctx == null) {
                    return;
                }

                if (callback != null) {
                    callback.onPrepareError();
                    callback.onErrorResponse(new ErrorResponse(requestError.getCode(), requestError.getMessage()));
                }

                switch (mode) {
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Configures the client, builds the handler pair, installs a checker and enqueues; useCache is
     * passed straight through to enqueue.
     */
    public void execute(Context context, RequestApi requestApi, boolean useCache, BaseTaskCallback callback,
                        TaskErrorNoticeMode mode) {
        Metroplex metroplex = Metroplex.getInstance();
        if (0 < timeout) {
            metroplex.setTimeout(timeout);
        }

        metroplex.setDebug(false);
        IErrorResponseHandler responseHandler = createResponseHandler(context, requestApi, callback, mode);
        RequestErrorCallback errorCallback = createErrorCallback(context, callback, mode);

        metroplex.configure(context.getCacheDir().getAbsolutePath(), (long) (20 * 1024));

        // Unlike the errorChecker field, this checker also flags a body with no JSON object, which
        // the response handler then ignores by returning early.
        metroplex.setErrorChecker(new ICheckErrorResponse<JsonResponse>() {
            @Override
            public boolean isErrorResponse(JsonResponse response) {
                JsonObject rJson = response.getJsonObject();
                return rJson == null || rJson.has("error_response") || (rJson.has("code") && 0 != rJson.get("code").getAsInt());
            }
        });

        // Successful results go to callback as a JsonResultCallback, flagged bodies to
        // responseHandler, failures to errorCallback.
        metroplex.enqueue(requestApi, callback, responseHandler, errorCallback, useCache);
    }

    /**
     * Always uses SELF_HANDLE, so error bodies reach onSuccess and never produce a toast or login
     * broadcast; the errorChecker field decides what counts as an error.
     */
    public void executeWithProgress(Context context, RequestApi requestApi, BaseTaskCallback callback, ProgressListener listener) {

        IErrorResponseHandler responseHandler =
                createResponseHandler(context, requestApi, callback, TaskErrorNoticeMode.SELF_HANDLE);

        RequestErrorCallback errorCallback =
                createErrorCallback(context, callback, TaskErrorNoticeMode.SELF_HANDLE);

        configureMetroplex(context).setErrorChecker(errorChecker);
        configureMetroplex(context).enqueueWithProgress(requestApi, callback, responseHandler, errorCallback, listener);
    }


    public RequestApi newApi(String url) {
        return new RequestApi(url);
    }


    /**
     * Maps type to a base URL: 1 to oauthUrl, 2 to entryUrl, 4 to carmenOauthUrl; any other value,
     * including the Builder's default 3, falls back to oauthUrl.
     */
    public RequestApi apiForType(int type) {
        String baseUrl;
        switch (type) {
            case 1:
                baseUrl = oauthUrl;
                break;
            case 2:
                baseUrl = entryUrl;
                break;
            case 4:
                baseUrl = carmenOauthUrl;
                break;
            default:
                baseUrl = oauthUrl;
        }
        return new RequestApi(baseUrl);
    }

    /**
     * Unlike newCarmenApi, the method is not appended to the URL but sent as the "method" query
     * parameter and the content, with the token in the body.
     */
    public RequestApi newApiWithMethod(int type, String method) {
        RequestApi api = apiForType(type);
        api.setContent(method);
        api.addBodyParam("access_token", ZanAccount.services().accountStore().token());
        api.addQueryParam("method", method);
        return api;
    }

    /**
     * Codes from an "error_response" object that trigger the login broadcast instead of
     * onBusinessError.
     */
    private boolean isLoginRequired(int code) {
        return 40010 == code || 40009 == code;
    }
}
