/*
 * A dialog fragment that shows a title bar, made of a cancel label, a title and a complete label,
 * above a content area, with its window pinned to the top or bottom edge. The chaining setters
 * only store values and return the same instance. onCreateView reads those values, so they must be
 * set before the view is created to take effect. onCreateView inflates the shell, binds labels and
 * click callbacks, inserts either the added view or an inflated layout, and then calls
 * updateWindow to style the dialog window.
 */
package com.youzan.retail.ui.widget

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.retail.ui.R
import com.youzan.retail.ui.YzDialogFragment

/**
 * @use
 *  1. add ActionBarClickListener
 *  2. show it
 */

open class CommonActionSheet : YzDialogFragment() {

    /**
     * 0 means no layout; it is used only when addedView is null.
     */
    private var layoutResId: Int = 0

    /**
     * Takes precedence over layoutResId.
     */
    private var addedView: View? = null

    private var title: String? = null

    private var rightLabel: String? = null

    private var leftLabel: String? = null

    private var titleBarVisible: Boolean = true

    private var direction = Direction.FROM_BOTTOM

    private lateinit var mContainerView: View

    /**
     * When this is null, both labels ignore clicks.
     */
    private var clickListener: ActionBarClickListener? = null

    private lateinit var mTitleBar: RelativeLayout


    interface ActionBarClickListener {
        fun onCancelClick(dialog: DialogFragment)

        fun onCompleteClick(dialog: DialogFragment)
    }

    enum class Direction {
        FROM_TOP,
        FROM_BOTTOM
    }

    /**
     * Relies on the dialog already existing when onCreateView runs. The transparent background and
     * zero decor padding, combined with MATCH_PARENT width, let the sheet span the full screen
     * width.
     */
    private fun updateWindow() {
        val win = dialog.window
        val params = win.attributes

        dialog.window.setBackgroundDrawable(ColorDrawable(0))
        dialog.window.decorView.setPadding(0, 0, 0, 0)

        if (direction == Direction.FROM_BOTTOM) {
            dialog.window.setWindowAnimations(R.style.yzwidget_action_sheet_anim)
            params.gravity = Gravity.BOTTOM
        } else {
            dialog.window.setWindowAnimations(R.style.yzwidget_action_sheet_anim_top)
            params.gravity = Gravity.TOP
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT

        // The edited params are assigned back so the window applies the new gravity and width.
        dialog.window.attributes = params
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContainerView = inflater.inflate(R.layout.yzwidget_common_action_sheet, container, false)
        mTitleBar = mContainerView.findViewById(R.id.rl_title_bar) as RelativeLayout
        val mCanTv = mContainerView.findViewById(R.id.tv_cancel) as TextView
        val mComplete = mContainerView.findViewById(R.id.tv_complete) as TextView
        val mTitleTv = mContainerView.findViewById(R.id.tv_title) as TextView
        // The sheet does not dismiss itself. It passes itself to the listener, which must dismiss
        // it if needed.
        mCanTv.setOnClickListener {
            view ->
            clickListener?.onCancelClick(this)
        }
        mCanTv.text = leftLabel
        mTitleTv.text = title
        mComplete.text = rightLabel
        mTitleBar.visibility = if (titleBarVisible) View.VISIBLE else View.GONE
        mComplete.setOnClickListener { view ->
            clickListener?.onCompleteClick(this)
        }
        val llContainer = mContainerView.findViewById(R.id.ll_container) as LinearLayout
        if (addedView != null) {
            // A view can have only one parent. Detaching it from its previous parent lets the same
            // view be shown again when the view is recreated, instead of addView throwing.
            val parent = addedView!!.parent
            if (parent != null && parent is ViewGroup) {
                parent.removeView(addedView)
            }
            llContainer.addView(addedView)
        } else if (layoutResId != 0) {
            // Inflated without attaching to container, then added to the content area.
            llContainer.addView(inflater.inflate(layoutResId, container, false))
        }
        updateWindow()
        return mContainerView
    }

    fun setAddView(view: View): CommonActionSheet {
        this.addedView = view
        return this
    }

    fun setLeftLabel(label: String): CommonActionSheet {
        this.leftLabel = label
        return this
    }

    /**
     * Like the other setters, this only stores the value; it is read the next time onCreateView
     * runs.
     */
    fun setRightLabel(Label: String): CommonActionSheet {
        this.rightLabel = Label
        return this
    }

    fun setTitle(title: String): CommonActionSheet {
        this.title = title
        return this
    }

    fun showTitleBar(visible: Boolean): CommonActionSheet {
        this.titleBarVisible = visible
        return this
    }

    fun setClickListener(listener: ActionBarClickListener): CommonActionSheet {
        clickListener = listener
        return this
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Returns a sheet with default values: title bar visible, no labels and no listener.
         */
        fun newInstance(): CommonActionSheet {
            return CommonActionSheet()
        }
    }
}
