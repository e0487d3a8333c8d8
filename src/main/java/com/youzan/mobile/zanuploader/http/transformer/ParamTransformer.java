/*
 * Generic Rx step that moves a Retrofit call onto background and result threads and unwraps the
 * response body. A failed status or an empty body becomes UploadErrorException. A null scheduler
 * falls back to the io scheduler for subscription and to the Android main thread for delivery.
 */
package com.youzan.mobile.zanuploader.http.transformer;

import com.youzan.mobile.zanuploader.http.UploadErrorException;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ParamTransformer<T extends Response<R>, R>
    implements Observable.Transformer<T, R> {

    private Scheduler subscribeScheduler;
    private Scheduler observeScheduler;

    public ParamTransformer(Scheduler subscribeScheduler,
                            Scheduler observeScheduler) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    @Override
    public Observable<R> call(Observable<T> source) {
        // observeOn comes before map, so the status check itself runs on the observe scheduler,
        // which is the main thread by default.
        return source
            .subscribeOn(subscribeScheduler == null ? Schedulers.io() : subscribeScheduler)
            .observeOn(observeScheduler == null ? AndroidSchedulers.mainThread() : observeScheduler)
            .map(new Func1<T, R>() {
                @Override
                public R call(T response) {
                    int code;
                    // For example, a 401 with no body yields -1016, a 500 yields -1013, and a 200
                    // with a non-null body passes through unchanged.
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

                    if (code < 0) {
                        throw new UploadErrorException(code);
                    } else {
                        return response.body();
                    }
                }
            });
    }
}
