package com.youzan.mobile.zanim.internal

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

/**
 * Turns a one-argument ViewModel constructor into a function that creates a ViewModelProvider factory for a given argument
 */
fun <T : ViewModel, A> singleArgViewModelFactory(constructor: (A) -> T): (A) -> ViewModelProvider.NewInstanceFactory {
    // Each call gives a factory bound to arg, and every create call on it runs the constructor
    // again.
    return { arg: A ->
        object : ViewModelProvider.NewInstanceFactory() {
            override fun <V : ViewModel> create(modelClass: Class<V>): V {
                // The requested modelClass is never checked, so a class other than T fails only
                // later, at the caller's use site, with a ClassCastException.
                @Suppress("UNCHECKED_CAST")
                return constructor(arg) as V
            }
        }
    }
}
