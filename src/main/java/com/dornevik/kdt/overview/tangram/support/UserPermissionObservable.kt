package com.dornevik.kdt.overview.tangram.support

import java.util.Observable

/**
 * One shared channel for "the user's permissions changed": the workbench observes it and reloads.
 * Notifying marks the observable changed first, so every notifyObservers call reaches the observers.
 */
class UserPermissionObservable private constructor() {

    val observable: Observable = object : Observable() {
        override fun notifyObservers(arg: Any?) {
            setChanged()
            super.notifyObservers(arg)
        }
    }

    companion object {
        @JvmStatic
        val instance: UserPermissionObservable by lazy { UserPermissionObservable() }
    }
}
