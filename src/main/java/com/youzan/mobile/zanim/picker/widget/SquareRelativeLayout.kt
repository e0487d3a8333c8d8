package com.youzan.mobile.zanim.picker.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A RelativeLayout as tall as it is wide: the picker's grid cells (camera entry, media items).
 */
class SquareRelativeLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // the width decides both sides
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
