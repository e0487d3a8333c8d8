/*
 * Holds one LiveData per ViewModel, created lazily by whichever of getData or setData runs first,
 * so readers and writers share the same instance.
 */
package com.dornevik.kdt.wsc.order.remote.viewmodel.base

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

/**
 * @className BaseViewModel
 */
open class BaseViewModel<T> : ViewModel() {
    private var mutableData: MutableLiveData<T>? = null

    fun getData(): LiveData<T> {
        if (mutableData == null) {
            mutableData = MutableLiveData()
        }
        return mutableData!!
    }

    fun setData(res: T?) {
        if (mutableData == null) {
            mutableData = MutableLiveData()
        }
        // Assigning value directly is only allowed on the main thread; null is passed through.
        mutableData!!.value = res
    }

}
