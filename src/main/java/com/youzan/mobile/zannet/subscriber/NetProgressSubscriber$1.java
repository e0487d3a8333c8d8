/*
 * Subscription whose unsubscribe dismisses the owner's progress dialog if its handler is still
 * set; isUnsubscribed always reports false. owner must be set first.
 */
package com.youzan.mobile.zannet.subscriber;

import rx.Subscription;

class NetProgressSubscriber$1 implements Subscription {

    NetProgressSubscriber owner;



    @Override
    public void unsubscribe() {
        if (owner.progressHandler != null) {
            owner.dismissProgress();
        }
    }

    @Override
    public boolean isUnsubscribed() {

        return false;
    }
}
