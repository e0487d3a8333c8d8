/*
 * ViewModel that carries signals between the message tab's fragments. postRefresh, postReset and
 * postClose each post a new Any(), so observers fire on every call. selectCustomer posts the
 * chosen Conversation. postValue delivers values on the main thread.
 */
package com.youzan.mobile.zanim.frontend.msglist.tab

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.youzan.mobile.zanim.model.Conversation

class MessageFragmentBridge : ViewModel() {
    val refreshSignal: MutableLiveData<Any?> = MutableLiveData()
    val resetSignal: MutableLiveData<Any?> = MutableLiveData()
    val closeSignal: MutableLiveData<Any?> = MutableLiveData()
    val selectedCustomer: MutableLiveData<Conversation> = MutableLiveData()

    fun selectCustomer(customer: Conversation) {
        selectedCustomer.postValue(customer)
    }

    fun postReset() {
        resetSignal.postValue(Any())
    }

    fun postClose() {
        closeSignal.postValue(Any())
    }

    fun postRefresh() {
        refreshSignal.postValue(Any())
    }
}
