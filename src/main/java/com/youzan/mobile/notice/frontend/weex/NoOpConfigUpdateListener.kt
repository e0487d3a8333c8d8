/*
 * A config-update listener whose callback ignores every update and its code.
 */
package com.youzan.mobile.notice.frontend.weex

import com.youzan.weex.ZWeexConfigUpdateListener

internal object NoOpConfigUpdateListener : ZWeexConfigUpdateListener {
    override fun onConfigUpdate(updated: Boolean, code: Int) {
    }
}
