/*
 * Shows an address picker in a bottom sheet dialog, slides its content up on show and down on
 * dismiss, and hands the picked address to a caller-set listener. Callers set the listener and
 * address list first, then call show, showNow or showFromManager. The address list reaches the
 * picker view in onViewCreated. Three flags (showing, dismissed, animating) gate show and dismiss,
 * so repeated calls during a transition do nothing. The sheet behavior is fetched after layout,
 * made non-hideable with the screen height as peek height, and any drag is forced back to
 * collapsed.
 */
package com.youzan.retail.ui.widget.addresspicker

import com.youzan.wantui.widget.addresspicker.Address
import com.youzan.wantui.widget.addresspicker.AddressPickerView

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialogFragment
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.youzan.retail.ui.R
import com.youzan.wantui.util.DensityUtil
import com.youzan.retail.ui.util.interpolator.BezierInterpolator

/**
 * 填写地址的Bottom sheet 弹窗
 */
class AddressPickerSheetFragment : BottomSheetDialogFragment(), AddressPickerView.OnAddressPickerListener {

    /**
     * Receives the picked address once dismiss has started; when null, picks are not forwarded.
     */
    private var listener: AddressPickerView.OnAddressPickerListener? = null
    /**
     * Read only in onViewCreated, so it must be set before the sheet is shown to reach the picker.
     */
    private var addresses: List<Address>? = null
    /**
     * True from show until dismiss begins; the animator callbacks also read it to decide whether
     * enter or exit frames apply.
     */
    @Volatile
    private var showing: Boolean = false
    /**
     * True only while the exit animation runs, blocking another show or dismiss until
     * super.dismiss is reached.
     */
    private var dismissed: Boolean = false
    /**
     * Set on show and cleared on the last enter frame, so dismiss is ignored while the sheet is
     * entering.
     */
    private var animating: Boolean = false

    /**
     * Assigned in the block posted from onViewCreated and stays null before that runs.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Used as the fragment tag in showNow and showFromManager in place of any tag the caller
     * passes.
     */
    private val tag = AddressPickerSheetFragment::class.java.simpleName
    /**
     * Distance in pixels the content slides in and out (416 dp); context must be attached on first
     * access.
     */
    private val contentHeightLazy = lazy {
        DensityUtil.dp2px(context!!, 416.0)
    }
    /**
     * Screen height in pixels, used as the peek height so the collapsed sheet shows at full
     * height.
     */
    private val screenHeightLazy = lazy {
            val metrics = DisplayMetrics()
            val windowManager = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(metrics)
            metrics.heightPixels
    }

