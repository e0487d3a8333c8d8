/*
 * Uploads a list of local image files one after another with a single token, fetched first from
 * the token API, while showing a progress dialog. start resets the counter, shows the dialog and
 * requests the token. Once the token arrives, uploadNextFile and uploadNextOrFinish call each
 * other through the list, reporting each success with its 1-based index. Failures, including
 * missing files, are only recorded and the run continues; after the last file, onError receives
 * the last recorded error. A failed or tokenless token response dismisses the dialog and notifies
 * the dismiss listener instead. setCallback must run before start, since several paths call the
 * callback without a null check.
 */
package com.youzan.mobile.education.weex.lib.qiniu;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.youzan.mobile.education.weex.lib.qiniu.progress.RoundProgressDialog;
import com.youzan.mobile.education.weex.lib.qiniu.response.CommonJsonObjectResponse;
import com.youzan.mobile.education.weex.lib.qiniu.response.ErrorResponse;
import com.youzan.mobile.education.weex.lib.qiniu.response.ToastObserver;
import com.youzan.mobile.education.weex.lib.qiniu.task.BaseTaskCallback;
import com.youzan.mobile.education.weex.lib.qiniu.task.QiNiuTask;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.internal.Errors;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Response;

public class QiNiuService {

    /**
     * Used for the token request's transformer and observer and for each upload task.
     */
    private Context context;

    // 需要上传的文件列表
    private List<String> files;
    // 七牛上传的token
    private String uploadToken;
    // 是否有错误
    private boolean hasError = false;
    // 上传文件计数
    private AtomicInteger uploadIndex = new AtomicInteger();
    // 上传文件时的进度条
    private RoundProgressDialog progressDialog;
    // 上传的回调接口
    private QiNiuCallBack callback;

    // 弹框消失的监听器
    private QiNiuInterface.ProgressDismissListener dismissListener;

    // 获取token的渠道: 1006 商品图片, 1007 认证图片, 其余为其他图片
    private int channelType;
    /**
     * Retrofit service, created once in the constructor from CarmenServiceFactory.
     */
    private QiNiuApi api;
    // 上传出现的最后一次错误
    private ErrorResponse lastError;

    public QiNiuService(Context context) {
        this.context = context;
        // 1005 is neither 1006 nor 1007, so the other-image token endpoint is used. Nothing in
        // this class changes channelType afterwards.
        channelType = 1005;

        api = CarmenServiceFactory.createService(QiNiuApi.class);
    }

