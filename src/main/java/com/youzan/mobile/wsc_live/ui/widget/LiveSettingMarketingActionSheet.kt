/*
 * Shows a dialog anchored to the bottom of the screen, with an optional title bar, a close button
 * and a content area supplied by the caller. Callers configure it through chained setters before
 * it is shown. onCreateView reads those fields when it inflates the shared sheet layout, and
 * places either the supplied view or a view inflated from layoutResId into the container. A
 * one-shot global layout listener then restyles the dialog window to full width, with a
 * transparent background and a sheet animation.
 */
package com.youzan.mobile.wsc_live.ui.widget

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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.youzan.mobile.wsc_live.R

class LiveSettingMarketingActionSheet : DialogFragment(), ViewTreeObserver.OnGlobalLayoutListener {

    interface ActionBarClickListener {
        fun onClickClose(dialog: DialogFragment)
    }

    private var listener: ActionBarClickListener? = null

    /**
     * Consulted only when no addedView is set; 0 means there is nothing to inflate.
     */
    private var layoutResId = 0
    private var addedView: View? = null
    private var title: String? = null
    private var titleBarVisible = true
    private lateinit var mTitleBar: RelativeLayout
    private lateinit var mContainerView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContainerView = inflater.inflate(R.layout.live_common_action_sheet, container, false)
        // Window styling waits for the first layout pass, and onGlobalLayout removes this listener
        // so the styling runs only once.
        mContainerView.viewTreeObserver.addOnGlobalLayoutListener(this)
        mTitleBar = mContainerView.findViewById(R.id.rl_title_bar)
        // The sheet never dismisses itself here; closing is left to the listener, which receives
        // this fragment.
        mContainerView.findViewById<ImageView>(R.id.image_close).setOnClickListener { listener?.onClickClose(this) }
        mContainerView.findViewById<TextView>(R.id.tv_title).text = title
        mTitleBar.visibility = if (titleBarVisible) View.VISIBLE else View.GONE
        val contentLayout = mContainerView.findViewById<LinearLayout>(R.id.ll_container)
        if (addedView != null) {
            (addedView?.parent as? ViewGroup)?.removeView(addedView)
            contentLayout.addView(addedView)
        } else if (layoutResId != 0) {
            val view = inflater.inflate(layoutResId, container, false)
            contentLayout.addView(view)
        }
        return mContainerView
    }

    override fun onGlobalLayout() {
        val dialog = dialog
        // Assumes the fragment is shown as a dialog; the !! calls throw if the dialog or its
        // window is null.
        val params = dialog!!.window!!.attributes

        dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        params.gravity = Gravity.BOTTOM
        dialog.getWindow()!!.setWindowAnimations(R.style.yzwidget_action_sheet_anim)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        // Removed here so the window attributes are reapplied only once, not on every later layout
        // pass.
        mContainerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Writing the attributes back is what applies the gravity and width changes made above.
        dialog.window!!.attributes = params
    }

    /**
     * Each setter returns this so calls can be chained, and a setter takes effect only if it is
     * called before onCreateView reads the fields.
     */
    fun setAddView(view: View): LiveSettingMarketingActionSheet {
        addedView = view
        return this
    }

    fun setTitle(title: String): LiveSettingMarketingActionSheet {
        this.title = title
        return this
    }

    fun showTitleBar(visible: Boolean): LiveSettingMarketingActionSheet {
        this.titleBarVisible = visible
        return this
    }

    fun setListener(listener: ActionBarClickListener): LiveSettingMarketingActionSheet {
        this.listener = listener
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): LiveSettingMarketingActionSheet {
            return LiveSettingMarketingActionSheet()
        }
    }


}
