package com.youzan.mobile.zanim.ext

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.Observer
import android.os.Handler
import android.os.Looper

fun <T> LiveData<T>.debounce(duration: Long = 320, handler: Handler = Handler(Looper.getMainLooper())): MediatorLiveData<T> {
    val mediatorLiveData = MediatorLiveData<T>()
    val runnnable = Runnable { mediatorLiveData.value = this.value }

    mediatorLiveData.addSource(this, Observer {
        // Each change cancels the pending post. The mediator emits only after duration ms (default
        // 320) without another change, and it sends the source's value at that moment.
        handler.removeCallbacks(runnnable)
        handler.postDelayed(runnnable, duration)
    })
    return mediatorLiveData
}

/**
 * A list LiveData that never hands out null: it starts with default (empty) and maps a null
 * source value to default, so observers get a first value even before the source posts.
 */
fun <T> LiveData<List<T>>.withDefault(default: List<T> = emptyList()): LiveData<List<T>> {
    val mediatorLiveData = MediatorLiveData<List<T>>()
    mediatorLiveData.value = this.value ?: default
    mediatorLiveData.addSource(this, Observer {
        mediatorLiveData.value = it ?: default
    })
    return mediatorLiveData
}
