/*
 * Shows a dialog anchored to the bottom of the screen. Its body is either a caller-supplied view
 * or a view inflated from a layout id, placed inside a shared container layout. Callers chain the
 * setters on a new instance and then call show. onCreateView reads the stored content, and a
 * one-time layout callback then makes the dialog window full-width, transparent and animated,
 * pinned to the bottom.
 */
package com.youzan.mobile.privacypolicytool.ui.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.youzan.mobile.privacypolicytool.R

class PirvacyActionSheet : DialogFragment(), ViewTreeObserver.OnGlobalLayoutListener {
    private var actionBarListener: ActionBarClickListener? = null
    private var layoutResId: Int = 0
    private var extraView: View? = null
    /**
     * Root of the inflated sheet. It is assigned in onCreateView and read in onGlobalLayout, which
     * can only run after that assignment because the listener is registered there.
     */
    private lateinit var mContainerView: View
    private var titleBarVisible = true

    interface ActionBarClickListener {
    }

    companion object {
        fun newInstance(): PirvacyActionSheet {
            return PirvacyActionSheet()
        }
    }

    fun setActionBarListener(listener: ActionBarClickListener): PirvacyActionSheet {
        this.actionBarListener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mContainerView = inflater.inflate(R.layout.privacy_sdk_common_action_sheet, container, false)
        // Window settings are applied on the first layout pass, and the listener removes itself so
        // they run only once.
        mContainerView.viewTreeObserver.addOnGlobalLayoutListener(this)

        val containerLayout = mContainerView.findViewById<LinearLayout>(R.id.ll_container)
        when {
            // A supplied view wins over a layout id, and 0 means no layout id, so with neither set
            // the container stays empty.
            null != extraView -> {
                (extraView?.parent as? ViewGroup)?.removeView(extraView)
                // The view is first detached from any previous parent, because a View that already
                // has a parent cannot be added to another ViewGroup.
                containerLayout.addView(extraView)
            }
            0 != layoutResId -> {
                val contentView = inflater.inflate(layoutResId, container, false)
                containerLayout.addView(contentView)
            }
        }
        return mContainerView
    }

    override fun onGlobalLayout() {
        val dlgWnd = dialog.window
        val lp = dlgWnd.attributes
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        lp.gravity = Gravity.BOTTOM
        dialog.window!!.setWindowAnimations(R.style.yzwidget_action_sheet_anim)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        mContainerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Reassigning the attributes is what applies the gravity and width edits made to lp above.
        dialog.window!!.attributes = lp
    }

    fun setAddView(view: View): com.youzan.mobile.privacypolicytool.ui.widget.PirvacyActionSheet {
        this.extraView = view
        return this
    }

    /**
     * Any exception from the base show is caught and dropped, so a failed show leaves no sheet and
     * raises nothing to the caller.
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
        }
    }

    fun showTitleBar(visible: Boolean): PirvacyActionSheet {
        this.titleBarVisible = visible
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
