/*
 * Runs a queued batch of picture uploads to a storage host. The caller sets paths, source, dialog
 * and listeners through the chaining setters, then calls start. start fetches an upload token of
 * the chosen kind from the gateway. With a token, uploadFrom posts the files strictly one at a
 * time, each on an I/O thread, and calls itself again from the main-thread callback with the next
 * index, carrying the last reply and the last error along. Every route ends in finish, which calls
 * onFinish and then reports to the dismiss listener, after the progress dialog has closed if one
 * is showing.
 */
package com.dornevik.kdt.medium.module.qiniu;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.dornevik.kdt.core.net.URLHelper;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.remote.response.CommonJsonObjectResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.interceptor.ServerInterceptor;
import com.youzan.mobile.remote.internal.Errors;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer;
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer;
import com.youzan.mobile.zui.progress.RoundProgressDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads pictures to the storage host, one after another: first an upload token of the chosen
 * kind (goods, certification, or other pictures), then each file with it. Results go to the
 * {@link QiNiuCallBack}; an optional progress dialog shows the batch's progress and its dismissal
 * is reported to the {@link QiNiuInterface.ProgressDismissListener}.
 */
public class QiNiuService {

    /**
     * Error codes of the upload itself (the gateway's own codes are passed on as they are).
     */
    public static final int ERROR_NO_FILE = -11;
    /**
     * Used for network or I/O failures while posting a file, and for a token request that failed
     * without a gateway error code.
     */
    public static final int ERROR_UPLOAD_FAILED = -12;
    /**
     * Used for a post that reached the host but came back non-2xx, unreadable, not a JSON object,
     * or with a non-zero code.
     */
    public static final int ERROR_UPLOAD_REFUSED = -13;

    private static final int SOURCE_OTHER = 0;
    private static final int SOURCE_GOODS = 1;
    private static final int SOURCE_CERTIFY = 2;

    /**
     * Built once on the first upload and shared by every instance; client() is synchronized so
     * only one client is ever created.
     */
    private static OkHttpClient uploadClient;

    public interface QiNiuInterface {
        interface ProgressDismissListener {
            /**
             * The progress dialog closed: e is null when every file was stored; result is the
             * last reply of the storage host (or an empty object).
             */
            void onDismissed(Exception e, JsonObject result);
        }
    }

    private final Context context;

    /**
     * This service's own list of paths; its order is the upload order, and its size is the divisor
     * for progress.
     */
    private final List<String> filePaths = new ArrayList<>();

    private RoundProgressDialog progressDialog;

    private QiNiuInterface.ProgressDismissListener dismissListener;

    private QiNiuCallBack callBack;

    /**
     * Chooses which token request start makes; it stays on other pictures unless useGoodsSource or
     * useCertifySource is called.
     */
    private int source = SOURCE_OTHER;

    public QiNiuService(Context context) {
        this.context = context;
    }

    public QiNiuService setFilePaths(List<String> paths) {
        // Replaces the list rather than appending to it; a null list empties the batch, which then
        // finishes at once with no error.
        filePaths.clear();
        if (paths != null) {
            filePaths.addAll(paths);
        }
        return this;
    }

    public QiNiuService addFilePath(String path) {
        if (path != null) {
            filePaths.add(path);
        }
        return this;
    }

    public QiNiuService setProgressDialog(RoundProgressDialog dialog) {
        this.progressDialog = dialog;
        return this;
    }

