/*
 * Builds a bubble dialog whose content is a PopMenuView with a dark translucent bubble color and a
 * fixed arrow height, and passes each item click to a listener together with the dialog. The
 * fluent setters store items, position and listener, and each returns the same dialog for
 * chaining.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View

import com.youzan.wantui.R

class BubbleMenuDialog : CommonBubbleDialog(), PopMenuView.OnItemClickListener {
    private var items: List<PopMenuView.MenuData>? = null
    private var position: Int = BubbleLayout.LEFT
    private var listener: OnMenuClickListener? = null

    companion object {
        fun newInstance() = BubbleMenuDialog()
    }

    /**
     * Items and position are read only here, when the content is built, so setItems and
     * setPosition must run before the content view is created; null items are passed on as null.
     */
    override fun createContentView(context: Context): View? {
        val menuView = PopMenuView(context)
        menuView.setItemClickListener(this)
        menuView.bindMenu(items?.toMutableList(), position)
        setBubbleColor(ContextCompat.getColor(context, R.color.yzwidget_alpha_90_black))
        setTriangleHeight(
            resources.getDimension(R.dimen.yzwidget_bubble_triangle_height).toInt()
        )
        return menuView
    }

    override fun onItemClick(position: Int) {
        listener?.onClick(position, this)
    }

    fun setItems(items: List<PopMenuView.MenuData>): BubbleMenuDialog {
        this.items = items
        return this
    }

    fun setPosition(position: Int): BubbleMenuDialog {
        this.position = position
        setDirection(this.position)
        return this
    }

    fun setOnMenuClickListener(listener: OnMenuClickListener): BubbleMenuDialog {
        this.listener = listener
        return this
    }

}
