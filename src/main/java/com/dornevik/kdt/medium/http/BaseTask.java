/*
 * Base for request tasks run on the Metroplex client. Subclasses build a RequestApi against one of
 * three gateway URLs with the account token, then call an execute method. It configures Metroplex
 * and enqueues the request with the caller's BaseTaskCallback and two error paths: a response
 * handler for bodies with error_response or a non-zero code, and an error callback for failed
 * requests. TaskErrorNoticeMode decides whether errors are toasted or handed raw to the callback.
 * Codes 40009, 40010 and 10004 from an Activity context send a local login broadcast instead of
 * notifying the callback.
 */
package com.dornevik.kdt.medium.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.metroplex.JsonResponse;
import com.youzan.metroplex.Metroplex;
import com.youzan.metroplex.RequestApi;
import com.youzan.metroplex.RequestError;
import com.youzan.metroplex.base.ICheckErrorResponse;
import com.youzan.metroplex.base.IErrorResponseHandler;
import com.youzan.metroplex.base.ProgressListener;
import com.youzan.metroplex.base.RequestErrorCallback;

import java.lang.ref.WeakReference;

/**
 * 网络请求封装工具类
 * 主要提供request参数生成api方法，
 */
@Deprecated
public abstract class BaseTask {

    /**
     * Log tag of the request tasks.
     */
    public static final String TASK_TAG = "BaseTask";

    /**
     * Only a positive value is used, and it is passed to Metroplex.setTimeout; 0 skips that call.
     */
    protected long shopId;

    /**
     * These are public and mutable. createApiByType and buildCarmenApi read them at call time, so
     * reassigning one redirects later requests.
     */
    public static String oauthEntryUrl = "https://open.shop-api.example/api/oauthentry/";
    public static String entryUrl = "https://open.shop-api.example/api/entry/";
    public static String carmenGatewayUrl = "https://gateway.shop-api.example/gw/oauthentry/";

    /**
     * A body with error_response, or with a code other than 0, is an error. {"code":0} passes,
     * {"code":10004} does not, and a body with neither passes. Only executeWithProgress installs
     * this checker; executeRequest installs its own, which also counts a null body as an error.
     */
    protected ICheckErrorResponse errorChecker = new ICheckErrorResponse<JsonResponse>() {
        @Override
        public boolean isErrorResponse(JsonResponse response) {
            JsonObject content = response.getJsonObject();
            if (content.has("error_response")) {
                return true;
            }
            if (content.has("code")) {
                return !(0 == content.get("code").getAsInt());
            }
            return false;
        }
    };

    /**
     * Builds the handler Metroplex calls for error bodies. SELF_HANDLE sends the raw JSON to
     * onResponse with 200 and does nothing else. In the other modes, an error_response body or a
     * code body becomes an ErrorResponse passed to onApiError. It is toasted first only in TOAST
     * mode; NONE and DIALOG skip the toast.
     */
    protected IErrorResponseHandler createResponseHandler(final Context context, final RequestApi api, final BaseTaskCallback callback, final TaskErrorNoticeMode errorNoticeMode) {
        return new IErrorResponseHandler<JsonResponse>() {
            // Held weakly so a finished screen can be collected; once it is gone the handler does
            // nothing.
            private WeakReference<Context> contextWeakReference = new WeakReference<>(context);
            @Override
            public void handleErrorResponse(JsonResponse jsonResponse) {
                Context subContext = contextWeakReference.get();
                if (null == subContext) {
                    return;
                }
                JsonObject jsonObject = jsonResponse.getJsonObject();
                if (jsonObject == null) {
                    return;
                }
                if (TaskErrorNoticeMode.SELF_HANDLE == errorNoticeMode) {
                    if (null != callback) {
                        callback.onResponse(jsonObject, 200);
                    }
                } else if (jsonObject.has("error_response")) {
                    // error_response 类型错误
                    ErrorResponse error = new Gson().fromJson(jsonObject.get("error_response"), ErrorResponse.class);
                    // 账户 token 失效时发送登录广播
                    if (isAccountErrorCode(error.getCode()) && subContext instanceof Activity) {
                        // Only an Activity context takes this branch. Codes 40010 or 40009 send
                        // the login broadcast with the request URL, and the callback hears
                        // nothing. From another context the same codes are toasted and reported
                        // like any other error.
                        Intent intent = new Intent("com.dornevik.account.action.LOGIN");
                        intent.putExtra("extra_detail","BaseTask url: " + api.useGet().buildUrl());
                        LocalBroadcastManager.getInstance(subContext).sendBroadcast(intent);
                    } else {
                        if (TaskErrorNoticeMode.TOAST == errorNoticeMode) {
                            ToastUtils.showTextToast(subContext, error.getMsg());
                        }
                        if (null != callback) {
                            callback.onApiError(error);
                        }
                    }
                } else if (jsonObject.has("code")) {
                    // code 类型错误
                    if (10004 == jsonObject.get("code").getAsInt() && subContext instanceof Activity) {
                        //账户 token 失效时发送登录广播
                        Intent intent = new Intent("com.dornevik.account.action.LOGIN");
                        // As above, code 10004 from an Activity context only triggers the login
                        // broadcast; from another context it goes through the msg branch.
                        intent.putExtra("extra_detail","BaseTask url: " + api.useGet().buildUrl());
                        LocalBroadcastManager.getInstance(subContext).sendBroadcast(intent);
                    } else if (jsonObject.has("msg")) {
                        if (TaskErrorNoticeMode.TOAST == errorNoticeMode) {
                            ToastUtils.showTextToast(subContext, jsonObject.get("msg").getAsString());
                        }
                        if (null != callback) {
                            callback.onApiError(new ErrorResponse(
                                    jsonObject.get("code").getAsInt(),
                                    jsonObject.get("msg").getAsString()
                            ));
                        }
                    }
                }
            }
        };
    }

