package com.youzan.mobile.remote.rx.transformer;

import com.youzan.mobile.remote.RxThreadManager;

import java.util.concurrent.ExecutorService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * RxJava 1: subscribes on a worker thread and delivers results on the Android main thread.
 */
public class SchedulerTransformer<T> implements Observable.Transformer<T, T> {

    @Override
    public Observable<T> call(Observable<T> upstream) {
        // Prefers the shared executor from RxThreadManager when one is set.
        ExecutorService executor = RxThreadManager.getExecutor();
        if (executor != null) {
            return upstream.subscribeOn(Schedulers.from(executor))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
