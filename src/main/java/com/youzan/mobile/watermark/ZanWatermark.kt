/*
 * Puts a watermark overlay on the content view of activities that the matcher accepts. init pushes
 * the config into WaterMarkManager as shared info and text, then registers lifecycle callbacks. On
 * resume, a matching activity gets a WaterMarkView added to its android.R.id.content group; on
 * destroy, that view is removed and destroyed. targetViews records which containers already hold
 * an overlay, so repeated resumes never stack views.
 */
package com.youzan.mobile.watermark

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import java.util.WeakHashMap
import me.aurelion.x.ui.view.watermark.WaterMarkInfo
import me.aurelion.x.ui.view.watermark.WaterMarkManager
import me.aurelion.x.ui.view.watermark.WaterMarkView

object ZanWatermark {
    private var application: Application? = null
    /**
     * Maps each container to its overlay; weak keys let destroyed containers be collected, and a
     * null value and an absent key both mean no overlay.
     */
    private val targetViews = WeakHashMap<ViewGroup, WaterMarkView?>()

    fun init(app: Application, config: WaterMarkConfig, matcher: WatermarkMatcher?) {
        application = app
        val markInfo = WaterMarkInfo
                .create()
                .setDegrees(config.rotation)
                .setTextSize(app.applicationContext.spToPx(config.textSize))
                .setTextColor(config.textColor)
                .setTextBold(config.enabled)
                .setDx(app.applicationContext.dpToPx(config.spacingX))
                .setDy(app.applicationContext.dpToPx(config.spacingY))
                .setAlign(config.align)
                .generate()

        WaterMarkManager.setInfo(markInfo)

        config.texts?.let {
            WaterMarkManager.setText(*it)
        } ?: WaterMarkManager.setText("")

        application?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                // enabled is read from the live config on every resume; a null matcher gives null,
                // not true, so no overlay is added.
                if (config.enabled && matcher?.match(activity) == true) {
                    val target = activity.findViewById<ViewGroup>(android.R.id.content)
                    addWatermark(target)
                }
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Removal skips the enabled check, so overlays still come off after enabled has
                // been turned off.
                if (matcher?.match(activity) == true) {
                    val target = activity.findViewById<ViewGroup>(android.R.id.content)
                    target?.let { removeWatermark(it) }
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }
        })
    }

    /**
     * Detaches and destroys the recorded overlay, then stores null so a later addWatermark can
     * attach a fresh one; containers with no overlay are ignored.
     */
    fun removeWatermark(target: ViewGroup) {
        if (targetViews[target] == null) {
            return
        } else {
            val view = targetViews[target]
            target.removeView(view)
            view?.onDestroy()
        }
        targetViews[target] = null
    }

    /**
     * Skipped when an overlay is already recorded, or when the container's context is not itself
     * an Activity; in that case nothing is recorded.
     */
    fun addWatermark(target: ViewGroup) {
        if (targetViews[target] != null) {
            return
        } else {
            val context = target.context
            if (context is Activity) {
                val watermarkView = WaterMarkManager.getView(context)
                target.addView(watermarkView)
                targetViews[target] = watermarkView
            }

        }
    }

    fun setWatermarkTexts(vararg text: String?) {
        WaterMarkManager.setText(*text)
    }
}
