/*
 * Holds one lazily created MutableLiveData that both the getter and setData create on demand.
 * Observers and writers therefore always share the same instance.
 */
package com.youzan.mobile.studycentersdk.remote.viewmodel.base

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

open class BaseViewModel<T>:ViewModel() {
    private var liveData: MutableLiveData<T>? = null

    val data: LiveData<T>
        get() {
            if (liveData == null) {
                liveData = MutableLiveData()
            }
            return liveData as MutableLiveData<T>
        }

    /**
     * Uses setValue, so this must be called on the main thread; null is stored as is.
     */
    fun setData(res:T?){
        if (liveData == null) {
            liveData = MutableLiveData()
        }
        liveData?.value = res
    }
}