    /**
     * Milliseconds for both the enter and the exit animation.
     */
    private val animationDuration = 200L

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Make the sheet's parent container transparent
        val control = (view?.parent as? View)
        control?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.yzwidget_transparent))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.yzwidget_BottomDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.yzwidget_address_picker_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Close button and background layer both go through the animated dismiss below.
        view.findViewById<FrameLayout>(R.id.address_picker_close).run {
            setOnClickListener {
                dismiss()
            }
        }
        view.findViewById<LinearLayout>(R.id.address_bg).run {
            setOnClickListener {
                dismiss()
            }
        }
        // Posted so the parent already holds the CoordinatorLayout params that carry the sheet
        // behavior.
        view.post {
            (this@AddressPickerSheetFragment.view!!.parent as? View)?.layoutParams.let { layoutParams ->
                (layoutParams as? CoordinatorLayout.LayoutParams)?.getBehavior().let { behavior ->
                    if (behavior is BottomSheetBehavior<*>) {
                        bottomSheetBehavior = behavior as BottomSheetBehavior<View>
                        with(bottomSheetBehavior!!) {
                            // Not hideable, so the sheet cannot be swiped away.
                            isHideable = false
                            setBottomSheetCallback(bottomSheetCallback)
                            peekHeight = getScreenHeight()
                        }
                    }
                }
            }
        }
        view.findViewById<AddressPickerView>(R.id.address_picker)?.run {
            setOnAddressPickerListener(this@AddressPickerSheetFragment)
        }
        view.findViewById<AddressPickerView>(R.id.address_picker)?.run {
            setAddressDatas(addresses)
        }
        // Back press and outside touches do not close the dialog; only close, background or a pick
        // do.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)

    }

    /**
     * Routed through showNow so the view exists at once and the enter animation can reach it.
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        showNow(manager, tag)
    }

    override fun showNow(manager: FragmentManager?, tag: String?) {
        // A second show while the first enter animation runs finds animating true and is ignored.
        if (!showing && !dismissed && !animating) {
            showing = true
            animating = true
            super.showNow(manager, this.tag)
            // The view exists after showNow, so the content can be moved off screen before
            // animating.
            playEnterAnimation()
        }
    }

    override fun dismiss() {
        // Dismiss during the enter animation, or while an exit is already running, does nothing.
        if (showing && !dismissed && !animating) {
            showing = false
            dismissed = true
            // dismissed is reset before super.dismiss so the fragment can be shown again later.
            animateOut {
                dismissed = false
                super.dismiss()
            }
        }
    }

    /**
     * The listener is called right after the exit animation starts, not after it ends.
     */
    override fun onAddressPicked(selectedAddress: List<Address>) {
        dismiss()
        listener?.onAddressPicked(selectedAddress)
    }

    fun setListener(listener: AddressPickerView.OnAddressPickerListener?) {
        this.listener = listener
    }

    fun setAddresses(addresses: List<Address>?) {
        this.addresses = addresses
    }

    fun showFromManager(manager: FragmentManager) {
        showNow(manager, tag)
    }

    private fun playEnterAnimation() {
        translateAndRun {
            startEnterAnimation()
        }
    }

    private fun startEnterAnimation() {
        view!!.findViewById<LinearLayout>(R.id.address_bg)?.run {
            visibility = View.VISIBLE
        }
        view!!.findViewById<LinearLayout>(R.id.address_root)?.run {
            visibility = View.VISIBLE
        }
        // Progress runs from 0 to 1 over 200 ms on an ease-out curve.
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.interpolator = BezierInterpolator(
                0.0f, 0.0f, 0.58f, 1f)
        valueAnimator.addUpdateListener {
            val value = it.animatedValue as? Float ?: 0f
            if (showing) {
                view?.findViewById<LinearLayout>(R.id.address_bg)?.background?.run {
                    // Background alpha follows progress but is capped at 0.48, at most 122 of 255.
                    alpha = (Math.min(value, 0.48f) * 255).toInt()
                }

                view?.findViewById<LinearLayout>(R.id.address_root)?.run {
                    // Scales the current offset by (1 - value) each frame; for frames at 0.5 then
                    // 1.0, an offset of 1000 px becomes 500, then 0.
                    translationY = (view?.findViewById<LinearLayout>(R.id.address_root)?.translationY ?: 0f) * (1 - value)
                }
            }

            // Only the final frame clears animating, which lets dismiss run afterwards.
            if (value >= 1f) {
                animating = false
            }
        }
        valueAnimator.duration = animationDuration
        valueAnimator.start()
    }

    private fun animateOut(function: () -> Unit) {
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        // Remaining distance to the fully hidden offset; content at rest with a 1000 px content
        // height moves 1000 px.
        val yDelta = getContentHeight() - (view?.findViewById<LinearLayout>(R.id.address_root)?.translationY ?: 0f)
        val startY = view?.findViewById<LinearLayout>(R.id.address_root)?.translationY ?: 0f
        // Ease-in curve for the exit.
        valueAnimator.interpolator = BezierInterpolator(0.42f, 0f, 1f, 1f)
        valueAnimator.addUpdateListener {
            // Frames act only while showing is false, which dismiss sets before starting.
            if (!showing) {
                val value = it.animatedValue as? Float ?: 0f
                view?.findViewById<LinearLayout>(R.id.address_root)?.translationY = startY + yDelta * value
                // On the last frame both layers are hidden and the callback removes the dialog.
                if (value >= 1f) {
                    view?.findViewById<LinearLayout>(R.id.address_bg)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.address_root)?.visibility = View.GONE
                    function()
                }
            }
        }
        valueAnimator.duration = animationDuration
        valueAnimator.start()
    }

    /**
     * Puts the content one content height below rest, then runs the callback at once.
     */
    private fun translateAndRun(function: () -> Unit) {
        view?.findViewById<LinearLayout>(R.id.address_root)?.run {
            translationY = getContentHeight().toFloat()
        }
        function()
    }

    private fun getContentHeight() = contentHeightLazy.value

    private fun getScreenHeight() = screenHeightLazy.value

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Any drag is answered by forcing the collapsed state, so the sheet cannot be dragged.
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

}
