/*
 * Runs one upload job as an RxJava pipeline. Either the job's namespace or a fetched token is
 * paired with each file, and the file is checked and possibly compressed. It is then handed to the
 * shared uploader singleton together with this process's random id. start subscribes that pipeline
 * and also listens on the upload bus for progress events carrying the same id, turning per-file
 * fractions into a running byte total for the listener. The schedulers should be set before
 * buildUploadObservable or start, because the token transformer captures them when the stream is
 * built.
 */
package com.youzan.mobile.zanuploader.upload;

import android.support.annotation.NonNull;
import android.util.Log;

import com.youzan.mobile.zanuploader.http.RetrofitServiceFactory;
import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.response.PublicTokenResponse;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;
import com.youzan.mobile.zanuploader.imgcompress.Luban;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

final class UploadProcess {

    @NonNull
    private final UploadJob job;
    /**
     * A new composite is made by each start call; it holds both the progress and the upload
     * subscriptions so unsubscribe can cancel them together.
     */
    private CompositeSubscription compositeSubscription;
    /**
     * Copied from the job id; UploadProcessManage finds registered processes by comparing this
     * key.
     */
    private String key;
    /**
     * Bytes of files whose completion event has already arrived; it is the base that partial
     * progress of the current file is added to.
     */
    private long uploadedBytes;
    /**
     * The job's total size, passed unchanged as the second argument of every onProgress call.
     */
    private long totalBytes;
    private boolean cancelled;
    @NonNull
    private final String processId;
    private Subscription progressSubscription;

    /**
     * Null falls back to Schedulers.io() wherever this class picks a scheduler itself; the value
     * is also passed unchanged to the uploader.
     */
    private Scheduler subscribeScheduler = null;
    /**
     * Null falls back to the Android main thread in the token transformer; the value is also
     * passed unchanged to the uploader.
     */
    private Scheduler observeScheduler = null;

    UploadProcess(UploadJob job) {
        this.job = job;
        processId = UUID.randomUUID().toString();
        this.key = this.job.getJobId();
        totalBytes = this.job.getTotalSize();
    }

    /**
     * Moves a Retrofit response stream onto the given schedulers (I/O and main thread by default)
     * and unwraps the body. Any failed or empty response becomes an UploadErrorException, which
     * reaches subscribers as onError because it is thrown inside map.
     */
    private static class TokenTransFormaer<T extends Response<R>, R> implements Observable.Transformer<T, R> {
        private Scheduler subscribeScheduler, observeScheduler;

        public TokenTransFormaer(Scheduler subscribeScheduler, Scheduler observeScheduler) {
            this.subscribeScheduler = subscribeScheduler;
            this.observeScheduler = observeScheduler;
        }

        @Override
        public Observable<R> call(Observable<T> observable) {
            Observable<T> subscribeOn = observable.subscribeOn(null != subscribeScheduler ? subscribeScheduler : Schedulers.io());
            Observable<T> observeOn = subscribeOn.observeOn(null != observeScheduler ? observeScheduler : AndroidSchedulers.mainThread());
            return observeOn.map(new Func1<T, R>() {
                @Override
                public R call(T tResponse) {
                    // A successful response with a body maps to 0, a 401 to -1016, and anything
                    // else to -1013.
                    int code = 0;
                    if (tResponse.isSuccessful() && tResponse.body() != null) {
                        code = 0;
                    } else if (tResponse.code() == 401) {
                        code = -1016;
                    } else {
                        code = -1013;
                    }
                    // The null-body check runs last and overrides the code above, so even a 401
                    // without a body ends as -1010; -1016 and -1013 surface only when a body is
                    // present.
                    if (tResponse.body() == null) {
                        code = -1010;
                        throw new UploadErrorException(code);
                    } else if (code < 0) {
                        throw new UploadErrorException(code);
                    }


                    return tResponse.body();
                }
            });
        }
    }

