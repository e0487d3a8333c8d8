package com.youzan.mobile.zanuploader.upload;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

/**
 * Carries upload progress events from the uploaders to the running processes; subscribers receive
 * only events posted after they subscribe.
 */
final class UploadBus {

    private final SerializedSubject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

    private static class Holder {
        private static final UploadBus INSTANCE = new UploadBus();
    }

    static UploadBus getInstance() {
        return Holder.INSTANCE;
    }

    private UploadBus() {
    }

    void post(Object event) {
        subject.onNext(event);
    }

    <T> Observable<T> ofType(Class<T> type) {
        return subject.ofType(type);
    }
}
