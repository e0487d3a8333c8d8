/*
 * Shows an address picker in a bottom sheet dialog and moves its content in and out with its own
 * 200 ms animators instead of the sheet's drag. The showing, dismissing and entering flags gate
 * showNow and dismiss, so a repeated show, or a dismiss during the enter animation, is ignored.
 * onViewCreated routes close and backdrop taps to dismiss and passes the stored address list to
 * the picker view, with this fragment as its listener. After layout it takes the sheet's
 * BottomSheetBehavior and pins it. setAddresses must run before the view is created for the list
 * to reach the picker.
 */
package com.youzan.wantui.widget.addresspicker

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialogFragment
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.youzan.wantui.R
import com.youzan.wantui.util.DensityUtil
import com.youzan.wantui.util.interpolator.BezierInterpolator
import kotlinx.android.synthetic.main.yzwidget_address_picker_fragment.*

class AddressPickerSheetFragment : BottomSheetDialogFragment(), AddressPickerView.OnAddressPickerListener {

    // Receives picks forwarded by onAddressPicked, after the exit animation has been requested.
    private var listener: AddressPickerView.OnAddressPickerListener? = null
    private var addresses: List<Address>? = null

    /** 是否正在显示或显示中 */
    @Volatile
    private var showing = false

    /** 是否正在消失中 */
    private var dismissing = false

    /** 是否显示的动画是否正在播放 */
    private var entering = false

    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private val tag = AddressPickerSheetFragment::class.java.simpleName
    // Offset in pixels that hides the content below its place: the enter animation starts from it
    // and the exit animation ends at it.
    private val contentHeight by lazy {
        DensityUtil.dipToPx(context!!, 416.0)
    }
    // Used as the peek height, so the collapsed state shows the whole sheet.
    private val screenHeight by lazy {
        val wm = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        dm.heightPixels
    }

    private val animDuration = 200L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //set fragment style
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.yzwidget_BottomDialogStyle)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.yzwidget_address_picker_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // set the parent's background transparent
        (view?.parent as? View)?.setBackgroundColor(ContextCompat.getColor(context!!,
                R.color.yzwidget_transparent))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        address_picker_close.setOnClickListener {
            this@AddressPickerSheetFragment.dismiss()
        }

        address_bg.setOnClickListener {
            this@AddressPickerSheetFragment.dismiss()
        }

        // Deferred until the view is attached to the sheet container, whose CoordinatorLayout
        // params hold the BottomSheetBehavior.
        view.post {
            val parent = getView()!!.parent
            val params = (parent as? View)?.layoutParams
            (params as? CoordinatorLayout.LayoutParams)?.behavior?.let {
                if (it is BottomSheetBehavior<*>) {
                    @Suppress("UNCHECKED_CAST")
                    bottomSheetBehavior = it as BottomSheetBehavior<View>
                    bottomSheetBehavior?.isHideable = false
                    bottomSheetBehavior?.setBottomSheetCallback(bottomSheetCallback)
                    // With a full-screen peek height, no hiding, and the callback below resetting
                    // drags to collapsed, the user cannot drag the sheet away.
                    bottomSheetBehavior?.peekHeight = screenHeight
                }
            }

        }

        address_picker?.apply {
            setOnAddressPickerListener(this@AddressPickerSheetFragment)
        }
        address_picker?.apply {
            setAddressDatas(addresses)
        }
        // The dialog's own cancelling is turned off so that back presses and outside touches
        // cannot skip the animated dismiss.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        showNow(manager, tag)
    }

    override fun showNow(manager: FragmentManager?, tag: String?) {
        // The tag argument is not used; super.showNow receives this fragment's class simple name.
        if (!showing && !dismissing && !entering) {
            showing = true
            entering = true
            super.showNow(manager, this.tag)
            enterWithAnimation()
        }
    }

    private fun enterWithAnimation() {
        positionThenRun {
            animateEnter()
        }
    }

    override fun dismiss() {
        // A tap on close or on the backdrop during the first 200 ms, while entering is still true,
        // does nothing.
        if (!showing || dismissing || entering) {
            return
        }
        showing = false
        dismissing = true
        animateExit {
            dismissing = false
            // The real dismissal runs only after the exit animation has hidden the views.
            super.dismiss()
        }
    }

    fun setAddresses(addresses: List<Address>?) {
        this.addresses = addresses
    }

    // If the enter animation is still running, dismiss returns early, but the listener is still
    // notified.
    override fun onAddressPicked(selectedAddress: List<Address>) {
        dismiss()
        listener?.onAddressPicked(selectedAddress)
    }

    fun setOnAddressPickerListener(listener: AddressPickerView.OnAddressPickerListener?) {
        this.listener = listener
    }

    private fun positionThenRun(action: () -> Unit) {
        // Safe calls: if address_root is null, no offset is set, but the action still runs.
        address_root?.translationY = contentHeight.toFloat()
        action()
    }

    fun showWithTag(manager: FragmentManager) {
        showNow(manager, tag)
    }

    private fun animateExit(action: () -> Unit) {
        val alphaAnimator = ValueAnimator.ofFloat(0F, 1F)
        // Distance from the current offset down to contentHeight; e.g. at translation 0 with
        // contentHeight 1248 px, the content slides from 0 to 1248.
        val animDistance = contentHeight - (address_root?.translationY
                ?: 0f)
        val startY = address_root?.translationY ?: 0f
        alphaAnimator.interpolator = BezierInterpolator(0.42f, 0.0f, 1.0f, 1.0f)
        alphaAnimator.addUpdateListener {
            if (showing) {
                return@addUpdateListener
            }
            val progress = (it?.animatedValue ?: 0f) as Float
            address_root?.translationY = startY + animDistance * progress
            // Only the final frame hides both views and runs the completion action.
            if (progress < 1f) {
                return@addUpdateListener
            } else {
                address_bg?.visibility = View.GONE
                address_root?.visibility = View.GONE
                action()
            }
        }
        alphaAnimator.duration = animDuration
        alphaAnimator.start()
    }

    private fun animateEnter() {
        address_bg.visibility = View.VISIBLE
        address_root.visibility = View.VISIBLE
        val sValueAnimator = ValueAnimator.ofFloat(0F, 1F)
        sValueAnimator.interpolator = BezierInterpolator(0.0f, 0.0f, 0.58f, 1.0f)
        sValueAnimator.addUpdateListener {
            val progress = (it?.animatedValue ?: 0f) as Float
            if (showing) {
                address_bg?.apply {
                    // The backdrop alpha stops rising at 0.48 × 255 = 122.
                    background?.alpha = (Math.min(progress, .48f) * 255).toInt()
                }
                address_root?.apply {
                    // This scales the current offset, not the starting one, so the motion
                    // compounds: from 1248, a frame at progress 0.5 gives 624 and a later frame at
                    // 0.75 gives 156. Progress 1 always yields 0.
                    this.translationY = address_root?.translationY?.times((1 - progress))
                            ?: 0f
                }
            }
            if (progress < 1) {
                return@addUpdateListener
            }
            // Clearing this only on the final frame is what unblocks dismiss.
            entering = false
        }
        sValueAnimator.duration = animDuration
        sValueAnimator.start()
    }

    private val bottomSheetCallback =
            object : BottomSheetBehavior.BottomSheetCallback() {
                // Any drag is put straight back to the collapsed state, which keeps the sheet
                // fixed in place.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Put the sheet back to collapsed as soon as the user starts dragging it
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
