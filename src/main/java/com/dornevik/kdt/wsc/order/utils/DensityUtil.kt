/*
 * Converts sizes between dp, px and sp using the Context's display density, and reads screen and
 * status bar sizes in pixels. Each method is standalone: it reads fresh metrics from the Context,
 * WindowManager or Activity on every call and keeps no state.
 */
package com.dornevik.kdt.wsc.order.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.WindowManager

object DensityUtil {

    /**
     * 通过dp进行转换的方法
     */
    fun dip2px(context: Context, dpValue: Double): Int {
        val scale = context.resources.displayMetrics.density.toDouble()
        // Adding 0.5 before truncating rounds half up for positive values, e.g. 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (dpValue * scale + 0.5).toInt()
    }

    /**
     * 获取屏幕的真实高度
     */
    fun getDpi(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val dm = DisplayMetrics()
        val c: Class<*>
        var dpi = 0
        try {
            c = Class.forName("android.view.Display")
            // getRealMetrics is looked up by reflection; any exception is caught and printed, and
            // the method then returns 0.
            val method = c.getMethod("getRealMetrics", DisplayMetrics::class.java)
            method.invoke(display, dm)
            dpi = dm.heightPixels
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return dpi
    }

    /**
     * 获取手机竖屏下的屏幕高
     */
    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * 获取手机竖屏下的屏幕宽
     */
    fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        // Fills outMetrics from the default display; only the width is read.
        windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }


    /**
     * 获取状态栏的高度
     */
    fun getStatusBarHeight(activity: Activity): Int {
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)


        /*
         * 屏幕内容高度
         */
        val screenHeight = dm.heightPixels

        /*
         * 屏幕 除了状态栏之后的高度
         */
        val rect = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(rect)

        // The status bar height is taken as the display height minus the height of the visible
        // frame the decor view reports at call time, e.g. 2340 - 2260 = 80 px.
        return screenHeight - rect.height()
    }


    /**
     * 通过px进行转换成dp的方法
     */
    fun px2dip(context: Context, pxValue: Double): Int {
        val scale = context.resources.displayMetrics.density.toDouble()
        // Divides by density and rounds half up, e.g. 28 px at density 2.75 gives 10.18 + 0.5,
        // which truncates to 10 dp.
        return (pxValue / scale + 0.5).toInt()
    }

    /**
     * 将sp转成成px
     */
    fun sp2px(context: Context, spValue: Float): Int {
        val fontScale = context.resources.displayMetrics.scaledDensity
        // scaledDensity includes the user's font size setting, so the same sp value gives more px
        // when the system font is larger.
        return (spValue * fontScale + 0.5f).toInt()
    }
}