    /**
     * Does nothing without a dialog. The dialog is made non-dismissable, its bar gets a maximum of
     * 1000 and starts animating. show is skipped if the dialog is already visible, so it is never
     * shown twice.
     */
    private void showProgress() {
        if (progressDialog == null)
            return;

        progressDialog.setDismissable(false);
        progressDialog.getProgressBar().setMax(1000);
        progressDialog.getProgressBar().startAnimation();

        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Stops the bar animation but leaves the dialog on screen. Only dismissDialog closes it.
     */
    private void hideProgress() {
        if (progressDialog != null)
            progressDialog.getProgressBar().stopAnimation();
        callback.onStart();
    }

    /**
     * An empty or null list has nothing to upload, so the progress is finished right away.
     */
    private void uploadNextFile() {
        if (files == null || files.size() == 0) {
            hideProgress();
            return;
        }

        // The counter is advanced before it is read, so it equals the 1-based position of the
        // current file. With three files, the first call reads entry 0 and leaves the counter at
        // 1.
        uploadIndex.addAndGet(1);

        String url = files.get(uploadIndex.get() - 1);
        File file;

        try {
            if (url.startsWith("file://")) {
                URI uri = new URI(url);
                file = new File(uri);
            } else {
                file = new File(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = new File(url);
        }

        // A missing file counts as a failed file and the chain goes on with the next file.
        if (!file.exists()) {
            hasError = true;
            // The callback later receives code -11 with the path as the message, if this is the
            // last failure of the run.
            lastError = new ErrorResponse(-11, url);
            uploadNextOrFinish();
            return;
        }

        // Every file reuses the same token. The next file starts only from onFinish, so the chain
        // continues only if QiNiuTask calls onFinish once after each upload.
        new QiNiuTask().upload(context, uploadToken, file, new BaseTaskCallback<JsonObject>() {
            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                hasError = true;
                lastError = errorResponse;
            }

            @Override
            public void onSuccess(JsonObject uploadResponse, int position) {
                // Reports the counter's 1-based position rather than the task's position argument.
                callback.onProgress(uploadResponse, uploadIndex.get());
            }

            @Override
            public void onErrorResponse(ErrorResponse errorResponse) {
                hasError = true;
                lastError = errorResponse;
            }

            @Override
            public void onFinish() {
                uploadNextOrFinish();
            }
        });
    }

    private void uploadNextOrFinish() {
        // A counter below the list size means files remain. With three files, the counter reads 3
        // after the third upload, and the run ends.
        if (uploadIndex.get() < files.size()) {
            uploadNextFile();
        } else {
            hideProgress();
            // hasError is cleared before reporting, so a later run on this instance starts without
            // a stale failure. Only the last failure is reported, and a run without failures gets
            // no final callback here.
            if (callback != null && hasError) {
                hasError = false;
                callback.onError(lastError);

            }
        }
    }
    private void requestUploadToken() {
        callback.onComplete();
        HashMap<String, String> channelMap = new HashMap<>();
        // Sent as the channel query parameter for the certify and other endpoints; the goods
        // endpoint takes no parameters.
        channelMap.put("channel", "weishangcheng");

        Observable<Response<CommonJsonObjectResponse>> observable;
        // 1007 selects the certification token and 1006 the goods token. Any other value, such as
        // the default 1005, selects the other-image token.
        switch (channelType) {
            case 1007:
                observable = api.getCertifyImageToken(channelMap);
                break;
            case 1006:
                observable = api.getGoodsImageToken();
                break;
            default:
                observable = api.getOtherImageToken(channelMap);
                break;
        }

        // Each response is reduced to its resp object, whose "upload_token" field starts the
        // uploads. An ErrorResponseException ends in handleError with its code and formatted
        // message.
        observable.compose(new RemoteTransformer<>(context))
                .map(new Function<CommonJsonObjectResponse, JsonObject>() {
                    @Override
                    public JsonObject apply(CommonJsonObjectResponse commonJsonObjectResponse) throws Exception {
                        return commonJsonObjectResponse.resp;
                    }
                }).subscribe(new ToastObserver<JsonObject>(context) {
            @Override
            public void onErrorResponse(ErrorResponseException e) {
                handleError(new ErrorResponse(e.code, Errors.formatMessage(e)));
            }

            @Override
                public void onNext(JsonObject jsonObject) {
                    handleTokenResponse(jsonObject, "upload_token");
                }
            });
    }

    /**
     * Stores the given list itself, not a copy, so changing it during a run changes which files
     * are read. Each setter returns this for chaining.
     */
    public QiNiuService setFiles(List<String> files) {
        this.files = files;
        return this;
    }

    public QiNiuService setProgressDialog(RoundProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        return this;
    }

    public QiNiuService setDismissListener(QiNiuInterface.ProgressDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * A null callback is replaced by a no-op one, so the callback calls made later cannot fail
     * once this setter has run.
     */
    public QiNiuService setCallback(QiNiuCallBack callback) {
        this.callback = callback;
        if ( this.callback == null) {
            this.callback = new QiNiuCallBack() {
                @Override
                public void onProgress(JsonObject result, int index) { }
            };
        }
        return this;
    }

    public void start() {
        // Restarts from the first list entry. The dialog is shown before the token request is
        // sent.
        uploadIndex.set(0);
        showProgress();
        requestUploadToken();
    }

    /**
     * Uploads begin only when the response holds tokenKey and getAsString accepts its value. A
     * null response, a missing key, a value getAsString rejects, or an exception thrown while
     * starting the first upload all lead to the same outcome: the dialog is dismissed with a "no
     * token" exception, and the response goes to onResult.
     */
    private void handleTokenResponse(JsonObject jsonObject, String tokenKey) {
        if (jsonObject != null) {
            if (jsonObject.has(tokenKey)) {
                try {
                    uploadToken = jsonObject.get(tokenKey).getAsString();
                    uploadNextFile();
                } catch (Exception e) {
                    dismissDialog(new RuntimeException("no token"), jsonObject);
                    callback.onResult(jsonObject);
                    hideProgress();
                }
            } else {
                dismissDialog(new RuntimeException("no token"), jsonObject);
                callback.onResult(jsonObject);
                hideProgress();
            }
        } else {
            dismissDialog(new RuntimeException("no token"), jsonObject);
            callback.onResult(jsonObject);
            hideProgress();
        }
    }

    private void handleError(ErrorResponse errorResponse) {
        // The dismiss listener receives an empty JSON object for request errors, unlike the token
        // response passed in the "no token" cases.
        dismissDialog(new Exception("error"), new JsonObject());
        callback.onCompleteWithError(errorResponse);
        hideProgress();
    }

    /**
     * Without a dialog, the dismiss listener is never called. The listener is set just before
     * dismiss so it receives this call's exception and JSON, replacing any listener set earlier on
     * the dialog.
     */
    private void dismissDialog(final Exception exception, final JsonObject jsonObject) {
        if (progressDialog == null)
            return;

        progressDialog.getProgressBar().stopAnimation();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismissed(exception, jsonObject);
                }
            }
        });
        progressDialog.dismiss();
    }



    /**
     * Holds the dismiss listener type. onDismissed gets the reason and the token response, which
     * may be null or an empty object.
     */
    public interface QiNiuInterface {
        public interface ProgressDismissListener {
            public void onDismissed(Exception exception, JsonObject jsonObject);
        }
    }


}
