package com.youzan.mobile.biz.retail.common;

import android.content.Intent;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * In-process broadcast of Intents (RxJava 2), e.g. the network error notices of the retail goods
 * requests.
 */
public class RxBus2 {

    private static final RxBus2 INSTANCE = new RxBus2();

    private final Subject<Intent> subject = PublishSubject.<Intent>create().toSerialized();

    public static RxBus2 getInstance() {
        return INSTANCE;
    }

    public void post(Intent intent) {
        subject.onNext(intent);
    }
}
