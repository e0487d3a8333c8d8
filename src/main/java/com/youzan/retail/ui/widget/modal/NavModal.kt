/*
 * Shows a bottom-anchored dialog that stacks page views in a frame container, with only the top
 * page visible, and keeps a stack of titles for the title bar. onCreateView inflates the layout,
 * moves any queued views into the container, refreshes the navigation, wires back to popPage and
 * close to dismissal, then styles the window. popPage drops the top page and title and refreshes;
 * when no page is left, the refresh dismisses the dialog. refreshNavigation reads lateinit views,
 * so onCreateView must run before it.
 */
package com.youzan.retail.ui.widget.modal

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.youzan.retail.ui.R
import com.youzan.retail.ui.YzDialogFragment

import java.util.ArrayList
import java.util.Stack

/**
 * 一个可供多页面之间跳转的modal
 */
open class NavModal : YzDialogFragment() {
    private lateinit var containerView: View
    private lateinit var titleBar: RelativeLayout
    private lateinit var backIv: ImageView
    private lateinit var closeIv: ImageView
    private var childContainer: FrameLayout? = null

    /**
     * The title on top of this stack is the one shown in the title bar.
     */
    private val titleStack = Stack<String>()

    // 在 onCreateView 时添加进容器的子view
    private val pendingViews = ArrayList<View>()

    /**
     * 往导航里面添加子页面
     */
    private fun addChildView(view: View) {
        // Does nothing while the container is null, which is before onCreateView and after
        // onDestroyView.
        childContainer?.addView(view)
    }

    /**
     * 设置dialog
     */
    private fun setupDialogWindow() {
        // The attributes are changed on this object and then assigned back at the end, so the
        // gravity and width take effect.
        val layoutParams = dialog.window.attributes
        // A transparent background and zero decor padding let the content span the full screen
        // width.
        dialog.window.setBackgroundDrawable(ColorDrawable(0))
        dialog.window.decorView.setPadding(0, 0, 0, 0)
        dialog.window.setWindowAnimations(R.style.yzwidget_action_sheet_anim)
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window.attributes = layoutParams
    }

    /**
     * 更新导航的UI,填充children
     */
    private fun refreshNavigation() {
        // Example: with three pages, back and close are both shown, children 0 and 1 are hidden
        // and child 2 is shown.
        val pageCount = childContainer?.childCount ?: 0
        when (pageCount) {
            0 -> {
                dismissAllowingStateLoss()
            }
            1 -> {
                closeIv.visibility = View.VISIBLE
                backIv.visibility = View.GONE
            }
            else -> {
                closeIv.visibility = View.VISIBLE
                backIv.visibility = View.VISIBLE
            }
        }
        // 遍历设置child的显示与隐藏
        for (i in 0 until pageCount) {
            childContainer?.getChildAt(i)?.visibility = View.GONE
        }
        if (pageCount > 0) {
            childContainer?.getChildAt(pageCount - 1)?.visibility = View.VISIBLE
        }
        // 设置titleBar
        val titleBarText = containerView.findViewById<TextView>(R.id.tv_title)
        // Peeking an empty Stack throws EmptyStackException, which is caught here so the title
        // becomes an empty string.
        val title = try {
            titleStack.peek()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        titleBarText.text = title
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        containerView = inflater.inflate(R.layout.yzwidget_nav_modal, container, false)
        backIv = containerView.findViewById(R.id.iv_back)
        closeIv = containerView.findViewById(R.id.iv_close)
        titleBar = containerView.findViewById(R.id.rl_title_bar)
        childContainer = containerView.findViewById(R.id.fl_child)
        // 如果弹出Nav之前提前添加了页面
        for (childView in pendingViews) {
            addChildView(childView)
        }
        // Refreshing after the views are added shows only the last one; clearing the queue stops
        // the views from being added again on a later onCreateView.
        refreshNavigation()
        pendingViews.clear()
        backIv.setOnClickListener(View.OnClickListener { popPage() })
        closeIv.setOnClickListener(View.OnClickListener { dismissAllowingStateLoss() })
        setupDialogWindow()
        return containerView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the page views so they can be attached to a new container if the view is
        // recreated.
        childContainer?.removeAllViews()
        childContainer = null
    }

    /**
     * The top view and the top title are removed separately, so the two stacks can differ in size;
     * removing the last page leads to dismissal.
     */
    fun popPage() {
        childContainer?.let {
            if (it.childCount > 0) {
                it.removeViewAt(it.childCount - 1)
            }
        }
        // A title is removed only when the title stack is not empty.
        if (titleStack.isNotEmpty()) {
            titleStack.pop()
        }
        refreshNavigation()
    }

    companion object
}
