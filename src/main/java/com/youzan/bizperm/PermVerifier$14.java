/*
 * Maps the has-records flag from an earlier count check to a shop-permission refresh for the
 * captured ids, for use as a flatMap step; whatever the flag, the returned stream is exactly the
 * one refreshShopPerms builds.
 */
package com.youzan.bizperm;

import rx.Observable;
import rx.functions.Func1;

class PermVerifier$14 implements Func1<Boolean, Observable<Object>> {
    final String ktdid;
    final String staffId;
    final PermVerifier verifier;

    PermVerifier$14(PermVerifier verifier, String ktdid, String staffId) {
        this.verifier = verifier;
        this.ktdid = ktdid;
        this.staffId = staffId;
    }

    @Override
    public Observable<Object> call(Boolean hasRecords) {
        Observable<Object> observable = this.verifier.refreshShopPerms(this.ktdid, this.staffId);
        // The returned value of concatWith is discarded, so having records changes nothing here.
        if (hasRecords.booleanValue()) {
            observable.concatWith(Observable.just(null));
        }
        return observable;
    }
}
