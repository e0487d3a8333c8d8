package com.dornevik.kdt.medium.http

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

open class BaseViewModel<T> : ViewModel() {
    private var liveData: MutableLiveData<T>? = null

    /** The same LiveData as getData(), read as a property by Kotlin callers. */
    val data: LiveData<T>
        @JvmName("liveData") get() = getData()

    fun defaultData(): T? {
        return null
    }

    fun getData(): LiveData<T> {
        if (liveData == null) {
            liveData = MutableLiveData()
            setData(defaultData())
        }
        return liveData!!
    }

    fun setData(res: T?) {
        if (liveData == null) {
            liveData = MutableLiveData()
        }
        liveData?.value = res
    }
}
