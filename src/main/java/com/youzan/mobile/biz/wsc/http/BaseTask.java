/*
 * Builds JSON requests, sends them through Metroplex and turns their failures into callbacks,
 * toasts or a login broadcast. Callers get a RequestApi from a create method, then call request or
 * requestWithSign. That applies the timeout, cache directory and an error checker to the instance
 * from Metroplex.getInstance() and enqueues the request with two handlers. createErrorHandler
 * covers responses the checker flags, and createErrorCallback covers failed requests.
 * TaskErrorNoticeMode decides whether a toast appears and whether error bodies go back to the
 * caller's onSuccess.
 */
package com.youzan.mobile.biz.wsc.http;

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
import com.youzan.mobile.biz.wsc.module.account.AccountsManager;
import com.youzan.mobile.biz.wsc.module.shop.ShopManager;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;

import java.lang.ref.WeakReference;

@Deprecated
public abstract class BaseTask {
    public static String oauthEntryUrl = "https://open.shop.example/api/oauthentry/";
    public static String entryUrl = "https://open.shop.example/api/entry/";
    public static String carmenUrl = "https://gateway.shop.example/gw/oauthentry/";

    /**
     * Applied only when positive; zero keeps whatever timeout the Metroplex instance already has.
     */
    protected long timeout;


    /**
     * Flags a response as an error when it has no JSON object, has an error_response member, or
     * has a nonzero code; {"code":0} passes. In this class only requestWithProgress installs this
     * field.
     */
    protected ICheckErrorResponse errorChecker = new ICheckErrorResponse<JsonResponse>() {
        @Override
        public boolean isErrorResponse(JsonResponse jsonResponse) {
            JsonObject jsonObject = jsonResponse.getJsonObject();
            if (jsonObject == null) {
                return true;
            }
            if (jsonObject.has("error_response")) {
                return true;
            }
            if (jsonObject.has("code") && (jsonObject.get("code").getAsInt() != 0)) {
                return true;
            }
            return false;
        }
    };

    /**
     * The handler holds the Context weakly and drops the error once it is collected. In
     * SELF_HANDLE mode the raw error JSON goes to the callback's onSuccess with status 200, and
     * the caller parses it. Other modes parse it and call onServerError.
     */
    protected IErrorResponseHandler createErrorHandler(final Context context,
                                                       final RequestApi api,
                                                       final BaseTaskCallback callback,
                                                       final TaskErrorNoticeMode mode) {
        return new IErrorResponseHandler<JsonResponse>() {
            private WeakReference<Context> contextRef = new WeakReference<Context>(context);

            @Override
            public void handleErrorResponse(JsonResponse jsonResponse) {
                Context context = contextRef.get();
                if (context == null) {
                    return;
                }
                JsonObject jsonObject = jsonResponse.getJsonObject();
                if (jsonObject == null) {
                    return;
                }
                if (TaskErrorNoticeMode.SELF_HANDLE == mode) {
                    if (callback != null) {
                        callback.onSuccess(jsonObject, 200);
                    }
                } else {
                    if (jsonObject.has("error_response")) {
                        // Gson fills ErrorResponse from the code and msg keys of the
                        // error_response object.
                        ErrorResponse errorResponse = new Gson().fromJson(jsonObject.get("error_response"), ErrorResponse.class);
                        // Login codes raise the login broadcast only for an Activity context, and
                        // then skip the callback. From any other context they fall through to the
                        // toast and onServerError path.
                        if (isLoginRequired(errorResponse.getCode()) && context instanceof Activity) {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.dornevik.account.action.LOGIN"));
                        } else {
                            // NONE and DIALOG show nothing here; only TOAST shows the message.
                            if (TaskErrorNoticeMode.TOAST == mode) {
                                ToastUtils.showShort(context, errorResponse.getMsg());
                            }
                            if (callback != null) {
                                callback.onServerError(errorResponse);
                            }
                        }

                    } else if (jsonObject.has("code")) {
                        // For flat code/msg bodies, code 10004 from an Activity asks for login.
                        // Otherwise the body needs a msg member: one like {"code":5} gets no toast
                        // and no callback.
                        if (10004 == jsonObject.get("code").getAsInt() && context instanceof Activity) {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.dornevik.account.action.LOGIN"));
                        } else if (jsonObject.has("msg")) {
                            if (TaskErrorNoticeMode.TOAST == mode) {
                                ToastUtils.showShort(context, jsonObject.get("msg").getAsString());
                            }
                            if (callback != null) {
                                callback.onServerError(new ErrorResponse(jsonObject.get("code").getAsInt(), jsonObject.get("msg").getAsString()));
                            }
                        }
                    }
                }


            }
        };
    }

    /**
     * Sets up the instance for one request: the timeout only when positive, the app cache
     * directory with a size argument of 20 * 1024, and debug off.
     */
    private Metroplex createMetroplex(Context context) {
        Metroplex metroplex = Metroplex.getInstance();
        if (0 < timeout) {
            metroplex.setTimeout(timeout);
        }
        metroplex.configure(context.getCacheDir().getAbsolutePath(), 20 * 1024);
        metroplex.setDebug(false);
        return metroplex;
    }


    /**
     * Appends the method name to the gateway base URL and attaches the current access token as a
     * query parameter.
     */
    public RequestApi createOpenApi(String method) {
        RequestApi api = new RequestApi(carmenUrl + method);
        api.setContent(method);
        api.addQueryParam("access_token", AccountsManager.getToken());
        return api;
    }


