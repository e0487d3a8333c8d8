/*
 * Uploads a list of local files one after another using a token fetched from a remote API, showing
 * progress through an optional RoundProgressDialog and reporting results through a QiNiuCallBack.
 * start resets the index, shows the dialog and requests the token; onTokenReceived stores the
 * token and calls uploadNext, and each task's onFinish starts the next file until the list is used
 * up. Upload failures are only recorded in hasError and lastError, then reported once via
 * onFileError after the last file. setCallBack must run before start, since fetchUploadToken and
 * dismissProgress call the callback without a null check.
 */
package com.youzan.mobile.servicecentersdk.remote;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.internal.Errors;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.servicecentersdk.lib.qiniu.QiNiuApi;
import com.youzan.mobile.servicecentersdk.lib.qiniu.QiNiuCallBack;
import com.youzan.mobile.servicecentersdk.lib.qiniu.progress.RoundProgressDialog;
import com.youzan.mobile.servicecentersdk.lib.qiniu.response.CommonJsonObjectResponse;
import com.youzan.mobile.servicecentersdk.lib.qiniu.response.ErrorResponse;
import com.youzan.mobile.servicecentersdk.lib.qiniu.task.BaseTaskCallback;
import com.youzan.mobile.servicecentersdk.lib.qiniu.task.QiNiuTask;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Response;

public class QiNiuService {


    private List<String> filePaths;
    private RoundProgressDialog progressDialog;
    private QiNiuInterface.ProgressDismissListener dismissListener;
    private String uploadToken;
    private QiNiuCallBack callBack;
    private Context context;
    private QiNiuApi api;
    /**
     * One-based count of files taken so far; uploadNext increments it before reading, so the path
     * at index n-1 is the one being uploaded.
     */
    private AtomicInteger uploadIndex = new AtomicInteger();
    private int channel;
    /**
     * Holds only the most recent failure; earlier ones are overwritten before the single
     * end-of-list report.
     */
    private ErrorResponse lastError;
    private boolean hasError = false;

    public QiNiuService(Context context) {
        this.context = context;
        // With 1005, fetchUploadToken takes its default branch and calls getOtherImageToken.
        this.channel = 1005;
        api = CarmenServiceFactory.create(QiNiuApi.class);
    }

