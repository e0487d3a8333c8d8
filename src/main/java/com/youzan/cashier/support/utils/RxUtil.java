package com.youzan.cashier.support.utils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * RxJava 1 helpers of the cashier device support: device work runs on the IO scheduler and its
 * results come back on the main thread.
 */
public class RxUtil {

    public static class SchedulerTransformer<T> implements Observable.Transformer<T, T> {
        @Override
        public Observable<T> call(Observable<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }
}
