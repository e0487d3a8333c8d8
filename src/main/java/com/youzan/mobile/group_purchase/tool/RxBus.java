/*
 * A process-wide event bus for Intents built on an RxJava 1 PublishSubject. post pushes an Intent
 * to current subscribers, and observeEvents exposes the stream as an Observable delivered on the
 * Android main thread. Subscribers see only Intents posted after they subscribe.
 */
package com.youzan.mobile.group_purchase.tool;

import android.content.Intent;
import android.util.Log;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public class RxBus {
    /**
     * 需要一个成员变量（SerializedSubject[Intent, Intent]） {@link SerializedSubject}
     */
    private final SerializedSubject<Intent, Intent> subject;

    private RxBus() {
        subject = new SerializedSubject<>(PublishSubject.create());
    }

    /**
     * The instance is created the first time getInstance touches Holder, and class initialization
     * makes that thread-safe.
     */
    private static class Holder {
        private static final RxBus instance = new RxBus();
    }

    public static synchronized RxBus getInstance() {
        return Holder.instance;
    }

    /**
     * 发射事件，仅仅通过 onNext() 方法即可调用。
     *
     * @param what 要发射的事件
     */
    public void post(Intent what) {
        subject.onNext(what);
    }

    /**
     * a filter by type 将 Subject 封装降级为 Observable。
     *
     * @return Observable
     */
    public Observable<Intent> observeEvents() {
        // Slow subscribers get buffered events instead of dropped ones. Errors are logged, and
        // delivery moves to the main thread.
        return subject.ofType(Intent.class).onBackpressureBuffer().doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e("RxBus", throwable.getMessage());
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