    public QiNiuService setDismissListener(QiNiuInterface.ProgressDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public QiNiuService useGoodsSource() {
        source = SOURCE_GOODS;
        return this;
    }

    public QiNiuService useCertifySource() {
        source = SOURCE_CERTIFY;
        return this;
    }

    public QiNiuService setCallBack(QiNiuCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * Starts the batch: token first, then the files in order.
     */
    public void start() {
        // A dialog that is already showing is left as it is, progress included.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setProgress(0);
            progressDialog.show();
        }
        UpLoaderService api = CarmenServiceFactory.createService(UpLoaderService.class);
        HashMap<String, String> params = new HashMap<>();
        // Sent with the certification and other-picture token requests; the goods request takes no
        // parameters.
        params.put("channel", "weishangcheng");
        Observable<retrofit2.Response<CommonJsonObjectResponse>> tokenCall;
        switch (source) {
            case SOURCE_GOODS:
                tokenCall = api.getGoodsImageToken();
                break;
            case SOURCE_CERTIFY:
                tokenCall = api.getCertifyImageToken(params);
                break;
            default:
                tokenCall = api.getOtherImageToken(params);
                break;
        }
        tokenCall
                .compose(new SchedulerTransformer<retrofit2.Response<CommonJsonObjectResponse>>())
                .compose(new ErrorCheckerTransformer<retrofit2.Response<CommonJsonObjectResponse>, CommonJsonObjectResponse>(context))
                .subscribe(new Consumer<CommonJsonObjectResponse>() {
                    @Override
                    public void accept(CommonJsonObjectResponse response) {
                        JsonObject data = response.resp;
                        String token = null;
                        // Only a JSON primitive counts as a token; a missing, object or empty
                        // value sends the batch down the no-token path.
                        if (data != null && data.has("upload_token") && data.get("upload_token").isJsonPrimitive()) {
                            token = data.get("upload_token").getAsString();
                        }
                        if (TextUtils.isEmpty(token)) {
                            JsonObject reply = data != null ? data : new JsonObject();
                            if (callBack != null) {
                                callBack.onNoToken(reply);
                            }
                            // The reply handed to onNoToken is also passed on as the dismiss
                            // result, so the caller can inspect what came back instead of a token.
                            finish(new IllegalStateException("no upload token"), reply);
                        } else {
                            // Starts at the first file with an empty reply and no error; an empty
                            // path list finishes immediately with a null error.
                            uploadFrom(token, 0, new JsonObject(), null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ErrorResponse error;
                        if (throwable instanceof ErrorResponseException) {
                            ErrorResponseException e = (ErrorResponseException) throwable;
                            // Gateway errors keep their own code; any other failure is reported as
                            // ERROR_UPLOAD_FAILED.
                            error = new ErrorResponse(e.code, Errors.formatMessage(e));
                        } else {
                            error = new ErrorResponse(ERROR_UPLOAD_FAILED, throwable.getMessage());
                        }
                        if (callBack != null) {
                            callBack.onTokenError(error);
                        }
                        // Nothing was uploaded, so the dismiss result is an empty object.
                        finish(new Exception(error.getMsg(), throwable), new JsonObject());
                    }
                });
    }

    /**
     * Uploads the file at index and goes on with the next; a failed file is reported and the
     * batch goes on.
     */
    private void uploadFrom(final String token, final int index, final JsonObject lastReply, final Exception lastError) {
        // End of the batch. The error reported is the latest failure, even if later files were
        // stored successfully.
        if (index >= filePaths.size()) {
            finish(lastError, lastReply);
            return;
        }
        final String path = filePaths.get(index);
        // upload runs on an I/O thread and its result arrives on the main thread, where the
        // callbacks and the next step run. The next file starts only from these callbacks, which
        // keeps the uploads sequential.
        Observable.fromCallable(new Callable<JsonObject>() {
            @Override
            public JsonObject call() throws Exception {
                return upload(token, toFile(path));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject reply) {
                        // 1-based position; e.g. index 2 gives count 3, and progress is then 3 of
                        // n files.
                        int count = index + 1;
                        showProgress(count);
                        Exception error = lastError;
                        // A 2xx JSON reply can still reject the file with a non-zero code. The
                        // file is then reported as refused, using the host's msg when present.
                        if (reply.has("code") && reply.get("code").isJsonPrimitive()
                                && reply.get("code").getAsInt() != 0) {
                            String msg = reply.has("msg") && reply.get("msg").isJsonPrimitive()
                                    ? reply.get("msg").getAsString() : "upload refused";
                            error = new Exception(msg);
                            if (callBack != null) {
                                callBack.onUploadError(new ErrorResponse(ERROR_UPLOAD_REFUSED, msg));
                            }
                        } else if (callBack != null) {
                            callBack.onUploadSuccess(reply, count);
                        }
                        // A refused reply still becomes the last reply passed on.
                        uploadFrom(token, index + 1, reply, error);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showProgress(index + 1);
                        // A missing or non-regular file gives ERROR_NO_FILE, a bad reply from
                        // upload gives ERROR_UPLOAD_REFUSED, and network or other failures give
                        // ERROR_UPLOAD_FAILED.
                        int code = throwable instanceof java.io.FileNotFoundException ? ERROR_NO_FILE
                                : (throwable instanceof UploadRefusedException ? ERROR_UPLOAD_REFUSED : ERROR_UPLOAD_FAILED);
                        if (callBack != null) {
                            callBack.onUploadError(new ErrorResponse(code, throwable.getMessage()));
                        }
                        Exception error = throwable instanceof Exception ? (Exception) throwable : new Exception(throwable);
                        // A failed file keeps the previous reply, so the dismiss result is the
                        // last reply actually received.
                        uploadFrom(token, index + 1, lastReply, error);
                    }
                });
    }

    private static File toFile(String path) throws java.io.FileNotFoundException {
        if (path == null) {
            throw new java.io.FileNotFoundException("no path");
        }
        File file = path.startsWith("file://") ? new File(Uri.parse(path).getPath()) : new File(path);
        // Rejects directories as well as missing files.
        if (!file.isFile()) {
            throw new java.io.FileNotFoundException(path);
        }
        return file;
    }

    private static synchronized OkHttpClient client() {
        if (uploadClient == null) {
            // The 60 s write timeout bounds sending the picture body; the connect (15 s) and read
            // (30 s) timeouts bound the rest of the exchange.
            uploadClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new ServerInterceptor())
                    .build();
        }
        return uploadClient;
    }

    /**
     * Posts the file with the token (multipart "token" and "file") and returns the host's JSON
     * reply.
     */
    private static JsonObject upload(String token, File file) throws IOException {
        String name = file.getName();
        // The check is case-insensitive, so photo.PNG is sent as image/png; every other name is
        // sent as image/jpeg.
        String type = name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse(type), file))
                .build();
        Request request = new Request.Builder()
                .url(URLHelper.CDN.getUploadCdnUrl() + "/")
                .post(body)
                .build();
        // Blocking call on the I/O thread; a network failure throws IOException, which uploadFrom
        // reports as ERROR_UPLOAD_FAILED.
        Response response = client().newCall(request).execute();
        try {
            // The body is read before the status is checked. An IOException while reading passes
            // straight out, since only runtime exceptions are caught below.
            String text = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                // Any non-2xx status, e.g. 413 becomes the message "HTTP 413" and is reported as
                // refused.
                throw new UploadRefusedException("HTTP " + response.code());
            }
            JsonElement element = new JsonParser().parse(text);
            if (element == null || !element.isJsonObject()) {
                throw new UploadRefusedException("unexpected reply");
            }
            return element.getAsJsonObject();
        } catch (RuntimeException e) {
            if (e instanceof UploadRefusedException) {
                throw e;
            }
            throw new UploadRefusedException("unreadable reply: " + e.getMessage());
        } finally {
            // Closes the response on every path, including the throws above.
            response.close();
        }
    }

    private void showProgress(int done) {
        if (progressDialog != null && !filePaths.isEmpty()) {
            // Integer percent of files handled, e.g. 1 of 3 gives 33; the empty check above
            // prevents a division by zero.
            progressDialog.setProgress(done * 100 / filePaths.size());
        }
    }

    private void finish(final Exception error, final JsonObject lastReply) {
        if (callBack != null) {
            // onFinish always comes before the dismiss report.
            callBack.onFinish();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            // Set just before dismissing, so the listener fires only once the dialog has actually
            // closed; it replaces any dismiss listener set on that dialog earlier.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dismissListener != null) {
                        dismissListener.onDismissed(error, lastReply);
                    }
                }
            });
            progressDialog.dismiss();
        } else if (dismissListener != null) {
            // With no dialog showing, the report is made straight away.
            dismissListener.onDismissed(error, lastReply);
        }
    }

    /**
     * Unchecked, so upload can throw it alongside its declared IOException; uploadFrom maps it to
     * ERROR_UPLOAD_REFUSED.
     */
    private static class UploadRefusedException extends RuntimeException {
        UploadRefusedException(String message) {
            super(message);
        }
    }
}
