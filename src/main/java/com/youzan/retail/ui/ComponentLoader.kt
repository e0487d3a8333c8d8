/*
 * Registers the component lifecycle callback once per process; each later install call returns at
 * once.
 */
package com.youzan.retail.ui

import android.app.Application

/**
 * Component Loader.
 * inner used
 */
class ComponentLoader {
    companion object {
        private var isInitialized = false

        fun install(app: Application) {
            if (isInitialized) {
                return
            }
            isInitialized = true
            app.registerActivityLifecycleCallbacks(ComponentLifecycleCallBack())
        }
    }
}
