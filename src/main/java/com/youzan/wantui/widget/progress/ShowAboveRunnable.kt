/*
 * Covers the anchor's global visible rectangle with the owner LoadingView; set both before run.
 */
package com.youzan.wantui.widget.progress

import android.graphics.Rect
import android.view.View

internal class ShowAboveRunnable : Runnable {
    lateinit var owner: LoadingView
    lateinit var anchor: View

    override fun run() {
        val rect = Rect()
        anchor.getGlobalVisibleRect(rect)
        owner.showAbove(rect)
    }
}
