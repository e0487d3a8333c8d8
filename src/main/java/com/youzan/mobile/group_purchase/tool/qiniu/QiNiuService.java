/*
 * Uploads a list of local files one after another to the upload URL. When a token response
 * arrives, handleToken reads the token and starts uploadNext, which picks the next path by a
 * shared counter, uploads it through QiNiuTask, and calls itself again from that upload's finish
 * hook until the list is used up. Per-file errors are only recorded; after the last file the
 * callback gets onFinish and then a single onRequestError carrying the latest error. A missing
 * token or a failed token request instead dismisses the progress dialog, notifies the dismiss
 * listener and ends with onFinish.
 */
package com.youzan.mobile.group_purchase.tool.qiniu;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.youzan.mobile.group_purchase.tool.http.BaseTaskCallback;
import com.youzan.mobile.group_purchase.tool.http.ErrorResponse;
import com.youzan.mobile.group_purchase.tool.qiniu.task.QiNiuTask;
import com.youzan.mobile.group_purchase.ui.components.progress.RoundProgressDialog;

import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class QiNiuService {
    private QiNiuCallBack callBack;
    private Context context;
    private List<String> filePaths;
    /**
     * Number of paths taken so far; after the increment, counter minus one is the list position
     * being uploaded, so the value reported to onFileUploaded is 1-based.
     */
    private AtomicInteger uploadIndex;
    /**
     * Latest per-file error; a later failure overwrites an earlier one, and only this one is
     * reported at the end.
     */
    private ErrorResponse error;
    /**
     * Set by any failed file and cleared when reported, so onRequestError fires at most once per
     * run.
     */
    private boolean hasError;
    /**
     * Upload token from the token response, reused for every file in the run.
     */
    private String token;
    private RoundProgressDialog progressDialog;
    private QiNiuInterface.ProgressDismissListener dismissListener;

    // Lets the token observer in this package reach the private token handler
    static void onTokenResponse(QiNiuService service, JsonObject jsonObject, String name) {
        service.handleToken(jsonObject, name);
    }

    private void uploadNext() {
        // With no paths, nothing is called back, not even onFinish.
        if (filePaths == null || filePaths.size() == 0) {
            return;
        }
        // Incrementing before reading keeps the counter equal to paths taken; with three paths,
        // the second call reads position 1 and leaves the counter at 2.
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

        if (!file.exists()) {
            // A missing file is skipped; the chain moves on to the next file, or finishes after the
            // last one.
            if (uploadIndex.get() < filePaths.size()) {
                uploadNext();
            } else {
                finish();
                if (callBack != null && hasError) {
                    hasError = false;
                    callBack.onRequestError(error);
                }
            }
            return;
        }

        QiNiuTask service = new QiNiuTask();

        // The next file is started from onFinish; the success and error hooks only report or
        // record.
        service.upload(context, token, file, new BaseTaskCallback<JsonObject>() {

            @Override
            public void onErrorResponse(ErrorResponse error) {
                hasError = true;
                QiNiuService.this.error = error;
            }

            @Override
            public void onSuccess(JsonObject jsonObject, int index) {
                // Passes the service's 1-based counter; the index supplied by the task is ignored.
                callBack.onFileUploaded(jsonObject, uploadIndex.get());
            }

            @Override
            public void onBusinessError(ErrorResponse error) {
                hasError = true;
                QiNiuService.this.error = error;

            }

            @Override
            public void onFinish() {
                // A counter equal to the list size means the last file has just been handled.
                if (uploadIndex.get() < filePaths.size()) {
                    uploadNext();
                } else {
                    finish();
                    if (callBack != null && hasError) {
                        hasError = false;
                        callBack.onRequestError(error);
                    }

                }
            }

        });

    }

    /**
     * Reads the token from the field called name; a null response, a missing field or a value that
     * cannot be read as a string all end the run the same way: dialog dismissed with a "no token"
     * exception, onFailure, then onFinish. The try also covers starting the first upload, so an
     * exception thrown there takes the same failure path.
     */
    private void handleToken(final JsonObject jsonObject, String name) {
        if (jsonObject == null) {
            dismissProgress(new RuntimeException("no token"), jsonObject);
            callBack.onFailure(jsonObject);
            finish();
            return;
        }
        if (jsonObject.has(name)) {
            try {
                token = jsonObject.get(name).getAsString();
                uploadNext();
            } catch (Exception e) {
                dismissProgress(new RuntimeException("no token"), jsonObject);
                callBack.onFailure(jsonObject);
                finish();
            }

        } else {
            dismissProgress(new RuntimeException("no token"), jsonObject);
            callBack.onFailure(jsonObject);
            finish();
        }
    }

    /**
     * Package-visible so the token observer can report request errors; the dismiss listener gets a
     * generic exception and an empty JsonObject.
     */
    final void onError(ErrorResponse error) {
        dismissProgress(new Exception("error"), new JsonObject());
        callBack.onError(error);
        finish();
    }

    /**
     * Stops the progress animation but leaves the dialog showing; dismissing is only done by
     * dismissProgress.
     */
    private void finish() {
        if (this.progressDialog != null) this.progressDialog.getProgressBar().stop();
        this.callBack.onFinish();
    }

    /**
     * The listener is attached just before dismiss so it receives this exception and response;
     * with no dialog, the listener is not called at all.
     */
    private void dismissProgress(final Exception ex, final JsonObject resp) {
        if (this.progressDialog == null) return;
        this.progressDialog.getProgressBar().stop();
        this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (QiNiuService.this.dismissListener != null)
                    QiNiuService.this.dismissListener.onDismissed(ex, resp);
            }
        });
        this.progressDialog.dismiss();
    }

    /**
     * Holds the listener type told when the progress dialog is dismissed after a failure.
     */
    public interface QiNiuInterface {
        interface ProgressDismissListener {
            void onDismissed(Exception exception, JsonObject response);
        }

    }
}
