package com.youzan.bizperm;

import rx.Observable;
import rx.functions.Func1;

/**
 * Calls refreshShopPerms with ktdid first and staffId second, passing them into its bid and ktdid
 * parameters in that order.
 */
class PermVerifier$14 implements Func1<Boolean, Observable<Object>> {
    final String val$ktdid;
    final String val$staffId;
    final PermVerifier val$this$0;

    PermVerifier$14(PermVerifier verifier, String ktdid, String staffId) {
        this.val$this$0 = verifier;
        this.val$ktdid = ktdid;
        this.val$staffId = staffId;
    }

    @Override
    public Observable<Object> call(Boolean hasRecords) {
        Observable<Object> observable = this.val$this$0.refreshShopPerms(this.val$ktdid, this.val$staffId);
        // The returned value of d is discarded, so having records changes nothing here.
        if (hasRecords.booleanValue()) {
            observable.concatWith(Observable.just(null));
        }
        return observable;
    }
}
