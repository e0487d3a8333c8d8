package com.dornevik.kdt.wsc.order.ui.base

import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Base of the order-center screens: order views and bridge calls running inside it show a
 * blocking progress indicator while their request runs.
 */
abstract class OrderBaseActivity : AppCompatActivity() {

    private var progressBar: ProgressBar? = null

    /** Shows the indicator over the content; showing it twice keeps one indicator. */
    fun showProgressBar() {
        val content = findViewById<ViewGroup>(android.R.id.content) ?: return
        val bar = progressBar ?: ProgressBar(this).also {
            it.isClickable = true
            progressBar = it
            FrameLayout(this).apply {
                isClickable = true
                addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
        }
        val overlay = bar.parent as ViewGroup
        if (overlay.parent == null) {
            content.addView(overlay, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun hideProgressBar() {
        progressBar?.let { bar ->
            (bar.parent as? ViewGroup)?.let { overlay -> (overlay.parent as? ViewGroup)?.removeView(overlay) }
        }
    }

    override fun onDestroy() {
        hideProgressBar()
        super.onDestroy()
    }
}
