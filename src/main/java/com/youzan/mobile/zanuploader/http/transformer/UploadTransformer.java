/*
 * Applies the same thread switching and status check as ParamTransformer, specialised for
 * QiNiuUploadResponse. A successful body is tagged with the UploadFile that produced it, so
 * subscribers get the file alongside the result. Failed statuses and empty bodies become
 * UploadErrorException, which reaches subscribers through onError.
 */
package com.youzan.mobile.zanuploader.http.transformer;

import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;
import com.youzan.mobile.zanuploader.upload.UploadFile;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UploadTransformer
    implements Observable.Transformer<Response<QiNiuUploadResponse>, QiNiuUploadResponse> {

    private Scheduler subscribeScheduler;
    private Scheduler observeScheduler;
    /**
     * Attached to every successful response this transformer emits, overwriting whatever
     * uploadFile the body had.
     */
    private UploadFile uploadFile;

    public UploadTransformer(Scheduler subscribeScheduler,
                             Scheduler observeScheduler,
                             UploadFile uploadFile) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.uploadFile = uploadFile;
    }

    @Override
    public Observable<QiNiuUploadResponse> call(Observable<Response<QiNiuUploadResponse>> source) {
        // Schedulers fall back to io and the Android main thread when null. Because observeOn
        // precedes map, the check and the tagging run on the observe thread.
        return source
            .subscribeOn(subscribeScheduler == null ? Schedulers.io() : subscribeScheduler)
            .observeOn(observeScheduler == null ? AndroidSchedulers.mainThread() : observeScheduler)
            .map(new Func1<Response<QiNiuUploadResponse>, QiNiuUploadResponse>() {
                @Override
                public QiNiuUploadResponse call(Response<QiNiuUploadResponse> response) {
                    int code;
                    if (!response.isSuccessful()
                        || response.body() == null) {
                        if (response.code() == 401) {
                            // upload token out of date
                            code = -1016;
                        } else {
                            code = -1013;
                        }
                    } else {
                        code = 0;
                    }

                    // Getting past this check means body() is non-null, so the field assignment
                    // below cannot hit a null body.
                    if (code < 0) {
                        throw new UploadErrorException(code);
                    }
                    QiNiuUploadResponse qiNiuUploadResponse = response.body();
                    qiNiuUploadResponse.uploadFile = uploadFile;
                    return qiNiuUploadResponse;
                }
            });
    }
}
