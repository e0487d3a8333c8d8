/*
 * Shows a dialog sheet with a title bar and a content area, configured through chained setters
 * that only store values in fields. onCreateView reads those fields, so they must be set before
 * the view is created. It fills the title bar and puts either a supplied view or an inflated
 * layout into the container. It then calls applyWindowAttributes to place and animate the window
 * by direction. Title-bar clicks go to an optional ActionBarClickListener.
 */
package com.youzan.wantui.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.wantui.R
import com.youzan.wantui.YzDialogFragment

open class CommonActionSheet : YzDialogFragment() {

    private var contentLayoutId: Int = 0
    private var addView: View? = null
    private var leftLabel: String? = null
    private var rightLabel: String? = null
    private var title: String? = null
    private var titleBarVisible = true
    private var titleDividerVisible = true
    private var actionBarClickListener: ActionBarClickListener? = null
    /**
     * Only read in mode 2, where it shows or hides the back icon.
     */
    private var backVisible = false
    /**
     * Any value other than 2, including this default, keeps the text labels in the title bar.
     */
    private var mode = 1
    private var direction = Direction.FROM_BOTTOM
    private var containerView: View? = null
    private var titleBar: RelativeLayout? = null


    companion object {
        fun newInstance(): CommonActionSheet {
            return CommonActionSheet()
        }
    }

    /**
     * Called from onCreateView, so it relies on the dialog and its window already existing at that
     * point.
     */
    private fun applyWindowAttributes() {
        val dialog = dialog
        val window = dialog.window
        val attributes = window!!.attributes
        // A transparent background and zero decor padding let the inflated layout reach the window
        // edges.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.decorView.setPadding(0, 0, 0, 0)
        // Top and bottom sheets take the full width and side sheets the full height; FROM_TOP is
        // handled by the else branch.
        when (direction) {
            Direction.FROM_BOTTOM -> {
                dialog!!.window!!.setWindowAnimations(R.style.yzwidget_action_sheet_anim)
                attributes!!.gravity = Gravity.BOTTOM
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            Direction.FROM_LEFT -> {
                dialog!!.window!!.setWindowAnimations(R.style.yzwidget_action_sheet_anim_from_left)
                attributes!!.gravity = Gravity.START
                attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            Direction.FROM_RIGHT -> {
                dialog!!.window!!.setWindowAnimations(R.style.yzwidget_action_sheet_anim_from_right)
                attributes!!.gravity = Gravity.END
                attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            else -> {
                dialog.window!!.setWindowAnimations(R.style.yzwidget_action_sheet_anim_top)
                attributes!!.gravity = Gravity.TOP
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        // The changed attributes are written back so the window applies the new gravity and size.
        window.attributes = attributes

    }

    fun setTitleDividerVisible(visible:Boolean):CommonActionSheet{
        titleDividerVisible = visible
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching, since the fragment machinery adds the returned view itself.
        containerView = inflater.inflate(R.layout.yzwidget_common_action_sheet, container, false)
        titleBar = containerView!!.findViewById(R.id.rl_title_bar) as RelativeLayout
        val titleDivider = containerView!!.findViewById(R.id.title_divider) as View
        val tvLeft = containerView!!.findViewById(R.id.tv_cancel) as TextView
        val rlLeft = containerView!!.findViewById(R.id.rl_left) as RelativeLayout
        val rlRight = containerView!!.findViewById(R.id.rl_right) as RelativeLayout
        val tvRight = containerView!!.findViewById(R.id.tv_complete) as TextView
        val title = containerView!!.findViewById(R.id.tv_title) as TextView
        val ivBack = containerView!!.findViewById(R.id.iv_back) as ImageView
        val ivClose = containerView!!.findViewById(R.id.iv_close) as ImageView

        // Mode 2 shows icon buttons instead of the text labels
        if (mode == 2) {
            tvRight.visibility = View.GONE
            tvLeft.visibility = View.GONE
            ivClose.visibility = View.VISIBLE
            ivBack.visibility = if (backVisible) View.VISIBLE else View.GONE
        } else {
            tvRight.visibility = View.VISIBLE
            tvLeft.visibility = View.VISIBLE
            ivClose.visibility = View.GONE
        }
        // Clicks on the left area do nothing without a listener; the listener gets this sheet as
        // its DialogFragment argument.
        rlLeft.setOnClickListener { if (null != actionBarClickListener) actionBarClickListener!!.onLeftClick(this) }
        tvLeft!!.text = leftLabel
        title!!.text = this.title
        tvRight!!.text = rightLabel
        // Labels are null when no setter was called, which leaves the text views empty.
        titleBar!!.visibility = if (titleBarVisible) View.VISIBLE else View.GONE
        titleDivider!!.visibility = if (titleDividerVisible) View.VISIBLE else View.GONE

        rlRight.setOnClickListener { if (null != actionBarClickListener) actionBarClickListener!!.onRightClick(this) }
        val llContainer = containerView!!.findViewById(R.id.ll_container) as LinearLayout
        // Side sheets clear all container padding; other directions keep the layout's own padding.
        if (direction == Direction.FROM_LEFT || direction == Direction.FROM_RIGHT) llContainer.setPadding(0, 0, 0, 0)
        // A supplied view wins over contentLayoutId and is first removed from any old parent,
        // since a view that has a parent cannot be added again, as on a second onCreateView; with
        // neither set the container stays empty.
        addView?.let {
            (addView?.parent as? ViewGroup)?.removeView(addView)
            llContainer.addView(addView)
        }?: if (contentLayoutId != 0) inflater.inflate(contentLayoutId, llContainer) else null
        applyWindowAttributes()
        return containerView!!
    }

    /**
     * Stored only; it is used when onCreateView next runs.
     */
    fun setAddView(addView: View):CommonActionSheet {
        this.addView = addView
        return this
    }

    fun setLeftLabel(label: String):CommonActionSheet {
        leftLabel = label
        return this
    }

    fun setRightLabel(label: String):CommonActionSheet {
        rightLabel = label
        return this
    }

    fun setTitle(title: String):CommonActionSheet {
        this.title = title
        return this
    }

    fun showTitleBar(visible: Boolean):CommonActionSheet {
        titleBarVisible = visible
        return this
    }

    fun setActionBarClickListener(clickListener: ActionBarClickListener):CommonActionSheet {
        this.actionBarClickListener = clickListener
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Chooses the window gravity and the enter and exit animation in applyWindowAttributes.
     */
    enum class Direction {
        FROM_TOP,
        FROM_BOTTOM,
        FROM_LEFT,
        FROM_RIGHT,
    }

    /**
     * Both callbacks receive this sheet, so the listener can act on the dialog that was clicked.
     */
    interface ActionBarClickListener {
        fun onLeftClick(dialog: DialogFragment)

        fun onRightClick(dialog: DialogFragment)
    }
}
