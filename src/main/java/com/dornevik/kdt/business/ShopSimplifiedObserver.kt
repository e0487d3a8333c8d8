/*
 * Stores the shop's simplified flag from each item of the stream and resets it to false on error.
 * Subscribe and complete do nothing.
 */
package com.dornevik.kdt.business

import com.dornevik.kdt.medium.shop.ShopManager
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ShopSimplifiedObserver : Observer<Any> {

    fun updateSimplified(isSimplified: Boolean) {
        ShopManager.setSimplified(isSimplified)
    }

    override fun onError(e: Throwable) {
        ShopManager.setSimplified(false)
    }

    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: Any) {
        // Items must be Boolean; any other type throws ClassCastException at this cast.
        updateSimplified(t as Boolean)
    }
}
