/*
 * Shows an empty-issue-list layout whose one button passes taps to a listener set from outside.
 * Every constructor chains into the three-argument one, so initView runs once per instance and
 * inflates the layout into this view.
 */
package com.dornevik.kdt.more.issue

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dornevik.kdt.more.R

class IssuesListEmptyView : LinearLayout {
    private var emptyViewClickListener: View.OnClickListener? = null
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams = lp
        LayoutInflater.from(context).inflate(R.layout.view_issues_list_empty, this)
        (this.findViewCached(R.id.tv_goto_create_requirement) as TextView).setOnClickListener {
            getOnEmptyViewClickLitener()?.onClick(findViewCached(R.id.tv_goto_create_requirement) as TextView?)
        }
    }

    /**
     * 设置添加按钮点击监听
     */
    fun setOnEmptyViewClickLitener(listener: View.OnClickListener?) {
        this.emptyViewClickListener = listener
    }

    /**
     * 获取添加按钮点击监听
     */
    fun getOnEmptyViewClickLitener(): View.OnClickListener? {
        return emptyViewClickListener
    }

    /**
     * Looks up a child view by id, caching the result.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view: View? = viewCache!![id]
        // A missing id stores null, which the next call treats as a miss and searches again. Only
        // found views are effectively cached.
        if (view == null) {
            view = this.findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }
}