    private void showProgress() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.setIndeterminate(false);
        // The bar gets a max of 1000 and is started before the dialog is shown; no per-file
        // progress value is set in this class.
        progressDialog.getProgressBar().setMax(1000);
        progressDialog.getProgressBar().start();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.getProgressBar().stop();
        }
        // Fires onAllComplete on every finishing path, success or failure, after stopping the bar;
        // the dialog itself is not dismissed here.
        callBack.onAllComplete();
    }


    private void uploadNext() {
        // With an empty or unset list nothing is uploaded and neither onAllComplete nor any error
        // callback fires.
        if (filePaths == null || filePaths.size() == 0) {
            return;
        }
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
        } catch (Exception ex) {
            ex.printStackTrace();
            file = new File(filePath);
        }
        // Missing files are skipped by recursing to the next index; if the missing one is last,
        // this runs the same completion step as onFinish.
        if (!file.exists()) {
            if (uploadIndex.get() < filePaths.size()) {
                uploadNext();
            } else {
                dismissProgress();
                if (callBack != null && hasError) {
                    hasError = false;
                    callBack.onFileError(lastError);
                }
            }
            return;
        }
        QiNiuTask task = new QiNiuTask();
        task.upload(context, uploadToken, file, new BaseTaskCallback<JsonObject>() {
            @Override
            public void onFailure(ErrorResponse response) {
                // Failures are only recorded; the chain continues from onFinish, so one bad file
                // does not stop the rest.
                hasError = true;
                lastError = response;
            }

            @Override
            public void onSuccess(JsonObject object, int currentFileNumber) {
                // Passes the running one-based index rather than the task's currentFileNumber;
                // after the second file this is 2.
                callBack.onFileUploaded(object, uploadIndex.get());
            }

            @Override
            public void onServiceError(ErrorResponse response) {
                hasError = true;
                lastError = response;
            }

            @Override
            public void onFinish() {
                // Continues while the index is below the list size; with 3 paths, finishing the
                // third (index 3) ends the run. Reporting clears hasError so a later start does
                // not repeat the old error.
                if (uploadIndex.get() < filePaths.size()) {
                    //not complete, upload next file.
                    uploadNext();
                } else {
                    dismissProgress();
                    if (callBack != null && hasError) {
                        hasError = false;
                        callBack.onFileError(lastError);
                    }
                }
            }
        });
    }

    private void fetchUploadToken() {
        // onStart fires before the token request is made.
        callBack.onStart();
        final HashMap<String, String> params = new HashMap<>();
        params.put("channel", "weishangcheng");
        Observable<Response<CommonJsonObjectResponse>> observable;
        switch (channel) {
            case 1006:
                observable = api.getGoodsImageToken();
                break;
            case 1007:
                observable = api.getCertifyImageToken(params);
                break;
            default:
                observable = api.getOtherImageToken(params);
                break;
        }


        // The response passes through RemoteTransformer and its resp field is extracted; this
        // onResponseError override replaces the toast, converting the error to an ErrorResponse
        // and ending the run through onUploadError and onAllFailed.
        observable.compose(new RemoteTransformer<CommonJsonObjectResponse>(context))
                .map(new Function<CommonJsonObjectResponse, JsonObject>() {
                    @Override
                    public JsonObject apply(CommonJsonObjectResponse commonJsonObjectResponse) throws Exception {
                        return commonJsonObjectResponse.resp;
                    }
                })
                .subscribe(new ToastObserver<JsonObject>(context) {
                    @Override
                    public void onResponseError(ErrorResponseException e) {
                        ErrorResponse response = new ErrorResponse(e.code, Errors.formatMessage(e));
                        onUploadError(response);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        onTokenReceived(jsonObject, "upload_token");
                    }
                });
	}

    public QiNiuService setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
        return this;
    }

    public QiNiuService setProgressDialog(RoundProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        return this;
    }

    public QiNiuService setDismissListener(QiNiuInterface.ProgressDismissListener progressDismissListener) {
        this.dismissListener = progressDismissListener;
        return this;
    }

    /**
     * A null callback is replaced by a no-op implementation, so the later unchecked calls on
     * callBack stay valid.
     */
    public QiNiuService setCallBack(QiNiuCallBack callBack) {
        this.callBack = callBack;
        if (this.callBack == null) {
            this.callBack = new QiNiuCallBack() {
                @Override
                public void onFileUploaded(JsonObject jsonObject, int total) {
                }
            };
        }
        return this;
    }

    public void start() {
        // Resetting the index makes a repeated start begin at the first path again; hasError is
        // not reset here.
        uploadIndex.set(0);
        showProgress();
        fetchUploadToken();
    }

    private void onTokenReceived(JsonObject jsonObject, String tokenKey) {
        // Each failure branch (null object, missing key, value not readable as a string) dismisses
        // the dialog with a "no token" exception, reports onTokenMissing, then fires
        // onAllComplete.
        if (jsonObject != null) {
            if (jsonObject.has(tokenKey)) {
                try {
                    uploadToken = jsonObject.get(tokenKey).getAsString();
                    uploadNext();
                } catch (Exception e) {
                    dismissWithError(new RuntimeException("no token"), jsonObject);
                    callBack.onTokenMissing(jsonObject);
                    dismissProgress();
                }
            } else {
                dismissWithError(new RuntimeException("no token"), jsonObject);
                callBack.onTokenMissing(jsonObject);
                dismissProgress();
            }
        } else {
            dismissWithError(new RuntimeException("no token"), jsonObject);
            callBack.onTokenMissing(jsonObject);
            dismissProgress();
        }
    }

    /**
     * 错误处理
     */
    private void onUploadError(ErrorResponse respond) {
        dismissWithError(new Exception("error"), new JsonObject());
        callBack.onAllFailed(respond);
        dismissProgress();
    }

    private void dismissWithError(final Exception e, final JsonObject jsonObject) {
        if (progressDialog == null) {
            return;
        }
        progressDialog.getProgressBar().stop();
        // The listener is attached just before dismiss so the dismiss listener receives this
        // call's exception and JSON.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onProgressDismissed(e, jsonObject);
                }
            }
        });
        progressDialog.dismiss();
    }

    public interface QiNiuInterface {
        interface ProgressDismissListener {
            void onProgressDismissed(Exception e, JsonObject object);
        }
    }
}