    /**
     * Because equality rests only on processId, two processes built from the same job are never
     * equal; List.remove in UploadProcessManage relies on this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || UploadProcess.class != o.getClass()) return false;

        UploadProcess that = (UploadProcess) o;

        return processId.equals(that.processId);
    }

    UploadProcess setSubscribeScheduler(Scheduler subscribeScheduler) {
        this.subscribeScheduler = subscribeScheduler;
        return this;
    }

    /**
     * The token source is picked in this order: a non-empty namespace is used directly as the
     * token, otherwise an auto-retry job fetches a private token and any other job a public one.
     * The resulting stream emits one upload response per file.
     */
    Observable<QiNiuUploadResponse> buildUploadObservable() {
        final ZanUploadConfig uploadConfig = QiniuUploader.getInstance().getConfig();
        Observable<String> tokenObserve;
        if (!StringUtils.isEmpty(job.getNamespace())) {
            tokenObserve = Observable.just(job.getNamespace());
        } else if (job.isAutoRetry()) {
            tokenObserve = fetchPrivateToken(job.getBucket());
        } else {
            tokenObserve = fetchPublicToken(job.getBucket());
        }
        // repeat resubscribes to the token source until it has emitted once per file, and zip
        // pairs those emissions with the files in list order, storing the token in each file's
        // url. With an empty file list both sides are empty, so the stream completes without any
        // upload.
        return Observable.zip(
                        tokenObserve.repeat((long) job.getFiles().size()),
                        Observable.from(job.getFiles()),
                        new Func2<String, UploadFile, UploadFile>() {
                            @Override
                            public UploadFile call(String s, UploadFile file) {
                                file.setUrl(s);
                                return file;
                            }
                        }
                ).flatMap(new Func1<UploadFile, Observable<UploadFile>>() {
                    @Override
                    public Observable<UploadFile> call(final UploadFile file) {
                        // Only sequential jobs or files flagged for compression are checked and
                        // possibly compressed; every other file goes straight to upload with its
                        // path unchecked.
                        if (job.isSequential() || file.isCompress()) {
                            String photoName = file.getPath();
                            // An empty path, a missing file and a directory all fail the whole
                            // stream with -1020, because the exception escapes flatMap's function.
                            if (StringUtils.isEmpty(photoName)) {
                                Log.e("ZanUploader", "Could not find file at path: " + photoName);
                                throw new UploadErrorException(-1020);
                            }
                            final File uploadFile = new File(file.getPath());
                            if (!uploadFile.exists()) {
                                Log.e("ZanUploader", "Could not find file at path: " + photoName);
                                throw new UploadErrorException(-1020);
                            }
                            if (uploadFile.isDirectory()) {
                                Log.e("ZanUploader", "The specified path refers to a directory: " + photoName);
                                throw new UploadErrorException(-1020);
                            }
                            // Only files strictly larger than compressThreshold bytes are
                            // compressed, and the same threshold is passed to setMaxSize; with a
                            // threshold of 500000, a 500000-byte file is uploaded as is.
                            if (uploadFile.length() > uploadConfig.compressThreshold) {
                                return Luban.get(uploadConfig.context)
                                        .setMaxSize((long) uploadConfig.compressThreshold)
                                        .setLevel(3)
                                        .load(uploadFile)
                                        .asObservable()
                                        .subscribeOn(null != subscribeScheduler ? subscribeScheduler : Schedulers.io())
                                        .map(new Func1<File, UploadFile>() {
                                            @Override
                                            public UploadFile call(File file1) {
                                                // The compressed output, not the source file,
                                                // becomes the path to upload.
                                                file.setFilePath(file1.getPath());
                                                return file;
                                            }
                                        });
                            }
                        }
                        // Without compression the upload path is the original path.
                        file.setFilePath(file.getPath());
                        return Observable.just(file);
                    }
                }).flatMap(new Func1<UploadFile, Observable<QiNiuUploadResponse>>() {
                    @Override
                    public Observable<QiNiuUploadResponse> call(UploadFile uploadFile) {
                        // processId lets start match this file's progress events; flatMap does not
                        // keep file order among the emitted responses.
                        return QiniuUploader.getInstance()
                                .upload(uploadFile, processId, subscribeScheduler, observeScheduler, job.isAutoRetry(), job.getTag());

                    }
                });
    }

    void cancel() {
        cancelled = true;
    }

    /**
     * Cancels progress listening and the upload together; does nothing before start or after an
     * earlier unsubscribe.
     */
    void unsubscribe() {
        if (compositeSubscription != null
                && !compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
        }
    }

    UploadProcess setObserveScheduler(Scheduler observeScheduler) {
        this.observeScheduler = observeScheduler;
        return this;
    }

    String getKey() {
        return key;
    }

