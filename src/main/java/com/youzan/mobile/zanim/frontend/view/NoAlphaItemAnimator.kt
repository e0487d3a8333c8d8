package com.youzan.mobile.zanim.frontend.view

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView

/**
 * The default item animator without the cross-fade on change, so a list row whose unread count
 * or last message changes is redrawn in place instead of blinking.
 */
class NoAlphaItemAnimator : DefaultItemAnimator() {

    init {
        supportsChangeAnimations = false
    }

    override fun animateChange(oldHolder: RecyclerView.ViewHolder, newHolder: RecyclerView.ViewHolder,
                               fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        if (oldHolder === newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY)
        }
        return super.animateChange(oldHolder, newHolder, fromX, fromY, toX, toY)
    }
}
