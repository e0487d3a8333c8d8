/*
 * Uploads a list of local files one after another, first fetching an upload token and then sending
 * each file with it, reporting through a QiNiuCallBack. setCallBack must come before start,
 * because requestToken calls onStart without a null check. start resets the index, shows progress
 * and requests the token; parseToken starts uploadNext, and each file's onFinish calls
 * uploadNextOrFinish until the index reaches the list size. A failed file only records hasError
 * and lastError, so the chain goes on and onUploadFailed fires once at the end. Token and request
 * failures dismiss the dialog and end the run instead.
 */
package com.youzan.mobile.biz.wsc.module.qiniu;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.youzan.mobile.biz.wsc.api.remote.ToastObserver;
import com.youzan.mobile.biz.wsc.api.response.CommonJsonObjectResponse;
import com.youzan.mobile.biz.wsc.component.progress.RoundProgressDialog;
import com.youzan.mobile.biz.wsc.http.BaseTaskCallback;
import com.youzan.mobile.biz.wsc.http.ErrorResponse;
import com.youzan.mobile.biz.wsc.module.qiniu.task.QiNiuTask;
import com.dornevik.kdt.core.utils.LogUtils;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.internal.Errors;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

import io.reactivex.functions.Function;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Services of QiNiu
 */

public class QiNiuService {
    private Context context;
    private List<String> filePaths;
    private QiNiuCallBack callBack;

    /**
     * Starts as app_goods; setPublicConfig switches it to app_public for later token requests.
     */
    private String configName;//token config name
    private String token;

    private RoundProgressDialog progressDialog;
    private QiNiuInterface.ProgressDismissListener dismissListener;
    /**
     * lastError is overwritten by each failing file, so only the latest failure reaches
     * onUploadFailed. hasError is cleared only when that report is made.
     */
    private boolean hasError = false;
    private ErrorResponse lastError;

    private QiNiuApi api;

    /**
     * Holds how many files have been started, so filePaths.get(uploadIndex - 1) is the current
     * file. It is reset on each start().
     */
    private AtomicInteger uploadIndex = new AtomicInteger();

    public QiNiuService(Context context) {
        this.context = context;
        this.configName = "app_goods";
        api = CarmenServiceFactory.create(QiNiuApi.class);
    }

    /**
     * Unwraps the response to its resp object and hands it to parseToken under the key "token".
     * Remote errors are turned into an ErrorResponse and passed to onError, which ends the run.
     */
    private void requestToken() {
        callBack.onStart();
        api.fetchUploadToken(configName)
                .compose(new RemoteTransformer<>(context))
                .map(new Function<CommonJsonObjectResponse, JsonObject>() {
                    @Override
                    public JsonObject apply(CommonJsonObjectResponse commonJsonObjectResponse) throws Exception {
                        return commonJsonObjectResponse.resp;
                    }
                })
                .subscribe(new ToastObserver<JsonObject>(context) {
                    @Override
                    public void onNext(JsonObject resp) {
                        parseToken(resp, "token");
                    }

                    @Override
                    public void handleResponseError(ErrorResponseException e) {
                        QiNiuService.this.onError(new ErrorResponse(e.code, Errors.formatMessage(e)));
                    }
                });

    }

