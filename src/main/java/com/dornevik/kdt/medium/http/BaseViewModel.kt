package com.dornevik.kdt.medium.http

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

open class BaseViewModel<T> : ViewModel() {
    private var data: MutableLiveData<T>? = null

    fun defaultData(): T? {
        return null
    }

    fun getData(): LiveData<T> {
        if (data == null) {
            data = MutableLiveData()
            setData(defaultData())
        }
        return data!!
    }

    fun setData(res: T?) {
        if (data == null) {
            data = MutableLiveData()
        }
        data?.value = res
    }
}
