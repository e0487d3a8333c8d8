package com.youzan.mobile.zanim.frontend.quickreply

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.view.Gravity
import android.view.ViewGroup

/**
 * The dialog of the IM bottom sheets (quick reply suggestions, order query, summary, recall
 * hints): as wide as the screen, sitting on its bottom edge.
 */
class BottomDialog(context: Context, theme: Int) : AppCompatDialog(context, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
