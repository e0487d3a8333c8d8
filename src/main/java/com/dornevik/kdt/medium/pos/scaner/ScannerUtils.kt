package com.dornevik.kdt.medium.pos.scaner

import android.content.Context

class ScannerUtils {

    companion object {

        private var appContext: Context? = null

        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var callback: ScannerCallback

        /**
         * The callback handed to a scanner started from a page (see [prepare]): the registered
         * [callback], or null when none is registered, in which case the scan result is dropped.
         */
        @JvmField
        var scanCallback: ScannerCallback? = null

        /**
         * Passing null clears the stored context.
         */
        fun setAppContext(context: Context?) {
            appContext = context
        }

        /**
         * Gets ready for a scan started from the given page: keeps its application context and
         * takes the registered [callback] as [scanCallback].
         */
        @JvmStatic
        fun prepare(context: Context?) {
            setAppContext(context?.applicationContext)
            scanCallback = if (::callback.isInitialized) callback else null
        }
    }
}
