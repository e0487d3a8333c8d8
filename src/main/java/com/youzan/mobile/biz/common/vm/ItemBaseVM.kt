package com.youzan.mobile.biz.common.vm

import android.arch.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the item view models: holds the subscriptions a view model starts and disposes of them
 * when the view model is cleared, so no late result reaches a screen that is gone.
 */
open class ItemBaseVM : ViewModel() {

    val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
