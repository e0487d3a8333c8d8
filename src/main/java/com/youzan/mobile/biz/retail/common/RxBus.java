package com.youzan.mobile.biz.retail.common;

import android.content.Intent;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * In-process broadcast of Intents between the retail goods screens (RxJava 1): each Intent
 * posted reaches everyone subscribed at that moment.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private final Subject<Intent, Intent> subject = new SerializedSubject<>(PublishSubject.<Intent>create());

    public static RxBus get() {
        return INSTANCE;
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Intent intent) {
        subject.onNext(intent);
    }

    public Observable<Intent> broadcast() {
        return subject.asObservable();
    }

    public Observable<Intent> observe() {
        return subject.asObservable();
    }
}
