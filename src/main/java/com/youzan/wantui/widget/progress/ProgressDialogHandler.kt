/*
 * Every request goes through the main-looper queue: show removes any earlier pending task and
 * posts a new one, delayed or not, and that task calls showNow, which picks the overlay or the
 * dialog. The pending field links show and dismiss: dismiss takes it off the queue, so a delayed
 * show followed by dismiss never appears. The overlay and the dialog are created on first use and
 * reused. showNow gives up once the weakly held context is gone or its activity is finishing or
 * destroyed.
 */
package com.youzan.wantui.widget.progress

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView
import com.youzan.wantui.R
import java.lang.ref.WeakReference

/**
 * Shows a loading indicator for a screen, after an optional delay: over a given window rectangle
 * (a [LoadingView] overlay) or, without one, as a small dialog that back may cancel when
 * cancelable. [dismiss] removes it and drops a pending delayed show.
 */
class ProgressDialogHandler(context: Context) : Handler(Looper.getMainLooper()) {

    /**
     * Weak, so a handler kept past its screen does not hold on to that activity.
     */
    private val contextRef = WeakReference(context)
    private var dialog: Dialog? = null
    private var loadingView: LoadingView? = null
    /**
     * Default for show's cancelable parameter, and overwritten by every show call, so the last
     * value passed carries over to later calls.
     */
    private var cancelable = true
    /**
     * Task of the latest show that has not run yet; null once it ran or was removed.
     */
    private var pending: Runnable? = null

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
        dialog?.setCancelable(cancelable)
    }

    @JvmOverloads
    fun show(msg: String? = null, cancelable: Boolean = this.cancelable, delayMills: Long = 0L,
             anchorRect: Rect? = null, dimBackground: Boolean = false) {
        this.cancelable = cancelable
        // Only the newest request survives: two quick shows, the second with a 500 ms delay, leave
        // just the second one queued.
        pending?.let { removeCallbacks(it) }
        val task = Runnable {
            pending = null
            showNow(msg, anchorRect, dimBackground)
        }
        pending = task
        // Even with no delay the task is posted rather than run, so showNow always runs on the
        // main looper.
        if (delayMills > 0) postDelayed(task, delayMills) else post(task)
    }

    @JvmOverloads
    fun showProgressDialog(msg: String? = null, cancelable: Boolean = this.cancelable, delayMills: Long = 0L,
                           anchorRect: Rect? = null) {
        show(msg, cancelable, delayMills, anchorRect)
    }

    private fun showNow(msg: String?, anchorRect: Rect?, dimBackground: Boolean) {
        val context = contextRef.get() ?: return
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return
        // An anchor only counts with an activity context; from any other context the anchor is
        // ignored and the dialog path below is taken.
        if (anchorRect != null && context is Activity) {
            val view = loadingView ?: LoadingView(context, null).also { loadingView = it }
            view.setLoadingText(msg ?: context.getString(R.string.srl_footer_loading))
            view.showAbove(anchorRect)
            return
        }
        // Built once with no title and a transparent window background, so only the inflated
        // loading layout shows; later calls reuse it and only update the text, cancelable and
        // dimming.
        val d = dialog ?: Dialog(context).also { created ->
            created.requestWindowFeature(Window.FEATURE_NO_TITLE)
            created.setContentView(LayoutInflater.from(context).inflate(R.layout.yzwidget_loading_view, null))
            created.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog = created
        }
        d.findViewById<TextView>(R.id.loadingTv)?.text = msg ?: context.getString(R.string.srl_footer_loading)
        d.setCancelable(cancelable)
        d.setCanceledOnTouchOutside(false)
        // Dimming is set or cleared on every show, since the reused dialog would otherwise keep
        // the previous call's choice.
        if (dimBackground) d.window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        else d.window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        if (!d.isShowing) d.show()
    }

    fun dismiss() {
        pending?.let { removeCallbacks(it) }
        pending = null
        // The overlay is removed whether or not it was shown.
        loadingView?.removeFromParent()
        val d = dialog ?: return
        val context = contextRef.get()
        // A collected context (null) still lets the dialog be dismissed; only a destroyed activity
        // skips the call.
        if (d.isShowing && !(context is Activity && context.isDestroyed)) {
            d.dismiss()
        }
    }

    fun dismissProgressDialog() = dismiss()

    fun hide() = dismiss()
}
