/*
 * Shows a full-width, translucent strip of text at the top of the screen as a system overlay
 * window while the service runs. onCreate builds the window layout parameters and one TextView
 * kept in the companion object, so other code in the process can change its text through
 * setFloatingText. Each start command adds that view to the window manager if it is not attached
 * yet, and onDestroy removes it. The companion view is shared state: each onCreate replaces it,
 * and setFloatingText does nothing while it is null.
 */
package com.youzan.mobile.zanlubanbox.functions.service

import android.app.Service
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

/**
 * 悬浮窗服务
 * 长期驻留返回界面当前对象的class对象信息
 */
class LubanShowActivityService : Service() {
    companion object {
        /**
         * Process-wide reference to the overlay view. It is null until the first onCreate, and
         * onDestroy does not clear it.
         */
        private var floatingView: TextView? = null

        fun getFloatingView() = com.youzan.mobile.zanlubanbox.functions.service.LubanShowActivityService.Companion.floatingView

        /**
         * Does nothing when no view has been created yet.
         */
        fun setFloatingText(string: String) {
            com.youzan.mobile.zanlubanbox.functions.service.LubanShowActivityService.Companion.getFloatingView()?.text = string
        }
    }

    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams? = null


    /**
     * 显示浮窗
     * */
    private fun showOverlay() {
        // Requires the overlay permission on the device; a start command while the view is
        // already shown leaves it in place.
        val view = com.youzan.mobile.zanlubanbox.functions.service.LubanShowActivityService.Companion.getFloatingView()
        // An attached view has a parent, and adding an attached view a second time throws, so an
        // unattached view is the only case that gets added.
        if (view?.parent == null) {
            windowManager?.addView(view, layoutParams)
        }
    }

    override fun onCreate() {
        super.onCreate()
        windowManager = getSystemService(Service.WINDOW_SERVICE) as WindowManager
        layoutParams = WindowManager.LayoutParams()
        // From API 26, app overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams?.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams?.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        // NOT_TOUCH_MODAL lets touches outside the strip reach the windows below, and
        // NOT_FOCUSABLE leaves key input with the app underneath.
        layoutParams?.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        layoutParams?.format = PixelFormat.RGBA_8888
        layoutParams?.gravity = Gravity.TOP or Gravity.START
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The height is in raw pixels, so the strip's physical height changes with screen density.
        layoutParams?.height = 140
        //悬浮窗实例化
        com.youzan.mobile.zanlubanbox.functions.service.LubanShowActivityService.Companion.floatingView = TextView(applicationContext)
        com.youzan.mobile.zanlubanbox.functions.service.LubanShowActivityService.Companion.getFloatingView()?.setTextSize(17F)
        com.youzan.mobile.zanlubanbox.functions.service.LubanShowActivityService.Companion.getFloatingView()?.setTextColor(Color.WHITE)
        // This text is shown until setFloatingText replaces it.
        com.youzan.mobile.zanlubanbox.functions.service.LubanShowActivityService.Companion.getFloatingView()?.text = "com.youzan.mobile.zanlubanbox.weex.lubanBoxWeexActivity"
        // The background is black with alpha 0x4c (76 of 255, about 30% opacity) behind white
        // text.
        com.youzan.mobile.zanlubanbox.functions.service.LubanShowActivityService.Companion.getFloatingView()?.setBackgroundColor(0x4c000000)
    }

    override fun onDestroy() {
        super.onDestroy()
        com.youzan.mobile.zanlubanbox.functions.service.LubanShowActivityService.Companion.getFloatingView()?.let {
            // The view is removed synchronously rather than on the next traversal.
            windowManager?.removeViewImmediate(it)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        showOverlay()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Binding is not supported, so only start commands drive this service.
        return null
    }
}
