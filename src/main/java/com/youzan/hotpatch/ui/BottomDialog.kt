/*
 * A dialog pinned to the bottom edge, spanning the full screen width and as tall as its content.
 */
package com.youzan.hotpatch.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.view.Gravity
import android.view.ViewGroup

/**
 * A dialog along the bottom edge, as wide as the screen.
 */
class BottomDialog(context: Context, theme: Int) : AppCompatDialog(context, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window layout is set after super.onCreate; a dialog without a window keeps its
        // default placement.
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
