/*
 * Single shared event bus that forwards posted Intent objects into one serialized publish subject.
 */
package com.youzan.cashier.support.utils;

import android.content.Intent;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public class RxBus {

    /**
     * Serialized so onNext calls from different threads arrive one at a time; subscribers receive
     * only posts made after they subscribe.
     */
    private final SerializedSubject<Intent, Intent> subject = new SerializedSubject<>(PublishSubject.<Intent>create());


    private RxBus() {
    }

    private static class Holder {
        private static final RxBus instance = new RxBus();
    }

    public synchronized static  RxBus getInstance() {
        return Holder.instance;
    }

    public void post(Intent o) {
        subject.onNext(o);
    }

}
