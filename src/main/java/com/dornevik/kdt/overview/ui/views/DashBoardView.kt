/*
 * Provides a card that inflates dashboard_view into itself and does nothing more. It has no
 * Context-only constructor, so it can only be created with an AttributeSet, as during layout
 * inflation.
 */
package com.dornevik.kdt.overview.ui.views

import android.content.Context
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.dornevik.kdt.overview.R

class DashBoardView : CardView {
    private var rootView: View? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs,
        defStyleAttr
    ) {
        initView()
    }

    fun initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dashboard_view, this)
    }
}