    private boolean isAccountErrorCode(int code) {
        return 40010 == code || 40009 == code;
    }

    /**
     * Sets up the instance from Metroplex.getInstance() on each call: timeout from a positive
     * shopId, a cache under the context's cache dir with size 20480, and debug off.
     */
    private Metroplex createMetroplex(Context context){
        Metroplex metroplex = Metroplex.getInstance();
        if (0 < shopId) {
            metroplex.setTimeout(shopId);
        }
        metroplex.configure(context.getCacheDir().getAbsolutePath(), 20480L);
        metroplex.setDebug(false);
        return metroplex;
    }

    /**
     * 请求Callback
     * @param context 当前上下文，若已被回收则不执行
     * @param callback 请求回调
     * @param errorNoticeMode 请求错误处理方式，TOAST 时显示Toast提示
     */
    protected RequestErrorCallback createErrorCallback(final Context context, final BaseTaskCallback callback, final TaskErrorNoticeMode errorNoticeMode) {
        // Used for requests that fail without an error body. The callback gets onRequestEnd first,
        // then onRequestError with the code and message, which BaseTaskCallback by default passes
        // on to onFailure.
        return new RequestErrorCallback() {

            private WeakReference<Context> contextWeakReference = new WeakReference<>(context);

            @Override
            public void onError(RequestApi requestApi, RequestError requestError) {
                // context 已被回收时不执行任何操作
                Context subContext = contextWeakReference.get();
                if (null == subContext) {
                    return;
                }
                if (null != callback) {
                    callback.onRequestEnd();
                    callback.onRequestError(new ErrorResponse(
                            requestError.getCode(),
                            requestError.getMessage()
                    ));
                }
                // errorNoticeMode must not be null here, because switching on null throws
                // NullPointerException. Only TOAST shows the generic failure toast, after the
                // callback has run.
                switch (errorNoticeMode) {
                    case TOAST:
                        ToastUtils.showRequestFailedToast(subContext);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public RequestApi createApi(String name) {
        return new RequestApi(name);
    }

    public RequestApi buildCarmenApi(String url) {
        // E.g. url "a/b" becomes carmenGatewayUrl followed by "a/b". The same path is kept as the
        // content, and the token goes in as access_token.
        RequestApi requestApi = new RequestApi(
                BaseTask.carmenGatewayUrl + url
        );
        requestApi.setContent(url);
        requestApi.addQueryParam("access_token", AccountsManager.getToken());
        return requestApi;
    }

    public RequestApi createApiByType(int type) {
        String baseUrl;
        // 1 and 2 pick the oauth and plain entry URLs, and 4 picks the carmen gateway. Any other
        // value, such as the 3 that DefaultTask.Builder uses by default, falls back to
        // oauthEntryUrl.
        switch (type) {
            case 1: {
                baseUrl = oauthEntryUrl;
                break;
            }
            case 2: {
                baseUrl = entryUrl;
                break;
            }
            case 4: {
                baseUrl = carmenGatewayUrl;
                break;
            }
            default: {
                baseUrl = oauthEntryUrl;
                break;
            }
        }
        return new RequestApi(baseUrl);
    }

    public RequestApi createApiByMethod(int type, String method) {
        RequestApi requestApi = createApiByType(type);
        // The method name is stored both as the content and as the "method" body parameter, next
        // to the access_token query parameter.
        requestApi.setContent(method);
        requestApi.addQueryParam("access_token", AccountsManager.getToken());
        requestApi.addBodyParam("method", method);
        return requestApi;
    }

    /**
     * 执行请求，不签名，提供Toast错误提示
     * @param requestApi 请求参数
     * @param callback 请求回调
     */
    public void execute(Context context, RequestApi requestApi, BaseTaskCallback callback) {
        executeRequest(context, requestApi,false, callback, TaskErrorNoticeMode.TOAST);
    }

    /**
     * 执行请求，不签名
     * @param requestApi 请求参数
     * @param callback 请求回调
     * @param errorNoticeMode 控制错误回调类型
     */
    public void executeWithMode(Context context, RequestApi requestApi, BaseTaskCallback callback, TaskErrorNoticeMode errorNoticeMode) {
        executeRequest(context, requestApi, false, callback, errorNoticeMode);
    }

    /**
     * 执行请求，提供Toast错误提示
     * @param requestApi 请求参数
     * @param sign 控制是否以签名的形式执行请求
     * @param callback 请求回调
     */
    public void executeWithSign(Context context, RequestApi requestApi, boolean sign, BaseTaskCallback callback) {
        executeRequest(context, requestApi, sign, callback, TaskErrorNoticeMode.TOAST);
    }

    /**
     * 执行请求，调用自定义callback和自定义错误类型
     * @param context 当前上下文，为 null 时不执行
     * @param requestApi 请求参数
     * @param sign 控制是否以签名的形式执行请求
     * @param callback 请求回调
     * @param errorNoticeMode 控制错误回调类型
     */
    public void executeRequest(Context context, RequestApi requestApi, boolean sign, BaseTaskCallback callback, TaskErrorNoticeMode errorNoticeMode) {
        // A null context drops the request without calling the callback.
        if (null == context) {
            return;
        }
        if (sign) {
            // The tag is the two ids joined as text, e.g. kdtId 12 and adminId 34 give "1234".
            requestApi.setTag(String.valueOf(ShopManager.getKdtId()) + String.valueOf(AccountsManager.getAdminId()));
        }
        Metroplex metroplex = Metroplex.getInstance();
        if (0 < shopId) {
            metroplex.setTimeout(shopId);
        }
        metroplex.setDebug(false);
        IErrorResponseHandler responseHandler = createResponseHandler(context, requestApi, callback, errorNoticeMode);
        RequestErrorCallback errorCallback = createErrorCallback(context, callback, errorNoticeMode);
        // All configuration, including the checker below, is done before enqueue so this request
        // runs with it.
        metroplex.configure(context.getCacheDir().getAbsolutePath(), 20480L); // 设置缓存路径
        // Same test as errorChecker, except that a null body also counts as an error.
        metroplex.setErrorChecker(new ICheckErrorResponse<JsonResponse>() {
            @Override
            public boolean isErrorResponse(JsonResponse response) {
                JsonObject content = response.getJsonObject();
                if (content == null) {
                    return true;
                }
                if (content.has("error_response")) {
                    return true;
                }
                if (content.has("code")) {
                    return !(0 == content.get("code").getAsInt());
                }
                return false;
            }
        });
        metroplex.enqueue(requestApi, callback, responseHandler, errorCallback, sign);
    }

    /**
     * 执行含有Progress类型的请求，错误由callback自行处理
     * @param context 当前上下文，若已被回收则不回调
     * @param requestApi 请求参数
     * @param callback 请求回调
     * @param progressListener 请求进度监听器
     */
    public void executeWithProgress(Context context, RequestApi requestApi, BaseTaskCallback callback, ProgressListener progressListener) {
        // Fixed to SELF_HANDLE, so error bodies reach onResponse raw and no toast is shown.
        // context must not be null, since createMetroplex reads its cache dir.
        IErrorResponseHandler responseHandler = createResponseHandler(context, requestApi, callback, TaskErrorNoticeMode.SELF_HANDLE);
        RequestErrorCallback errorCallback = createErrorCallback(context, callback, TaskErrorNoticeMode.SELF_HANDLE);
        createMetroplex(context).setErrorChecker(errorChecker);
        // createMetroplex runs twice, so the setup is repeated; the checker is set through the
        // first result and the request is enqueued through the second.
        createMetroplex(context).enqueueWithProgress(requestApi, callback, responseHandler, errorCallback, progressListener);
    }

    /**
     * 错误提示类型
     */
    public enum TaskErrorNoticeMode{
        /**
         * 不显示错误提示
         */
        NONE,
        /**
         * Toast类型提示
         */
        TOAST,
        /**
         * Dialog提示，不提供
         */
        DIALOG,
        /**
         * 自定义错误提示
         */
        SELF_HANDLE
    }
}
