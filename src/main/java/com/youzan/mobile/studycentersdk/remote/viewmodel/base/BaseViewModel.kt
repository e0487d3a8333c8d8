package com.youzan.mobile.studycentersdk.remote.viewmodel.base

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

/**
 * The LiveData is created on first use by either getData or setData, so the order of those calls
 * does not matter.
 */
open class BaseViewModel<T>:ViewModel() {
    private var data: MutableLiveData<T>? = null

    fun  getData(): LiveData<T> {
        if (data == null) {
            data = MutableLiveData()
        }
        return data as MutableLiveData<T>
    }

    fun setData(res:T?){
        if (data == null) {
            data = MutableLiveData()
        }
        // Null is posted as is, so observers must accept a null value.
        data?.value = res
    }
}
