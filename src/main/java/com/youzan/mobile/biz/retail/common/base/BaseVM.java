/*
 * ViewModel base that collects Rx subscriptions and unsubscribes them all when the ViewModel is
 * cleared.
 */
package com.youzan.mobile.biz.retail.common.base;

import android.arch.lifecycle.ViewModel;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseVM extends ViewModel {

    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    protected void addSubscription(Subscription subscription) {
        // After onCleared the composite is unsubscribed, so any later add is unsubscribed at once.
        subscriptions.add(subscription);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        subscriptions.unsubscribe();
    }
}