    /**
     * Handles requests that fail without a usable response. The callback first gets
     * onRequestError, then onRequestFailure with the RequestError's code and message. A toast
     * appears only in TOAST mode, and the handler stops if the weakly held Context is gone.
     */
    protected RequestErrorCallback createErrorCallback(final Context context, final BaseTaskCallback
            callback, final TaskErrorNoticeMode mode) {
        return new RequestErrorCallback() {
            private WeakReference<Context> contextRef = new WeakReference<Context>(context);

            @Override
            public void onError(RequestApi requestApi, RequestError requestError) {
                Context context = contextRef.get();
                if (context == null) {
                    return;
                }
                if (callback != null) {
                    callback.onRequestError();
                    callback.onRequestFailure(new ErrorResponse(requestError.getCode(), requestError.getMessage()));
                }
                switch (mode) {
                    case TOAST:
                        ToastUtils.showRequestFailed(context);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * These overloads default to an unsigned request and to TOAST notices.
     */
    public void request(Context context, RequestApi api, BaseTaskCallback callback) {
        requestWithSign(context, api, false, callback, TaskErrorNoticeMode.TOAST);
    }

    public void request(Context context, RequestApi api, BaseTaskCallback callback, TaskErrorNoticeMode taskErrorNoticeMode) {
        requestWithSign(context, api, false, callback, taskErrorNoticeMode);
    }

    public void request(Context context, RequestApi api, boolean sign, BaseTaskCallback callback) {
        requestWithSign(context, api, sign, callback, TaskErrorNoticeMode.TOAST);
    }


    /**
     * Each call reapplies timeout, cache and error checker to the instance before enqueueing, with
     * an inline checker that uses the same three rules as the field.
     */
    public void requestWithSign(Context context, RequestApi api, boolean sign, BaseTaskCallback callback, TaskErrorNoticeMode mode) {
        if (sign) {
            // The tag is the store id followed by the admin id as text, e.g. 12 and 345 give
            // "12345".
            api.setTag(ShopManager.getOnlineStoreId() + String.valueOf(AccountsManager.getAdminId()));
        }
        Metroplex metroplex = Metroplex.getInstance();

        if (0 < timeout) {
            metroplex.setTimeout(timeout);
        }

        metroplex.setDebug(false);
        IErrorResponseHandler errorHandler = createErrorHandler(context, api, callback, mode);
        RequestErrorCallback errorCallback = createErrorCallback(context, callback, mode);
        metroplex.configure(context.getCacheDir().getAbsolutePath(), 20 * 1024);
        // Like the field checker, this one counts a missing JSON body as an error.
        metroplex.setErrorChecker(new ICheckErrorResponse<JsonResponse>() {
            @Override
            public boolean isErrorResponse(JsonResponse jsonResponse) {
                JsonObject jsonObject = jsonResponse.getJsonObject();
                if (jsonObject == null) {
                    return true;
                }
                if (jsonObject.has("error_response")) {
                    return true;
                }
                if (jsonObject.has("code") && (jsonObject.get("code").getAsInt() != 0)) {
                    return true;
                }
                return false;
            }
        });
        metroplex.enqueue(api, callback, errorHandler, errorCallback, sign);
    }

    /**
     * Both handlers use SELF_HANDLE, so server errors reach the callback's onSuccess and no toast
     * is shown; failures still call onRequestError and onRequestFailure.
     */
    public void requestWithProgress(Context context, RequestApi api, BaseTaskCallback callback, ProgressListener progressListener) {
        IErrorResponseHandler errorHandler = createErrorHandler(context, api, callback, TaskErrorNoticeMode.SELF_HANDLE);
        RequestErrorCallback errorCallback = createErrorCallback(context, callback, TaskErrorNoticeMode.SELF_HANDLE);
        createMetroplex(context).setErrorChecker(errorChecker);
        createMetroplex(context).enqueueWithProgress(api, callback, errorHandler, errorCallback, progressListener);
    }

    public RequestApi createApi(String url) {
        return new RequestApi(url);
    }

    /**
     * Maps 1 to the OAuth entry URL, 2 to the entry URL and 4 to the gateway URL. Any other type,
     * such as the builder's default 3, falls back to the OAuth entry URL.
     */
    public RequestApi createApiForType(int type) {
        String url = oauthEntryUrl;
        if (type == 1) {
            url = oauthEntryUrl;
        } else if (type == 2) {
            url = entryUrl;
        } else if (type == 4) {
            url = carmenUrl;
        }
        return new RequestApi(url);
    }

    /**
     * Sends the method name both as the request content and as the method body parameter, next to
     * the access token query parameter.
     */
    public RequestApi createMethodApi(int type, String methodName) {
        RequestApi api = createApiForType(type);
        api.setContent(methodName);
        api.addQueryParam("access_token", AccountsManager.getToken());
        api.addBodyParam("method", methodName);
        return api;
    }


    /**
     * Error codes 40009 and 40010 mean the user has to log in again.
     */
    private boolean isLoginRequired(int code) {
        return ((40010 == code) || (40009 == code));
    }

    /**
     * Only TOAST and SELF_HANDLE change behaviour in this class; NONE and DIALOG both mean no
     * toast, with normal callback delivery.
     */
    public enum TaskErrorNoticeMode {
        NONE,
        TOAST,
        DIALOG,
        SELF_HANDLE,
    }
}
