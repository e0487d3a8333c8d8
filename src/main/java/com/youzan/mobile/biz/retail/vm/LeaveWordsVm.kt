/*
 * Holds a LeaveWordsType in a single LiveData field for observers to watch.
 */
package com.youzan.mobile.biz.retail.vm

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.youzan.mobile.biz.retail.vo.LeaveWordsType

class LeaveWordsVm: ViewModel() {

    val typeLiveData = MutableLiveData<LeaveWordsType>()

}
