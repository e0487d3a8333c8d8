/*
 * Shows a full-width bottom dialog that holds a stack of pages, each a view paired with a title.
 * pushPage shows the dialog on the first push and pushes the title. It then either adds the view
 * to the child container or queues it in pendingViews until onCreateView has inflated the layout.
 * popPage removes the top view and title. After each push, pop and view creation, refreshViews
 * shows only the top page, sets the back and close icons, sets the title, and dismisses once no
 * pages remain.
 */
package com.youzan.wantui.widget.modal

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.R
import com.youzan.wantui.YzDialogFragment

import java.util.ArrayList
import java.util.Stack

class NavModal : YzDialogFragment() {

    /**
     * Holds one title per page, kept in the same order as childContainer's children, so peek()
     * gives the visible page's title.
     */
    private val titleStack = Stack<String>()

    private lateinit var mContainerView: View

    private lateinit var mBackIv: ImageView

    private lateinit var mCloseIv: ImageView

    /**
     * Null before onCreateView and after onDestroyView; pushPage uses this to decide between
     * adding a view now or queueing it.
     */
    private var childContainer: FrameLayout? = null

    /**
     * Views pushed before the layout exists, added in push order once onCreateView runs.
     */
    private val pendingViews = ArrayList<View>()

    private lateinit var mTitleBar: RelativeLayout

    private var noPadding = false

    /**
     * Makes the window transparent and unpadded, anchors it to the bottom at full width, and
     * applies the action-sheet animation.
     */
    private fun setupWindow() {
        val window = dialog.window
        val params = window.attributes
        window.setBackgroundDrawable(ColorDrawable(0x00000000))
        window.decorView.setPadding(0, 0, 0, 0)
        window.setWindowAnimations(R.style.yzwidget_action_sheet_anim)
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
    }

    private fun refreshViews() {
        // Example: with 2 pages both icons show; with 1 only close shows; with 0 the dialog is
        // dismissed.
        when (childContainer?.childCount ?: 0) {
            0 -> {
                dismissAllowingStateLoss()
            }
            1 -> {
                mCloseIv.visibility = View.VISIBLE
                mBackIv.visibility = View.GONE
            }
            else -> {
                mCloseIv.visibility = View.VISIBLE
                mBackIv.visibility = View.VISIBLE
            }
        }
        // Only the top page stays visible
        (0 until (childContainer?.childCount ?: 0)).forEach {
            childContainer?.getChildAt(it)?.visibility = View.GONE
        }
        // The last added child, at index childCount - 1, is the top page.
        if ((childContainer?.childCount ?: 0) > 0) {
            childContainer?.getChildAt((childContainer?.childCount ?: 0) - 1)?.visibility = View.VISIBLE
        }
        // peek() throws on an empty stack, so an empty stack leaves a blank title.
        mContainerView.findViewById<TextView>(R.id.tv_title).text = try {
            titleStack.peek()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Removing the last page empties the container, so refreshViews then dismisses the dialog.
     */
    fun popPage() {
        childContainer?.let {
            if (it.childCount > 0) {
                it.removeViewAt(it.childCount - 1)
            }
        }
        titleStack.pop()
        refreshViews()
    }

    fun pushPage(view: View, title: String, fragmentManager: FragmentManager) {
        // A non-empty pendingViews means show was already requested but the view is not yet
        // created, so show is not called twice.
        if (!isAdded && pendingViews.isEmpty()) {
            show(fragmentManager, "")
        }
        titleStack.push(title)
        if (childContainer != null) {
            addChildView(view)
            refreshViews()
        } else {
            pendingViews.add(view)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContainerView = inflater.inflate(R.layout.yzwidget_nav_modal, container, false)
        mBackIv = mContainerView.findViewById(R.id.iv_back)
        mCloseIv = mContainerView.findViewById(R.id.iv_close)
        mTitleBar = mContainerView.findViewById(R.id.rl_title_bar)
        childContainer = mContainerView.findViewById<FrameLayout>(R.id.fl_child)
        // Queued views are added oldest first, so the last one pushed ends up on top.
        pendingViews.forEach {
            addChildView(it)
        }
        refreshViews()
        // Cleared so a later onCreateView does not add the same views again.
        pendingViews.clear()
        mBackIv.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View) {
                AutoTrackHelper.trackViewOnClick(view)
                popPage()
            }
        })
        mCloseIv.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View) {
                AutoTrackHelper.trackViewOnClick(view)
                dismissAllowingStateLoss()
            }
        })
        if (noPadding) {
            mContainerView.setPadding(0, 0, 0, 0)
            mTitleBar.setBackgroundResource(R.drawable.yzwidget_shape_action_nopadding_bg)
        }
        setupWindow()
        return mContainerView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the page views so they no longer have a parent, and nulls the container so later
        // pushes are queued.
        childContainer?.removeAllViews()
        childContainer = null
    }

    private fun addChildView(view: View) {
        childContainer?.addView(view)
    }

    companion object {
        fun newInstance(): NavModal {
            return NavModal()
        }
    }
}
