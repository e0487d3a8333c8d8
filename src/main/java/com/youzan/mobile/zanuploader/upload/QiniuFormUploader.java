/*
 * Uploads a whole file in one multipart form request. The request has a "token" part and a "file"
 * part whose body is streamed as application/octet-stream. Progress from CountingRequestBody is
 * posted to UploadBus as UploadProgressEvent under this uploader's tag. The result stream goes
 * through UploadTransformer with the given schedulers and the UploadFile, then a timeout.
 */
package com.youzan.mobile.zanuploader.upload;

import com.youzan.mobile.zanuploader.http.CountingRequestBody;
import com.youzan.mobile.zanuploader.http.ProgressListener;
import com.youzan.mobile.zanuploader.http.QiniuUploadApi;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;
import com.youzan.mobile.zanuploader.http.transformer.UploadTransformer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Scheduler;

final class QiniuFormUploader {
    private final QiniuUploadApi api;
    private final UploadFile uploadFile;
    private final String tag;
    private final Scheduler ioScheduler;
    private final Scheduler mainScheduler;
    private final int timeoutSeconds;
    private final String token;

    QiniuFormUploader(QiniuUploadApi api, UploadFile uploadFile, String tag, Scheduler ioScheduler, Scheduler mainScheduler, int timeoutSeconds) {
        // The upload token is read from the UploadFile's url field; the resumable uploader reads
        // it the same way.
        this.token = uploadFile.getUrl();
        this.tag = tag;
        this.ioScheduler = ioScheduler;
        this.mainScheduler = mainScheduler;
        this.api = api;
        this.uploadFile = uploadFile;
        this.timeoutSeconds = timeoutSeconds;
    }

    Observable<QiNiuUploadResponse> upload() {
        final File file = uploadFile.getFile();
        final long fileSize = uploadFile.getFileSize();

        MultipartBody.Part partToken = MultipartBody.Part.createFormData("token", token);
        CountingRequestBody requestBody = new CountingRequestBody(RequestBody.create(MediaType.parse("application/octet-stream"), file), new ProgressListener() {
            @Override public void onProgress(long bytesRead, long totalBytes) {
                // Each event carries both totalBytes, as reported by the counting body, and the
                // size stored on UploadFile.
                UploadBus.getInstance().post(new UploadProgressEvent(tag, bytesRead, totalBytes, fileSize));
            }
        });
        MultipartBody.Part partFile = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        // RxJava's timeout signals a TimeoutException when no item arrives within timeoutSeconds
        // of subscribing or of the previous item.
        Observable<QiNiuUploadResponse> obs = api.uploadMultipart("https://up.qbox.me/", partToken, partFile)
                .compose(new UploadTransformer(ioScheduler, mainScheduler, uploadFile))
                .timeout((long) timeoutSeconds, TimeUnit.SECONDS);
        return obs;
    }
}
