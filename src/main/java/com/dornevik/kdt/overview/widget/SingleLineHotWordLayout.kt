/*
 * Lays out hot-word tags in a single horizontal row. Tags are added only while they fit within the
 * screen width minus this view's padding, and each tag shares one click listener.
 */
package com.dornevik.kdt.overview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.kdt.overview.R
import com.youzan.mobile.picker.util.ScreenUtil

class SingleLineHotWordLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = HORIZONTAL
    }

    /**
     * The listener is attached to tags only when they are created. Setting it after setHotWord
     * does not affect the tags already shown.
     */
    private var hotWordClickListener: View.OnClickListener? = null

    private var hotWords: List<String> = ArrayList()

    fun setHotWord(hotWords: List<String>) {
        this.hotWords = hotWords
        // The width budget comes from the screen width, not from this view's measured width, so
        // margins from the parent layout are not taken into account.
        var remainingWidth = ScreenUtil.getScreenWidth(context) - paddingLeft - paddingRight
        removeAllViews()

        // re populate views commence
        this.hotWords.forEach {
            val child = LayoutInflater.from(context).inflate(R.layout.tag_hot_word, this, false) as TextView
            child.text = it
            child.setOnClickListener(hotWordClickListener)
            // Measuring with UNSPECIFIED gives each tag its natural width. Both margins are then
            // added to find how much row space it takes.
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val layoutParams = child.layoutParams as android.view.ViewGroup.MarginLayoutParams
            val childWidth: Int = child.measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin
            // The first tag that does not fit ends the whole pass. With 300 px free and tags of
            // 120, 200 and 50, the first tag is added with 180 px left, the second stops the loop,
            // and the 50 px tag is never tried.
            when (childWidth > remainingWidth) {
                true -> return
                else -> {
                    remainingWidth -= childWidth
                    addView(child)
                }
            }
        }
    }

    fun setOnHotWordClickListener(listener: View.OnClickListener?) {
        hotWordClickListener = listener
    }
}
