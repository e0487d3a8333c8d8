/*
 * Config update listener added by EduWeexUtils.init; its callback ignores every update.
 */
package com.youzan.mobile.education.weex

import com.youzan.weex.ZWeexConfigUpdateListener

object EduWeexConfigUpdateListener : ZWeexConfigUpdateListener {
    override fun onConfigUpdate(enabled: Boolean, value: Int) {
    }
}
