/*
 * Base fragment that gives subclasses a lazily created progress dialog handler and ways to show
 * it, either at the default position or centered over the parent of the fragment's view.
 * showCenterProgress shows it at once when the parent already has a size, and otherwise waits for
 * the next layout pass. dismissProgress sets a flag that keeps such a pending layout callback from
 * showing the progress afterwards.
 */
package com.youzan.retail.ui

import android.graphics.Rect
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewTreeObserver
import com.youzan.wantui.widget.progress.ProgressDialogHandler

/**
 * 加载页面中转 - abstract
 */
abstract class ProgressFragment : Fragment() {

    /**
     * Set by dismissProgress and never reset, so after one dismiss, any later deferred centered
     * show is suppressed for the life of the fragment.
     */
    private var isDismissed = false

    protected val progressHandler by lazy {
        // The context!! throws if the handler is first used while the fragment is detached; after
        // that, the same handler is reused.
        ProgressDialogHandler(context!!)
    }

    fun dismissProgress() {
        progressHandler.dismiss()
        isDismissed = true
    }

    protected fun showProgress(msg: String? = resources.getString(R.string.yzwidget_loading)
                               , cancelable: Boolean = true
                               , delayMills: Long = 0
                               , centerView: View? = null
                               , isDark: Boolean = true) {
        // The progress is centered over the given view's bounds in the window, if any
        val rect = if (centerView != null) {
            val loc = IntArray(2)
            centerView.getLocationInWindow(loc)
            // For example, a view at window position (100, 200) measured at 300x400 gives
            // Rect(100, 200, 400, 600).
            Rect(loc[0], loc[1], loc[0] + centerView.measuredWidth, loc[1] + centerView.measuredHeight)
        } else {
            null
        }
        progressHandler.show(msg, cancelable, delayMills, rect, isDark)
    }

    /**
     * Applies the cancelable value first, then shows with the default arguments and the same
     * cancelable value.
     */
    protected fun showProgress(cancelable: Boolean) {
        progressHandler.setCancelable(cancelable)
        showProgress(resources.getString(R.string.yzwidget_loading), cancelable, 0, null, true)
    }

    protected fun showCenterProgress() {
        if (view == null) {
            showProgress()
        } else {
            val parent = view!!.parent
            // Without a parent view there is nothing to center on, so the default position is
            // used.
            if (parent == null || parent !is View) {
                showProgress()
            } else {
                val b = parent
                // A zero width or height means the parent has not been laid out yet.
                if (b.width > 0 && b.height > 0) {
                    showCenterProgress(b)
                } else {
                    b.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // After a dismiss the progress is not shown; the listener is removed
                            // either way.
                            if (!isDismissed) {
                                showCenterProgress(b)
                            }
                            b.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                }
            }
        }
    }

    /**
     * Uses the same defaults as the parameterised overload, without centering.
     */
    protected fun showProgress() {
        showProgress(resources.getString(R.string.yzwidget_loading),
                true, 0, null, true)
    }

    private fun showCenterProgress(targetView: View) {
        // The other arguments keep their defaults: the loading text, cancelable, no delay and the
        // dark style.
        showProgress(centerView = targetView)
    }
}
