/*
 * Uploads a list of local files one at a time with a single upload token, reporting through a
 * QiNiuCallBack and a RoundProgressDialog. A token arriving in handleToken starts the chain, and a
 * failed token request arrives in onUploadError instead. uploadNextFile advances uploadIndex and
 * uploads that file with a new QiNiuTask, and the task's onFinish calls it again until the list is
 * used up. Per-file failures are kept in hasError and errorResponse and reported once, after
 * onAllComplete, at the end; token problems end the run through dismissWithListener and the
 * callback.
 */
package com.youzan.mobile.servicecentersdk.lib.qiniu;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.youzan.mobile.servicecentersdk.lib.qiniu.progress.RoundProgressDialog;
import com.youzan.mobile.servicecentersdk.lib.qiniu.response.ErrorResponse;
import com.youzan.mobile.servicecentersdk.lib.qiniu.task.BaseTaskCallback;
import com.youzan.mobile.servicecentersdk.lib.qiniu.task.QiNiuTask;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class QiNiuService {

    private Context context;
    private List<String> filePaths;
    private QiNiuInterface.ProgressDismissListener dismissListener;
    private RoundProgressDialog progressDialog;
    /**
     * Count of files begun, so after the increment it is the 1-based position of the current file,
     * and one less is its list slot.
     */
    private AtomicInteger uploadIndex;
    private QiNiuCallBack callBack;
    /**
     * Set by any failing file and cleared when reported, so only the most recent failure's
     * errorResponse reaches onFileError.
     */
    private boolean hasError;
    private ErrorResponse errorResponse;
    private String uploadToken;

    private void uploadNextFile() {
        if (filePaths == null || filePaths.size() == 0) {
            return;
        }

        uploadIndex.addAndGet(1);

        // A count of 0 becomes 1 and reads element 0; a count of 2 becomes 3 and reads element 2.
        String filePath = filePaths.get(uploadIndex.get() - 1);

        File targetFile;
        try {
            if (filePath.startsWith("file://")) {
                URI fileUri = new java.net.URI(filePath);
                targetFile = new File(fileUri);
            } else {
                targetFile = new File(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            targetFile = new File(filePath);
        }

        // A missing file is skipped: the chain moves on to the next file, or finishes if it was
        // the last one.
        if (!targetFile.exists()) {
            if (uploadIndex.get() < filePaths.size()) {
                uploadNextFile();
            } else {
                hideProgress();
                // Same ending as onFinish: onAllComplete through hideProgress first, then at most
                // one onFileError.
                if (callBack != null && hasError) {
                    hasError = false;
                    callBack.onFileError(errorResponse);
                }
            }
            return;
        }

        // Each file gets its own task, and the next upload starts only from onFinish, so uploads
        // run one after another.
        QiNiuTask qiNiuTask = new QiNiuTask();
        qiNiuTask.upload(
                context,
                uploadToken,
                targetFile,
                new BaseTaskCallback<JsonObject>() {
                    @Override
                    public void onFailure(ErrorResponse errorResponse) {
                        // Failures only record the error; whether the chain goes on is decided in
                        // onFinish.
                        hasError = true;
                        QiNiuService.this.errorResponse = errorResponse;
                    }

                    @Override
                    public void onSuccess(final JsonObject jsonObject, final int index) {
                        // Reports the service's 1-based position, e.g. 2 for the second file, not
                        // the index argument passed by the task.
                        callBack.onFileUploaded(jsonObject, uploadIndex.get());
                    }

                    @Override
                    public void onServiceError(ErrorResponse error) {
                        hasError = true;
                        QiNiuService.this.errorResponse = error;
                    }

                    @Override
                    public void onFinish() {
                        // Continuation hangs on this callback alone, whether the file succeeded or
                        // failed.
                        if (uploadIndex.get() < filePaths.size()) {
                            uploadNextFile();
                        } else {
                            hideProgress();
                            if (callBack != null && hasError) {
                                hasError = false;
                                callBack.onFileError(errorResponse);
                            }
                        }
                    }
                });
    }

    /**
     * Reads the token under key. A null object, an absent key, or a value getAsString cannot
     * convert all end the run: the dialog closes with a "no token" exception, then onTokenMissing
     * and onAllComplete fire. An exception thrown out of the first uploadNextFile call is caught
     * here too and takes the same path.
     */
    void handleToken(JsonObject jsonObject, String key) {
        if (jsonObject != null) {
            if (jsonObject.has(key)) {
                try {
                    uploadToken = jsonObject.get(key).getAsString();
                    uploadNextFile();
                } catch (Exception e) {
                    dismissWithListener(new RuntimeException("no token"), jsonObject);
                    callBack.onTokenMissing(jsonObject);
                    hideProgress();
                }
            } else {
                dismissWithListener(new RuntimeException("no token"), jsonObject);
                callBack.onTokenMissing(jsonObject);
                hideProgress();
            }
        } else {
            dismissWithListener(new RuntimeException("no token"), jsonObject);
            callBack.onTokenMissing(jsonObject);
            hideProgress();
        }
    }

    /**
     * Closes the dialog with an empty JSON object, then fires onAllFailed and onAllComplete, in
     * that order.
     */
    final void onUploadError(ErrorResponse error) {
        dismissWithListener(new Exception("error"), new JsonObject());
        callBack.onAllFailed(error);
        hideProgress();
    }

    /**
     * Aims the bar at max so its animation can finish and dismiss the dialog, and calls
     * onAllComplete even when there is no dialog.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.getProgressBar().moveToComplete();
        }
        callBack.onAllComplete();
    }

    /**
     * The dismiss listener is installed just before dismissing so the outer listener receives this
     * exception and JSON; with no dialog, dismissListener hears nothing.
     */
    private void dismissWithListener(final Exception exception, final JsonObject jsonObject) {
        if (progressDialog == null) {
            return;
        }
        progressDialog.getProgressBar().moveToComplete();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != dismissListener) {
                    dismissListener.onProgressDismissed(exception, jsonObject);
                }
            }
        });
        progressDialog.dismiss();
    }

    /**
     * ProgressDismissListener is told when the dialog closes on a token or request failure, with
     * the exception and response involved.
     */
    public interface QiNiuInterface {

        interface ProgressDismissListener {
            void onProgressDismissed(Exception exception, JsonObject response);
        }
    }

}
