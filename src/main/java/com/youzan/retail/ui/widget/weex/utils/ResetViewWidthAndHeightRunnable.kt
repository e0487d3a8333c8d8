/*
 * Deferred resize: set component (lateinit), width and height first; run then passes the size to
 * updateViewSize.
 */
package com.youzan.retail.ui.widget.weex.utils

import com.taobao.weex.ui.component.WXComponent

class ResetViewWidthAndHeightRunnable : Runnable {
    internal lateinit var component: WXComponent<*>
    internal var width: Float = 0.toFloat()
    internal var height: Float = 0.toFloat()

    override fun run() {
        component.updateViewSize(width, height)
    }
}
