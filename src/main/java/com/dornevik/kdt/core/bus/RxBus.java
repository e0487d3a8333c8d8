/*
 * Process-wide event bus on RxJava 1: post pushes any object into a serialized PublishSubject, and
 * toObservable filters that stream by type, so subscribers get only events posted after
 * subscribing.
 */
package com.dornevik.kdt.core.bus;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public class RxBus {

    private SerializedSubject<Object, Object> stickySubject;
    private SerializedSubject<Object, Object> behaviorSubject;

    private static RxBus getInstance() {
        return RxBusHolder.instance;
    }

    private static class RxBusHolder {
        /**
         * Holder idiom: the JVM creates the singleton lazily and thread-safely on the first
         * getInstance call.
         */
        private final static RxBus instance = new RxBus();
    }

    private RxBus() {
        stickySubject = new SerializedSubject<>(PublishSubject.create());
        behaviorSubject = new SerializedSubject<>(BehaviorSubject.create());
    }

    public static void post(Object action) {
        RxBus.getInstance().stickySubject.onNext(action);
    }

    public static <T> Observable<T> toObservable(Class<T> tClass) {
        return RxBus.getInstance().stickySubject.ofType(tClass);
    }

}
