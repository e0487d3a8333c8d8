/*
 * Builds a vertical, horizontally centred empty-state view from an inflated layout. Its
 * create-requirement text forwards taps to an optional click listener.
 */
package com.youzan.mobile.servicecentersdk.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.mobile.servicecentersdk.R

class IssuesListEmptyView: LinearLayout {

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    /**
     * Both shorter constructors delegate to this one, so initView runs exactly once per instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr){
        initView(context)
    }

    /**
     * Read at tap time, so it can be set after construction. When it is null, a tap does nothing.
     */
    var onEmptyViewClickLitener: View.OnClickListener? = null

    private fun initView(context: Context){
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Sets match-parent params on the view itself; a parent that adds it with explicit params
        // replaces them.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        LayoutInflater.from(context).inflate(R.layout.service_center_sdk_view_issues_list_empty, this)
        // The listener receives the text view itself as the clicked view.
        findViewById<TextView>(R.id.tv_goto_create_requirement).setOnClickListener { onEmptyViewClickLitener?.onClick(findViewById<TextView>(R.id.tv_goto_create_requirement)) }
    }


}