    /**
     * Requests a token with the flag "0" (the private variant sends "1") and returns its
     * uploadToken. When no token comes back, error code 40010 fails with -1010 and any other case
     * with -1014.
     */
    private Observable<String> fetchPublicToken(final String namespace) {
        return RetrofitServiceFactory.createCarmenTokenService(QiniuUploader.getInstance().getHttpClient())
                .requestUploadToken(namespace, "0")
                .compose(new TokenTransFormaer(subscribeScheduler, observeScheduler))
                .map(new Func1<PublicTokenResponse, String>() {
                    @Override
                    public String call(PublicTokenResponse qiNiuTokenResponse) {
                        PublicTokenResponse.TokenReponse tokenReponse = qiNiuTokenResponse.response;
                        if (tokenReponse != null) {
                            return tokenReponse.uploadToken;
                        } else {
                            PublicTokenResponse.ErrorResponse errorResponse = qiNiuTokenResponse.errorResponse;
                            if (errorResponse != null && errorResponse.code == 40010) {
                                throw new UploadErrorException(-1010);
                            }
                        }
                        throw new UploadErrorException(-1014);
                    }
                });
    }

    UploadJob getJob() {
        return job;
    }

    /**
     * Each call creates a new composite, so unsubscribe reaches only the subscriptions made by the
     * latest start.
     */
    void start(final UploadListener listener) {
        compositeSubscription = new CompositeSubscription();
        progressSubscription = UploadBus.getInstance()
                .ofType(UploadProgressEvent.class)
                .subscribe(new Action1<UploadProgressEvent>() {
                    @Override
                    public void call(UploadProgressEvent uploadProgressEvent) {
                        // The bus is shared by all processes, so events for other processes are
                        // ignored here.
                        if (processId.equals(uploadProgressEvent.getProcessId())) {
                            long progress = 0;
                            // Example: with 1000 bytes done, a 400-byte file reporting 50 of 200
                            // gives 1000 + 400*50/200 = 1100. When progress reaches total, or
                            // total is not positive, the file counts as finished: 1400 is reported
                            // and uploadedBytes becomes 1400.
                            if (uploadProgressEvent.getProgress() < uploadProgressEvent.getTotal()
                                    && uploadProgressEvent.getTotal() > 0) {
                                progress = uploadedBytes
                                        + (uploadProgressEvent.getFileSize() * uploadProgressEvent.getProgress()
                                        / uploadProgressEvent.getTotal());
                            } else {
                                progress = uploadedBytes + uploadProgressEvent.getFileSize();
                                uploadedBytes = uploadedBytes + uploadProgressEvent.getFileSize();
                            }
                            listener.onProgress(progress, totalBytes);
                        }
                    }
                });
        compositeSubscription.add(progressSubscription);
        // Callbacks run on the main thread whatever observeScheduler is. doAfterTerminate drops
        // the job from UploadProcessManage after completion or error, not after an unsubscribe.
        compositeSubscription.add(buildUploadObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        UploadProcessManage.remove(job);
                    }
                })
                .subscribe(new UploadCallbackSubscriber(new UploadCallbackSubscriber.UploadCallback() {
                    @Override
                    public void onAllResponses(ArrayList<QiNiuUploadResponse> responses) {
                        // After the last response the progress subscription is ended and taken out
                        // of the composite.
                        listener.onSuccess(responses);
                        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
                            progressSubscription.unsubscribe();
                        }
                        compositeSubscription.remove(progressSubscription);
                    }

                    @Override
                    public void onError(int errCode) {
                        // Only the code is forwarded here; the progress subscription stays in the
                        // composite until unsubscribe.
                        listener.onError(errCode);
                    }

                    @Override
                    public void onResponse(QiNiuUploadResponse response) {
                        listener.onResponse(response);
                    }
                })));
    }

    /**
     * Same flow and error mapping as fetchPublicToken, but the request sends "1";
     * buildUploadObservable uses this for auto-retry jobs.
     */
    private Observable<String> fetchPrivateToken(final String namespace) {
        return RetrofitServiceFactory.createCarmenTokenService(QiniuUploader.getInstance().getHttpClient())
                .requestUploadToken(namespace, "1")
                .compose(new TokenTransFormaer(subscribeScheduler, observeScheduler))
                .map(new Func1<PublicTokenResponse, String>() {
                    @Override
                    public String call(PublicTokenResponse qiNiuTokenResponse) {
                        PublicTokenResponse.TokenReponse tokenReponse = qiNiuTokenResponse.response;
                        if (tokenReponse != null) {
                            return tokenReponse.uploadToken;
                        } else {
                            PublicTokenResponse.ErrorResponse errorResponse = qiNiuTokenResponse.errorResponse;
                            if (errorResponse != null && errorResponse.code == 40010) {
                                throw new UploadErrorException(-1010);
                            }
                        }
                        throw new UploadErrorException(-1014);
                    }
                });
    }
}
