/*
 * Runnable that calls `updateLayoutSize` later; `component`, `width` and `height` must be set
 * before `run`.
 */
package com.youzan.wantui.weex.utils

import android.view.View
import com.taobao.weex.ui.component.WXComponent

class UpdateLayoutSizeRunnable : Runnable {
    lateinit var component: WXComponent<out View>
    var width: Float = 0F
    var height: Float = 0F

    override fun run() {
        updateLayoutSize(component, width, height)
    }

}
