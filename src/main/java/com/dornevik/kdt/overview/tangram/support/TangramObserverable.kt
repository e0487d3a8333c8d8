package com.dornevik.kdt.overview.tangram.support

import java.util.Observable

/**
 * One shared channel to the workbench's Tangram cells: a button cell observes it and shows the
 * tip text it is sent. Notifying marks the observable changed first, so every call reaches the
 * observers.
 */
class TangramObserverable private constructor() : Observable() {

    override fun notifyObservers(arg: Any?) {
        setChanged()
        super.notifyObservers(arg)
    }

    companion object {
        private val shared: TangramObserverable by lazy { TangramObserverable() }

        @JvmStatic
        fun getInstance(): TangramObserverable = shared
    }
}
