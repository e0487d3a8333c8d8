/*
 * Uploads a log backup in two network steps. It first fetches a file token from OfflineLogService,
 * then has LogWriter write the backup file on an io thread and posts it as a multipart form to the
 * upload host. It emits the attachment URL from the reply. The token string goes into the form
 * body beside a zip part named file. When a ProgressListener is given, the upload uses a service
 * that reports transfer progress. The BackupFileInfo is deleted only after an upload response has
 * been mapped, so a failed attempt keeps it for a later try.
 */
package com.youzan.mobile.zanlog.upload;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.mobile.zanlog.config.ConfigCenter;
import com.youzan.mobile.zanlog.upload.response.QiNiuUploadResponse;
import com.youzan.mobile.zanlog.upload.service.NetworkServiceFactory;
import com.youzan.mobile.zanlog.upload.service.OfflineLogService;
import com.youzan.mobile.zanlog.upload.service.QiNiuService;
import com.youzan.mobile.zanlog.upload.transformer.NetTransformer;
import com.youzan.mobile.zanlog.upload.transformer.QiNiuTransformer;
import com.youzan.mobile.zanloggercpp.LogWriter;
import com.youzan.mobile.zanloggercpp.backup.BackupFileInfo;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QiNiUploader implements Uploader {
    /**
     * Holds the application context so that the uploader does not keep a caller's Activity alive.
     */
    private final Context context;
    /**
     * Stays null unless the two-argument constructor is used, and getQiNiService checks it on each
     * upload.
     */
    private ProgressListener progressListener;

    public QiNiUploader(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    public QiNiUploader(@NonNull Context context, ProgressListener progressListener) {
        this.context = context.getApplicationContext();
        this.progressListener = progressListener;
    }

    @Override
    public Observable<String> upload(final BackupFileInfo info) {
        // A null info emits an empty string instead of an error, and ZanLogUploader turns that
        // empty result into false.
        if (info == null)
            return Observable.just("");

        String accessToken = ConfigCenter.getInstance().getAccessToken();
        OfflineLogService logService = NetworkServiceFactory.createService(context, OfflineLogService.class, "https://gateway.example/api/oauthentry/");
        return logService
                .getFileToken(accessToken)
                .compose(new NetTransformer<String>())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(final String s) {
                        Observable<File> observableFile = Observable.create(new Observable.OnSubscribe<File>() {
                            @Override
                            public void call(Subscriber<? super File> subscriber) {
                                // A status of 0 is treated as success. Any other status becomes an
                                // error carrying the file path and status, which ends the chain
                                // before any upload starts.
                                int status = LogWriter.backup(info);
                                if (status != 0) {
                                    subscriber.onError(new Exception("backup file failed!!! fileName=" + info
                                            .getBackupFile().getAbsolutePath() + " , status=" + status));
                                } else {
                                    subscriber.onNext(info.getBackupFile());
                                    subscriber.onCompleted();
                                }
                            }
                        });

                        // subscribeOn(io) runs the backup off the caller's thread.
                        // observeOn(mainThread) then moves the following flatMap, which builds the
                        // request and subscribes to uploadFile, onto the Android main thread.
                        return observableFile
                                .take(1)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .flatMap(new Func1<File, Observable<String>>() {
                                    @Override
                                    public Observable<String> call(File file) {
                                        QiNiuService qiNiuService = getQiNiService();
                                        RequestBody qiNiKeyBody = createFormBody(s);
                                        // The file part reads info.getBackupFile(), the same file
                                        // emitted above, and s is the token obtained in the first
                                        // step.
                                        return qiNiuService.uploadFile(qiNiKeyBody, createFilePart("file", info.getBackupFile()))
                                                .compose(new QiNiuTransformer())
                                                .map(new Func1<QiNiuUploadResponse, String>() {
                                                    @Override
                                                    public String call(QiNiuUploadResponse s) {
                                                        // Deletion happens only after the response has
                                                        // passed QiNiuTransformer, and only while info still
                                                        // reports itself valid.
                                                        if (info.isValid()) {
                                                            info.delete();
                                                        }

                                                        return s.getAttachment_full_url();
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }

    private RequestBody createFormBody(String s) {
        // Wraps the token as a form field, and the media type given here becomes that part's
        // content type.
        return RequestBody.create(MediaType.parse("multipart/form-data"), s);
    }

    final QiNiuService getQiNiService() {
        // A new service is created on every call, choosing the progress-reporting variant whenever
        // a listener is set.
        return progressListener == null ? NetworkServiceFactory.createService(context, QiNiuService.class, "https://up.qiniu.com") : NetworkServiceFactory.createServiceWithProgress(context, QiNiuService.class, "https://up.qiniu.com", progressListener);
    }

    final MultipartBody.Part createFilePart(String name, File file) {
        // A missing file still yields a part with this name, but as an empty text field with no
        // filename, so the request is still sent.
        if (file.exists()) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/zip"), file);
            return MultipartBody.Part.createFormData(name, file.getName(), fileBody);
        } else {
            return MultipartBody.Part.createFormData(name, "");
        }
    }
}
