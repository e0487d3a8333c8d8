/*
 * Wraps each observer so that nothing reaches it until setValue runs, using one flag shared by
 * every observer of the instance.
 */
package com.youzan.mobile.biz.retail.vm

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer

// Skips the value already held when observe() is called; only values set afterwards are delivered.
class IgnoreBeforeObserveEvent<T>:MutableLiveData<T>(){
    private var ignoreInitial = false
    private val wrappers = HashMap<Observer<T>, Observer<T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<T>) {
        // Because the flag is shared, a new observe() also mutes earlier observers until the next
        // setValue or postValue.
        ignoreInitial = true
        val wrapper = object : Observer<T>{
            override fun onChanged(t: T?) {
                if (ignoreInitial){

                }else{
                    observer.onChanged(t)
                }

            }
        }
        wrappers[observer] = wrapper
        super.observe(owner, wrapper)
    }

    override fun removeObserver(observer: Observer<T>) {
        val wrapper = wrappers.remove(observer)
        // Covers a caller that passes the wrapper itself: its map entry is dropped by value, and
        // since the lookup gave null, the wrapper is removed from LiveData directly.
        wrappers.values.remove(observer)
        super.removeObserver(wrapper ?: observer)
    }

    public override fun setValue(value: T?) {
        ignoreInitial = false
        super.setValue(value)
    }

}
