/*
 * Bottom action sheet that wraps caller content in a container with an optional title bar and a
 * close button. Callers configure it through chained setters before it is shown, because
 * onCreateView reads those fields once, when it builds the view. Content comes either from a
 * supplied view or from a layout id, and the supplied view wins when both are set. After the first
 * layout pass, onGlobalLayout makes the dialog window transparent, bottom-aligned, full width and
 * animated, then unregisters itself so this setup runs once.
 */
package com.dornevik.kdt.wsc.order.ui.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dornevik.kdt.wsc.order.R
import com.youzan.yzimg.YzImgView

/**
 * ActionSheet Dialog used to show bottom action dialog
 */
class RoundCommonActionSheet : DialogFragment(), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Set in onCreateView; onGlobalLayout relies on it to unregister the layout listener.
     */
    private lateinit var mContainerView: View

    /**
     * Zero means no layout to inflate; it is used only when no view was supplied through
     * setAddView.
     */
    private var mLayoutId = 0
    private var mListener: CloseClickListener? = null
    private var mLeftLabel: String? = null
    private var mTitle: String? = null
    private var mRightLabel: String? = null
    /**
     * Takes precedence over mLayoutId in onCreateView.
     */
    private var mAddView: View? = null

    private var showTitleBar = true
    private lateinit var mTitleBar: RelativeLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContainerView = inflater.inflate(R.layout.wsc_order_round_common_action_sheet, container, false)
        // Window setup waits until the view has been laid out; the listener removes itself in
        // onGlobalLayout.
        mContainerView.viewTreeObserver.addOnGlobalLayoutListener(this)
        mTitleBar = mContainerView.findViewById(R.id.rl_title_bar)
        val mTvLeft: YzImgView = mContainerView.findViewById(R.id.iv_close)
        val mTvTitle: TextView = mContainerView.findViewById(R.id.tv_title)
        // Passes this fragment to the listener; the sheet does not dismiss itself here, so closing
        // is up to the listener.
        mTvLeft.setOnClickListener {
            mListener?.onClickClose(this)
        }
        mTvTitle.text = mTitle
        mTitleBar.visibility = if (showTitleBar) View.VISIBLE else View.GONE
        val mLinear: LinearLayout = mContainerView.findViewById(R.id.ll_container)
        if (mAddView != null) {
            // The supplied view is detached from any earlier parent, because Android refuses to
            // add a view that still has a parent, which matters when the same view is reused
            // across showings.
            val parent: ViewGroup? = mAddView?.parent as? ViewGroup
            parent?.removeView(mAddView)
            mLinear.addView(mAddView)
        } else if (mLayoutId != 0) {
            // Inflated with the container only for its layout parameters and not attached to it,
            // then added to the inner LinearLayout.
            val inflatedView = inflater.inflate(mLayoutId, container, false)
            mLinear.addView(inflatedView)
        }
        return mContainerView
    }

    override fun onGlobalLayout() {
        // The attributes are edited here and written back at the end, which is what applies the
        // new gravity and width.
        val window = dialog!!.window
        val wavl = window.attributes
        dialog!!.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        wavl.gravity = Gravity.BOTTOM
        dialog!!.window.setWindowAnimations(R.style.yzwidget_action_sheet_anim)
        wavl.width = WindowManager.LayoutParams.MATCH_PARENT
        // Unregistering keeps the window setup from repeating on later layout passes.
        mContainerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Writing the attributes back applies the bottom gravity and full width set above.
        dialog!!.window.attributes = wavl
    }

    /**
     * Setters return this so calls can be chained; because the fields are read only in
     * onCreateView, a change made after the view exists does not show until the view is rebuilt.
     */
    fun setAddView(view: View): RoundCommonActionSheet {
        mAddView = view
        return this
    }

    fun setLayoutId(mLayoutId: Int): RoundCommonActionSheet {
        this.mLayoutId = mLayoutId
        return this
    }

    fun setLeftLabel(label: String): RoundCommonActionSheet {
        mLeftLabel = label
        return this
    }

    fun setListener(listener: CloseClickListener): RoundCommonActionSheet {
        mListener = listener
        return this
    }

    fun setRightLabel(Label: String): RoundCommonActionSheet {
        mRightLabel = Label
        return this
    }

    fun setTitle(title: String): RoundCommonActionSheet {
        mTitle = title
        return this
    }

    /**
     * set whether show the top TitleBar
     */
    fun showTitleBar(visible: Boolean): RoundCommonActionSheet {
        // Read only in onCreateView, where false hides the title bar and with it the close button.
        this.showTitleBar = visible
        return this
    }


    /**
     * 关闭ActionSheet监听 事件
     */
    interface CloseClickListener {
        /**
         * Called when the close button is clicked
         */
        fun onClickClose(dialog: DialogFragment)
    }

    companion object {
        /**
         * Fragment tag string for callers that show this sheet.
         */
        const val TAG = "RoundCommonActionSheet"

        /**
         * Plain constructor call; all configuration is done through the chained setters
         * afterwards.
         */
        fun newInstance(): RoundCommonActionSheet {
            return RoundCommonActionSheet()
        }
    }
}
