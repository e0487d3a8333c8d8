package com.dornevik.kdt.medium.pos.scaner

import android.content.Context

object ScannerUtils {

    private var appContext: Context? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var callback: ScannerCallback

    /**
     * Passing null clears the stored context.
     */
    fun setAppContext(context: Context?) {
        appContext = context
    }
}
