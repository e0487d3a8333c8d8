/*
 * Lets a fragment show and dismiss progress through a lazily built ProgressDialogHandler,
 * optionally centred on the fragment's parent view. If that parent has not been laid out yet,
 * showing waits for the next layout pass. isDismissed records whether dismissProgress ran in the
 * meantime.
 */
package com.youzan.wantui.widget.progress

import android.graphics.Rect
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewTreeObserver

abstract class ProgressFragment : Fragment() {
    /**
     * The handler is built on first use with context!!, so the first show or dismiss must happen
     * while the fragment is attached.
     */
    protected val progressHandler: ProgressDialogHandler by lazy { ProgressDialogHandler(context!!) }
    private var isDismissed = false

    fun dismissProgress() {
        progressHandler.dismiss()
        isDismissed = true
    }

    protected fun showCenterProgress() {
        isDismissed = false
        val view = view
        if (view == null) {
            showProgress()
            return
        }
        val parent = view.parent
        if (parent is View) {
            val parentView = parent
            // A zero width or height means no layout yet, so the measured size used for the anchor
            // would be empty.
            if (parentView.width > 0 && parentView.height > 0) {
                showCenterProgress(parentView)
            } else {
                val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removed on the first layout pass so later layout passes don't show it
                        // again.
                        parentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Skips a show that would arrive after dismissProgress has already run.
                        if (!isDismissed) {
                            showCenterProgress(parentView)
                        }
                    }
                }
                parentView.viewTreeObserver.addOnGlobalLayoutListener(listener)
            }
        } else {
            showProgress()
        }
    }

    protected fun showProgress() {
        showProgress(null)
    }

    protected fun showProgress(msg: String? = null, cancelable: Boolean = true, delayMills: Long = 0L, centerView: View? = null) {
        // The anchor is the view's window position plus its measured size. For example, location
        // (0, 200) with a 720 by 1000 view gives Rect(0, 200, 720, 1200). Without a view, the
        // handler gets null.
        val anchorRect = if (centerView != null) {
            val location = IntArray(2)
            centerView.getLocationInWindow(location)
            Rect(location[0], location[1],
                    location[0] + centerView.measuredWidth, location[1] + centerView.measuredHeight)
        } else {
            null
        }
        progressHandler.show(msg, cancelable, delayMills, anchorRect)
    }

    protected fun showProgress(cancelable: Boolean) {
        progressHandler.setCancelable(cancelable)
        showProgress(null, cancelable)
    }

    private fun showCenterProgress(parent: View) {
        showProgress(centerView = parent)
    }
}
