/*
 * Shows a rating as five star images taken from the inflated layout.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.youzan.mobile.zanim.R

class StarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.zanim_star_view, this)
    }

    /**
     * Stars below number are shown selected, so 0 or less shows none and 5 or more shows all. The
     * first five children must be ImageViews.
     */
    fun setStar(number : Int) {
        for (i in 0..4) {
            val imageView = getChildAt(i) as ImageView
            imageView.setImageResource(if (i < number) R.drawable.zanim_ic_star_selected else R.drawable.zanim_ic_star_un_select)
        }
    }
}
