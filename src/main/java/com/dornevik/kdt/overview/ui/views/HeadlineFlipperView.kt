/*
 * Provides a card that inflates headline_flipper_view and looks up its ViewFlipper and unread red
 * dot image, keeping them in nullable fields. Both constructors require an AttributeSet and run
 * initView. The casts are to nullable types, so a missing id leaves the field null instead of
 * throwing.
 */
package com.dornevik.kdt.overview.ui.views

import android.content.Context
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ViewFlipper
import com.dornevik.kdt.overview.R

class HeadlineFlipperView : CardView {
    private var rootView: View? = null

    private var flipperView: ViewFlipper? = null
    private var redDotImage: ImageView? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    fun initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.headline_flipper_view, this)
        flipperView =
            findViewById(R.id.c_d_headline_flipper_layout) as ViewFlipper?
        redDotImage =
            findViewById(R.id.c_d_headline_unread_red_dot_img) as ImageView?

    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs,
        defStyleAttr
    ) {
        initView()
    }

    class HeadlineFlipperItemView : LinearLayout {
        protected constructor() : super(null)

    }
}
