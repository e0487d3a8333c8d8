package com.youzan.bizperm;

import rx.Observable;
import rx.functions.Func1;

/**
 * Forwards bid, staffId and envPrefix to refreshStaffPerm in its parameter order.
 */
class PermVerifier$4 implements Func1<Boolean, Observable<Object>> {
    final String val$bid;
    final String val$envPrefix;
    final String val$staffId;
    final PermVerifier this$0;

    PermVerifier$4(PermVerifier verifier, String bid, String staffId, String envPrefix) {
        this.this$0 = verifier;
        this.val$bid = bid;
        this.val$staffId = staffId;
        this.val$envPrefix = envPrefix;
    }

    @Override
    public Observable<Object> call(Boolean hasRecords) {
        Observable<Object> observable = this.this$0.refreshStaffPerm(this.val$bid, this.val$staffId, this.val$envPrefix);
        // The returned value of d is discarded, so the observable passes through unchanged.
        if (hasRecords.booleanValue()) {
            observable.concatWith(Observable.just(null));
        }
        return observable;
    }
}
