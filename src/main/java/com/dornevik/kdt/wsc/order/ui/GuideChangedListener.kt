/*
 * Implements the guide's shown and removed callbacks with empty bodies, so attaching it changes
 * nothing.
 */
package com.dornevik.kdt.wsc.order.ui

import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener

/**
 * 高亮显示状态监听
 */
internal class GuideChangedListener : OnGuideChangedListener {
    override fun onRemoved(controller: Controller) {
    }

    override fun onShowed(controller: Controller) {
    }
}