    private void showProgress() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.setDismissWhenDone(false);
        progressDialog.getProgressBar().setMax(1000);
        progressDialog.getProgressBar().start();
        // The check lets start run again while the dialog is already on screen without showing it
        // twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Stops the bar but leaves the dialog up; only dismissWithListener dismisses it. Every path
     * that ends a run comes through here, so onComplete fires once for each run.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.getProgressBar().stop();
        }
        callBack.onComplete();
    }

    private void uploadNext() {
        // An empty or null list has nothing to upload, so the progress is finished right away.
        if (filePaths == null || filePaths.size() == 0) {
            hideProgress();
            return;
        }
        // The index is advanced before the file is read. On the first call it goes from 0 to 1 and
        // reads filePaths.get(0), so the index given to onFileUploaded counts from 1.
        uploadIndex.addAndGet(1);

        String filePath = filePaths.get(uploadIndex.get() - 1);
        File file;

        try {
            if (filePath.startsWith("file://")) {
                URI uri = new URI(filePath);
                file = new File(uri);
            } else {
                file = new File(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = new File(filePath);
        }
        if (file.exists()) {
            new QiNiuTask().upload(
                    context,
                    token,
                    file,
                    new BaseTaskCallback<JsonObject>() {

                        @Override
                        public void onSuccess(JsonObject jsonObject, int statusCode) {
                            // The index still names the file just sent, because the next file
                            // starts only from onFinish.
                            callBack.onFileUploaded(jsonObject, uploadIndex.get());
                        }

                        @Override
                        public void onServerError(ErrorResponse errorResponse) {
                            hasError = true;
                            lastError = errorResponse;
                        }

                        @Override
                        public void onRequestFailure(ErrorResponse errorResponse) {
                            hasError = true;
                            lastError = errorResponse;
                        }

                        @Override
                        public void onFinish() {
                            // Runs after both success and failure, so the next file waits until
                            // the current request has ended.
                            uploadNextOrFinish();
                        }
                    }
            );
        } else {
            // A missing file counts as a failed file and the chain goes on with the next file.
            LogUtils.error("QiNiuService", "uploadToQiNiu error, picFile not exist, filePath:" + filePath);
            hasError = true;
            // Code -11, with the missing path as the message.
            lastError = new ErrorResponse(-11, filePath);
            uploadNextOrFinish();
        }
    }

    private void uploadNextOrFinish() {
        // With 3 paths, after the third file the index is 3, which is not below 3, so the run ends
        // here.
        if (uploadIndex.get() < filePaths.size()) {
            uploadNext();
        } else {
            hideProgress();
            if (callBack != null) {
                if (hasError) {
                    hasError = false;
                    callBack.onUploadFailed(lastError);
                }
            }
        }
    }

    public void start() {
        uploadIndex.set(0);
        showProgress();
        requestToken();
    }

    public QiNiuService setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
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

    public QiNiuService setCallBack(QiNiuCallBack callBack) {
        this.callBack = callBack;
        if (this.callBack == null) {
            this.callBack = new QiNiuCallBack() {
                @Override
                public void onFileUploaded(JsonObject response, int index) {

                }
            };
        }
        return this;
    }

    public QiNiuService setPublicConfig() {
        this.configName = "app_public";
        return this;
    }


    /**
     * A missing key and a value that cannot be read as a string both end the run with
     * onTokenFailed, and the response is handed to the dismiss listener.
     */
    private void parseToken(JsonObject resp, String key) {
        if (resp == null || !resp.has(key)) {
            dismissWithListener(new RuntimeException("no token"), resp);
            callBack.onTokenFailed(resp);
            hideProgress();
        } else {
            try {
                token = resp.get(key).getAsString();
                uploadNext();
            } catch (Exception e) {
                dismissWithListener(new RuntimeException("no token"), resp);
                callBack.onTokenFailed(resp);
                hideProgress();
            }
        }
    }

    private void onError(ErrorResponse error) {
        // For request errors, the dismiss listener receives an empty JsonObject.
        dismissWithListener(new Exception("error"), new JsonObject());
        callBack.onRequestFailed(error);
        hideProgress();
    }

    /**
     * The listener is installed just before dismiss so that it carries this call's exception and
     * data. When no dialog is set, the dismiss listener is never called.
     */
    private void dismissWithListener(final Exception e, final JsonObject data) {
        if (progressDialog == null) {
            return;
        }
        progressDialog.getProgressBar().stop();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onProgressDismissed(e, data);
                }
            }
        });
        progressDialog.dismiss();
    }

    public interface QiNiuInterface {
        interface ProgressDismissListener {
            void onProgressDismissed(Exception ex, JsonObject resp);
        }

    }

}
