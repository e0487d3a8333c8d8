/*
 * Provides padding and text-size helpers for keyboard views, using private dp values for the
 * padding and the maximum content width.
 */
package com.youzan.wantui.widget.keyboard

import android.content.Context
import android.view.View

import com.youzan.wantui.util.DensityUtil

object KeyboardViewManager {

    private var padding = 10.0

    // Centers the content within maxWidth on wide views, otherwise uses the plain padding
    @JvmName("applyPaddingOfView")
    private fun View.applyPadding() {
        val context = this.context
        val paddingStart: Int
        // At density 1, a 1000 px wide view exceeds the 768 dp maximum, so each side gets (1000 −
        // 768) / 2 = 116 px. Narrower views get the 10 dp padding.
        if (width > DensityUtil.dpToPx(context, maxWidth)) {
            paddingStart = (width - DensityUtil.dpToPx(context, maxWidth)) / 2
        } else {
            paddingStart = DensityUtil.dpToPx(context, padding)
        }
        val paddingEnd = paddingStart

        this.setPadding(
                paddingStart,
                DensityUtil.dpToPx(context, padding),
                paddingEnd,
                DensityUtil.dpToPx(context, padding)
        )
    }

    fun applyPadding(view: View) {
        view.applyPadding()
    }

    // Resets the view to the plain padding on every side
    fun cancelMaxWith(view: View) {
        // Deferred with post, so it runs on a later pass of the view's message queue.
        view.post {
            val context = view.context
            val paddingStart = DensityUtil.dpToPx(context, padding)
            val paddingEnd = paddingStart

            view.setPadding(
                    paddingStart,
                    paddingEnd,
                    paddingStart,
                    paddingEnd
            )
        }
    }

    // 键盘按钮文本字体大小，默认大小为 24/20, 相当于默认整个键盘高度
    fun getTextSize(context: Context, height: Float, type: KeyboardTextType): Float {
        // The height is converted from px to dp and divided by 274, so a 274 dp keyboard gives
        // exactly 24 for CONTENT and 20 for CONTROL.
        val scale = DensityUtil.pxToDp(context, height).toFloat() / 274
        return (type.getValue() / 1.0f) * scale
    }

    // 为了在高度上变化，text size 所占比例不变
    enum class KeyboardTextType(private val value: Int) {
        CONTENT(24),
        CONTROL(20);

        fun getValue(): Int {
            return value
        }
    }

    private var maxWidth = 768.0
}
