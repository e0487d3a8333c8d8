/*
 * A ViewModel holding a single private LiveData of a pair of Long values.
 */
package com.youzan.mobile.biz.retail.vm

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class MultiSKuValueSelectVm:ViewModel() {
    private val selectedPairLiveData = MutableLiveData<Pair<Long,Long>>()

}
