/*
 * Maps the has-records flag from an earlier count check to a staff-permission refresh, for use as
 * a flatMap step. The captured bid, staffId and envPrefix go to refreshStaffPerm in that order,
 * and the flag leaves the returned stream unchanged.
 */
package com.youzan.bizperm;

import rx.Observable;
import rx.functions.Func1;

class PermVerifier$4 implements Func1<Boolean, Observable<Object>> {
    final String bid;
    final String envPrefix;
    final String staffId;
    final PermVerifier verifier;

    PermVerifier$4(PermVerifier verifier, String bid, String staffId, String envPrefix) {
        this.verifier = verifier;
        this.bid = bid;
        this.staffId = staffId;
        this.envPrefix = envPrefix;
    }

    @Override
    public Observable<Object> call(Boolean hasRecords) {
        Observable<Object> observable = this.verifier.refreshStaffPerm(this.bid, this.staffId, this.envPrefix);
        // The returned value of concatWith is discarded, so the observable passes through unchanged.
        if (hasRecords.booleanValue()) {
            observable.concatWith(Observable.just(null));
        }
        return observable;
    }
}
