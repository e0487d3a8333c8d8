/*
 * Registers one ComponentLifecycleCallBack on the application, guarded by a companion flag so
 * repeated register calls add nothing more.
 */
package com.youzan.wantui

import android.app.Application

class ComponentLoader {
    companion object {
        private var initialized = false

        fun register(app: Application) {
            if (initialized) return
            initialized = true
            app.registerActivityLifecycleCallbacks(ComponentLifecycleCallBack())
        }
    }
}
