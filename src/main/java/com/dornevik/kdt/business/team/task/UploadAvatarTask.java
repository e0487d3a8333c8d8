/*
 * Sends a POST with attached files through Metroplex and reports progress, success and errors to a
 * BaseTaskCallback. The Builder starts a POST RequestApi with no URL; setApiName sets its base URL
 * and addFile attaches files. build hands the request, context, listener and callback to a new
 * task, and execute enqueues it. Error bodies arrive in two shapes, an error_response object or
 * top-level code and msg, and some codes call reLogin when the context is an Activity.
 * UploadCallback folds the three callback outcomes into one onResult call.
 */
package com.dornevik.kdt.business.team.task;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dornevik.kdt.core.base.BaseApplicationLike;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.youzan.metroplex.JsonResponse;
import com.youzan.metroplex.Metroplex;
import com.youzan.metroplex.RequestApi;
import com.youzan.metroplex.RequestError;
import com.youzan.metroplex.base.IErrorResponseHandler;
import com.youzan.metroplex.base.ProgressListener;
import com.youzan.metroplex.base.RequestErrorCallback;

import java.io.File;

/**
 * 上传文件（如图片）的请求任务
 */
public class UploadAvatarTask {

    private Context context;
    private RequestApi api;
    private BaseTaskCallback callback;
    private ProgressListener progressListener;

    public UploadAvatarTask(Context context, RequestApi api,
            ProgressListener progressListener,BaseTaskCallback callback) {
        this.api = api;
        this.context = context;
        this.progressListener = progressListener;
        this.callback =callback;
    }

    /**
     * 执行上传
     */
    public void execute() {
        IErrorResponseHandler responseHandler = new IErrorResponseHandler<JsonResponse>() {
            @Override
            public void handleErrorResponse(JsonResponse errorResponse) {
                JsonObject data  = errorResponse.getJsonObject();
                // With no JSON body, neither a toast nor the callback runs for this error.
                if(data == null){
                    //服务端没有返回错误信息，直接返回
                    return;
                }
                if ( data.has("error_response")){
                    ErrorResponse r = new Gson().fromJson(data.get("error_response"),ErrorResponse.class);
                    // Codes 40010 or 40009 with an Activity context go to reLogin and skip both
                    // the toast and onApiError. With any other context the message is toasted and
                    // onApiError is called.
                    if (isSessionExpiredCode(r.getCode()) && context instanceof Activity) {
                        BaseApplicationLike.instance()
                                .reLogin(context, "", "error: UploadAcatarTask:55");
                    } else {
                        ToastUtils.showTextToast(context, r.getMsg());
                        if (callback!= null) {
                            callback.onApiError(r);
                        }
                    }
                }else if (data.has("code")){
                    // Code 10004 with an Activity context leads to reLogin without calling the
                    // callback.
                    if (10004 == data.get("code").getAsInt() && context instanceof Activity) {
                        BaseApplicationLike.instance()
                                .reLogin(context, "", "error: UploadAcatarTask:65");
                    } else {
                        // When "msg" is missing, nothing is shown but the callback is still called.
                        if (data.has("msg")) {
                            ToastUtils.showTextToast(context, data.get("msg").getAsString());
                            if (callback!= null) {
                                callback.onApiError(new ErrorResponse(data.get("code").getAsInt(), data.get("msg").getAsString()));
                            }
                        } else if (callback != null) {
                            callback.onApiError(new ErrorResponse(data.get("code").getAsInt(), null));
                        }
                    }
                }
            }
        };

        RequestErrorCallback requestErrorCallback = new RequestErrorCallback() {
            @Override
            public void onError(RequestApi api, RequestError error) {
                // Transport failures go to onRequestError instead of onApiError, followed by the
                // generic request-failed toast.
                callback.onRequestError(new ErrorResponse(error.getCode(), error.getMessage()));
                ToastUtils.showRequestFailedToast(context);
            }
        };
        // The same callback is passed as the success target, so a successful upload reaches its
        // onSuccess.
        Metroplex.getInstance().enqueueWithProgress(api, callback,responseHandler,requestErrorCallback,progressListener);
    }


    private boolean isSessionExpiredCode(int code) {
        return 40010 == code || 40009 == code;
    }


    public static final class Builder {
        private RequestApi api;
        private Context context;
        private BaseTaskCallback callback;
        private ProgressListener progressListener;

        public Builder() {
            // The base URL stays null until setApiName is called, so setApiName must run before
            // build.
            api  = new RequestApi(null, "POST");
        }

        public Builder setApiName(String apiName) {
            api.setBaseUrl(apiName);
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }


        /**
         * Files are added straight to the Builder's single RequestApi. Every task built from one
         * Builder shares that request, its files and its URL.
         */
        public Builder addFile(String fileKey, File file) {
            api.addFile(fileKey, file);
            return this;
        }

        public Builder setProgressListener(ProgressListener progressListener) {
            this.progressListener = progressListener;
            return this;
        }


        public Builder setCallback(BaseTaskCallback callback) {
            this.callback = callback;
            return this;
        }


        /**
         * Builder fields not set stay null, e.g. with no setCallback the task holds a null
         * callback.
         */
        public UploadAvatarTask build() {

            return new UploadAvatarTask(context, api,progressListener,callback);
        }
    }

    /**
     * Both error paths become an Exception carrying only the message, e.g. msg "too large" gives
     * onResult(new Exception("too large"), null).
     */
    public static abstract class UploadCallback<T> extends BaseTaskCallback<T>{
        @Override
        public void onApiError(ErrorResponse errorResponse) {
            onResult(new Exception(errorResponse.getMsg()), null);
        }

        @Override
        public void onSuccess(T result,int httpStatusCode) {
            // httpStatusCode is dropped, and success is signalled by a null exception.
            onResult(null, result);
        }

        @Override
        public void onRequestError(ErrorResponse errorResponse){
            onResult(new Exception(errorResponse.getMsg()), null);
        }

        public abstract void onResult(Exception e, T data);
    }
}
