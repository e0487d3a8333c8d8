package com.youzan.wantui.guideview.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * Sizes and snapshots for the guide overlay.
 */
object DimenUtil {

    @JvmStatic
    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Lays the view out at its natural size (at most maxWidth x maxHeight) and draws it into a new
     * bitmap of that size.
     */
    @JvmStatic
    fun viewToBitmap(view: View, maxWidth: Int, maxHeight: Int): Bitmap {
        view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST))
        val width = Math.max(1, view.measuredWidth)
        val height = Math.max(1, view.measuredHeight)
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
