/*
 * Shows a borderless, undimmed dialog as a popup placed at a screen point given in its arguments,
 * with a triangle marker pointing at that point and a child fragment as its body. onCreate finds
 * or builds the child fragment from a class name and argument bundle and reads the fill color.
 * onCreateDialog sets up a transparent window anchored at the top left. onViewCreated tints the
 * body and triangle and waits for the first global layout, when updateLayoutPosition moves the
 * window and triangle using measured widths.
 */
package yz.rqg.ppdf

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RotateDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

import kotlinx.android.synthetic.main.fragment_pp_dialog.*

class PPDialogFragment : DialogFragment(), ViewTreeObserver.OnGlobalLayoutListener {

    // Fill for the body and triangle, read in onCreate so it is set before onViewCreated applies
    // it.
    private var backgroundColor: Int = 0
    // Pixel sizes from dimension resources, loaded in onActivityCreated before the first layout
    // uses them.
    private var triangleSize: Int = 0
    private var shadowMargin: Int = 0
    private var contentFragment: Fragment? = null
    // Called with the content fragment once its replace transaction is queued, if set.
    private var onFragmentReady: ((Fragment) -> Unit)? = null

    // Returns the top of the window's visible display frame, which updateLayoutPosition subtracts
    // to turn the screen Y into a window offset.
    private fun getStatusBarHeight(): Int {
        val rect = Rect()
        dialog.window.decorView.getWindowVisibleDisplayFrame(rect)
        return rect.top
    }

    // Centers the root view on the attach X, kept within the system display width: attach X 100
    // with a 400-pixel root gives x = -100, clamped to 0. The triangle's left margin then centers
    // it on the attach point: with a 40-pixel triangle, 100 - (0 + 20) = 80, kept between the
    // shadow margins.
    private fun updateLayoutPosition() {
        val attachX = arguments?.getInt("PP_ATTACH_X") ?: 0
        val attachY = arguments?.getInt("PP_ATTACH_Y") ?: 0

        var x = attachX - pp_root_view.width / 2
        // Also lifts the window by half the triangle size.
        val y = attachY - getStatusBarHeight() - triangleSize / 2
        // keep the dialog horizontally inside the screen
        if (x < 0) {
            x = 0
        } else if (x + pp_root_view.width > Resources.getSystem().displayMetrics.widthPixels) {
            x = Resources.getSystem().displayMetrics.widthPixels - pp_root_view.width
        }

        val window = dialog.window
        val wl = window.attributes
        wl.x = x
        wl.y = y
        window.attributes = wl
        var triX = attachX - (x + pp_triangle.width / 2)

        // keep the triangle inside the shadow margins of the root view
        if (triX < shadowMargin) {
            triX = shadowMargin
        } else if (triX + pp_triangle.width >
                pp_root_view.width - shadowMargin) {
            triX = pp_root_view.width - shadowMargin -
                    pp_triangle.width
        }

        val lp = pp_triangle.layoutParams as FrameLayout.LayoutParams
        lp.leftMargin = triX
        pp_triangle.layoutParams = lp
    }

    // Sets WRAP_CONTENT width on the view and every ancestor up the parent chain, then requests a
    // new layout so the window fits the content.
    protected fun wrapContentWidth(dialog: View?) {
        var view: View? = dialog
        while (view != null) {
            val layoutParams = view.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            view = view.parent as? View
        }
        dialog?.requestLayout()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        triangleSize = context!!.resources.getDimensionPixelSize(R.dimen.pp_triangle_size)
        shadowMargin = context!!.resources.getDimensionPixelSize(R.dimen.pp_shadow_margin)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        val contentClassName = args?.getString("PP_CONTENT_CLAZZ")
        try {
            // On recreation the child fragment manager already holds the restored fragment, so it
            // is reused rather than rebuilt.
            contentFragment = contentFragment ?: childFragmentManager.findFragmentById(R.id.content_container)
            if (contentFragment == null) {
                // Needs a no-argument constructor; any failure here, including a missing class
                // name, lands in the catch, which logs and dismisses.
                contentFragment = (javaClass.classLoader
                        .loadClass(contentClassName) as? Class<*>)?.newInstance() as Fragment?
                contentFragment!!.arguments = args?.getBundle("PP_CONTENT_ARGS")
            }
            backgroundColor = arguments!!.getInt("PP_BACKGROUND_COLOR")
            // The commit is asynchronous, so the content fragment's view may not exist yet when
            // onFragmentReady runs.
            childFragmentManager.beginTransaction()
                    .replace(R.id.content_container, contentFragment)
                    .commit()
            onFragmentReady?.invoke(contentFragment!!)
        } catch (e: Exception) {
            Log.e("PPDialogFragment", "onCreate ", e)
            this@PPDialogFragment.dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        val wl = window.attributes
        // Clearing the dim flag and setting a zero dim amount leave the screen behind undarkened;
        // color 0 gives a transparent background.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setBackgroundDrawable(ColorDrawable(0))
        wl.dimAmount = 0f
        // Top-left gravity makes wl.x and wl.y offsets from that corner, as updateLayoutPosition
        // assumes.
        wl.gravity = Gravity.TOP or Gravity.LEFT
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = wl
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_pp_dialog, container, false)

    override fun onGlobalLayout() {
        updateLayoutPosition()
        // Removing the listener makes positioning run once, after the first measured layout.
        content_container.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    // Runs in onStart, once the view is attached to the dialog, so the ancestors walked include
    // the window's own views.
    override fun onStart() {
        super.onStart()
        view?.let {
            wrapContentWidth(it)
        }
    }

    // Each safe cast skips tinting when a drawable is not of the expected type; the triangle color
    // goes to the gradient inside the rotated layer.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        content_container.viewTreeObserver.addOnGlobalLayoutListener(this)
        (content_container.background as? GradientDrawable)?.setColor(backgroundColor)

        (((pp_triangle.background as? LayerDrawable)
                ?.findDrawableByLayerId(R.id.shape_triangle) as? RotateDrawable)?.drawable as? GradientDrawable)
                ?.setColor(backgroundColor)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
