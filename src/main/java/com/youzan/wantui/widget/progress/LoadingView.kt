/*
 * A full-window loading overlay that inflates its own layout and consumes taps. It can be attached
 * to the Activity's decor view over a given screen rectangle. Its text view is found through a
 * small id-to-view cache, so repeated calls skip findViewById.
 */
package com.youzan.wantui.widget.progress

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.support.annotation.StringRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.R
import java.util.HashMap

class LoadingView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Created on first lookup; ids that resolved to null are looked up again on every call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.yzwidget_loading_view, this)
        // A click listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching the views underneath.
        this.setOnClickListener(object: View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View) {
                AutoTrackHelper.trackViewOnClick(view)
            }

        })
    }

    init {
        initView()
    }

    fun showAbove(rect: Rect) {
        // The overlay needs an Activity context for its UI thread and decor view; with any other
        // context the call does nothing.
        if (context !is Activity)  return
        
        (context as Activity).runOnUiThread(object : Runnable {
            override fun run() {
                // Detaching first lets the same instance move to a new rectangle, since addView
                // throws for a view that already has a parent.
                parent?.let {
                    removeFromParent()
                }
                // Size and offset copy the rectangle: Rect(10, 20, 110, 70) gives a 100 by 50
                // overlay at left 10, top 20 of the decor view.
                val layoutParams = ViewGroup.MarginLayoutParams(rect.right - rect.left, rect.bottom - rect.top)
                layoutParams.topMargin = rect.top
                layoutParams.leftMargin = rect.left

                ((context as Activity).window.decorView as ViewGroup).addView(this@LoadingView, layoutParams)

                this@LoadingView.bringToFront()
            }

        })
    }

    fun setLoadingText(@StringRes resId: Int) {
        (findCachedView(R.id.loadingTv) as TextView).setText(resId)
    }

    fun setLoadingText(text: CharSequence?) {
        (findCachedView(R.id.loadingTv) as TextView).setText(text)
    }


    fun removeFromParent() {
        parent?.apply {
            if (this is ViewGroup) {
                this.removeView(this@LoadingView)
            }
        }
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    class Builder {

    }
}
