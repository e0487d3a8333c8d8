/*
 * Adds a floating round button to the content view of each resumed activity, through a lifecycle
 * callback that init registers. attach tags the button with the manager itself, so later resumes
 * of the same activity find that button and add no second one. Sizes are given in dp and turned
 * into pixels with the screen density.
 */
package com.youzan.mobile.zanlubanbox.functions.floataction

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.youzan.mobile.zanlubanbox.util.LubanBoxUtils

/**
 * The LubanBox entry: a small round button laid over every activity's content (bottom right);
 * tapping it opens the LubanBox main page.
 */
class LubanFloatActionManager private constructor() {

    companion object {
        /**
         * Created once, when the class loads; getInstance always returns this same object.
         */
        private val INSTANCE = LubanFloatActionManager()

        @JvmStatic
        fun getInstance(): LubanFloatActionManager = INSTANCE
    }

    /**
     * Set by the first init call, so any later call registers no second lifecycle callback.
     */
    private var initialized = false

    fun init(app: Application) {
        if (initialized) return
        initialized = true
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Runs on every resume; attach skips an activity that already shows the button.
            override fun onActivityResumed(activity: Activity?) {
                activity?.let { attach(it) }
            }

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity?) {}
            override fun onActivityPaused(activity: Activity?) {}
            override fun onActivityStopped(activity: Activity?) {}
            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}
            override fun onActivityDestroyed(activity: Activity?) {}
        })
    }

    private fun attach(activity: Activity) {
        // android.R.id.content is the view that holds the activity's layout; without it, nothing
        // is added.
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // The tag is the manager instance, so this finds a button added on an earlier resume of
        // this activity.
        if (content.findViewWithTag<View>(this) != null) return
        val density = activity.resources.displayMetrics.density
        // 44 dp; on a screen of density 3.0 this is 132 px square.
        val size = (44 * density).toInt()
        val button = TextView(activity).apply {
            tag = this@LubanFloatActionManager
            text = "LB"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#CC333333"))
                // A radius of half the side, e.g. 66 px for 132, rounds the square into a circle.
                cornerRadius = size / 2f
            }
            setOnClickListener { LubanBoxUtils.openMainWeexPage(activity) }
        }
        val params = FrameLayout.LayoutParams(size, size, Gravity.BOTTOM or Gravity.END).apply {
            val margin = (16 * density).toInt()
            // 16 dp on the left, top and right; 96 dp at the bottom (288 px at density 3.0), which
            // keeps it well above the bottom edge.
            setMargins(margin, margin, margin, (96 * density).toInt())
        }
        content.addView(button, params)
    }
}
