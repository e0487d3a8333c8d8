/*
 * Subscribes upstream on the executor registered with RxThreadManager, or on RxJava's io scheduler
 * when none is set, and delivers results on the Android main thread. The executor is looked up
 * each time apply runs, so a later registration affects only streams composed afterwards.
 */
package com.youzan.mobile.remote.rx2.transformer;

import com.youzan.mobile.remote.RxThreadManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;

public class SchedulerTransformer<T> implements ObservableTransformer<T, T> {

  public static <T> SchedulerTransformer<T> create() {
    return new SchedulerTransformer<>();
  }

  @Override
  public ObservableSource<T> apply(Observable<T> upstream) {
    ExecutorService executor = RxThreadManager.getExecutor();
    if (executor != null) {
      return upstream.subscribeOn(Schedulers.from(executor))
          .observeOn(AndroidSchedulers.mainThread());
    } else {
      return upstream.subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
    }
  }
}
