/*
 * Shows a bottom sheet dialog that hosts a PickerDataView, slides its content in and out with a
 * custom cubic easing, and passes the final selection to a caller-supplied listener. Callers set a
 * data loader and a select listener, then call showSheet or show; the picker view asks loadItems
 * for each level, and onSelectionFinished dismisses the sheet before invoking the listener. The
 * flags isShowing, isDismissing and isShown gate showNow and dismiss so that neither can start
 * while an enter or exit animation is running. The inflated view is cached and reused across view
 * recreations, so one-time setup is guarded by isInitialized.
 */
package com.youzan.wantui.widget.datapicker

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialogFragment
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Interpolator
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.wantui.R
import com.youzan.wantui.util.DensityUtil
import io.reactivex.Observable

/**
 * Acts as the picker view's listener, so every level's data request and the final selection both
 * go through this fragment.
 */
open class PickerDataSheetFragment<T> : BottomSheetDialogFragment(), PickerDataView.OnPickerDataListener<T> where T : PickerData {
    /**
     * Set true in showNow and false in dismiss, before the exit animation starts; the exit
     * animation only moves the content while it is false.
     */
    @Volatile
    private var isShowing = false
    private var isDismissing = false
    /**
     * True from showNow until the enter animation reaches ratio 1, which blocks dismiss while the
     * sheet is still sliding in.
     */
    private var isShown = false
    private var title: String? = null
    private var fragmentView: View? = null
    private var isInitialized = false
    private var dataLoader: ((PickerData?, Int, Int) -> Observable<List<T>>)? = null
    private var selectListener: ((List<PickerData>) -> Unit)? = null

    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Resolved on first use, so the fragment must be attached to a context by then; for example,
     * 416dp at density 2 gives 832 px.
     */
    private val mContentHeight by lazy {
        DensityUtil.dpToPx(context!!, 416.0)
    }
    private val mScreenHeight by lazy {
        val wm = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        outMetrics.heightPixels
    }
    private val animDuration = 200L
    private var showTitle = true
    private var maxEms = -1

    /**
     * Puts the content at its off-screen offset first, so the enter animation does not flash at
     * its resting position.
     */
    private fun doEnterAnim() {
        positionThen {
            animateContentIn()
        }
    }

    private fun animateContentIn() {
        view!!.findViewById<AppCompatImageView>(R.id.data_picker_close).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.data_picker_root).visibility = View.VISIBLE
        val anim = ValueAnimator.ofFloat(0f, 1f)
        anim.interpolator = BezierEvaluator(BezierEvaluator.BezierType.EASE_IN)
        // With EASE_IN, a raw fraction of 0.5 becomes a ratio of about 0.34, so the content is
        // still about 66% of the content height below its resting position.
        anim.addUpdateListener { animator ->
            val ratio = (animator?.animatedValue ?: 0f) as Float
            if (isShowing) {
                // The close button's background alpha stops rising at 0.48, or 122 out of 255,
                // once ratio passes 0.48.
                view?.findViewById<AppCompatImageView>(R.id.data_picker_close)?.background?.alpha = (minOf(ratio, 0.48f) * 255).toInt()
                view?.findViewById<LinearLayout>(R.id.data_picker_root)?.let {
                    // The offset is taken from the start height each frame, so the sheet follows
                    // the easing curve and reaches 0 when ratio hits 1.
                    it.translationY = mContentHeight.toFloat() * (1 - ratio)
                }
            }
            if (ratio >= 1) {
                isShown = false
            }
        }
        anim.duration = animDuration
        anim.start()
    }

    /**
     * Runs only once the sheet is fully shown and not already closing, so repeated calls during an
     * animation are ignored; the real dismissal happens only after the exit animation ends.
     */
    override fun dismiss() {
        if (isShowing && !isDismissing && !isShown) {
            isShowing = false
            isDismissing = true
            animateOut {
                isDismissing = false
                super.dismiss()
            }
        }
    }

    /**
     * Dismisses first; if the enter animation is still running, dismiss is ignored but the
     * listener is still called.
     */
    override fun onSelectionFinished(selectedData: List<PickerData>) {
        dismiss()
        selectListener?.invoke(selectedData)
    }

    // Dragging is not allowed: snap the sheet back to collapsed
    private val mBottomSheetBehaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        // Forcing the state back to collapsed on drag, together with a peek height equal to the
        // screen height, keeps the sheet fixed at full peek.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.parent as? View)?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.yzwidget_transparent))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.yzwidget_BottomDialogStyle)
        showTitle = arguments?.getBoolean(ARGS_PICK_SHOW_TITLE, true) ?: true
        title = arguments?.getString(ARGS_PICK_TITLE)
        // getInt returns 0 when the key is missing, so -1 is kept only when there are no
        // arguments; either way setMaxEms is skipped.
        maxEms = arguments?.getInt(ARGS_PICK_MAX_EMS) ?: -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated once and returned again on later calls, so it is first removed from
        // any old parent.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.yzwidget_data_picker_fragment, container, false)
        } else {
            (fragmentView?.parent as? ViewGroup)?.removeView(fragmentView)
            fragmentView?.let { detachFromParent(it) }
        }
        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Starts the exit sequence if the sheet is still showing, then stops any loading in the
        // picker view.
        dismiss()
        view?.findViewById<PickerDataView>(R.id.picker_data_view)?.cancelLoad()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        // Posted so that the sheet's parent and its CoordinatorLayout params exist before the
        // behavior is looked up.
        view.post {
            val parent = this@PickerDataSheetFragment.view!!.parent as? View
            val bottomSheetBehavior = (parent?.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
            if (bottomSheetBehavior is BottomSheetBehavior<*>) {
                this@PickerDataSheetFragment.bottomSheetBehavior = bottomSheetBehavior as BottomSheetBehavior<View>
                this@PickerDataSheetFragment.bottomSheetBehavior?.isHideable = false
                this@PickerDataSheetFragment.bottomSheetBehavior?.setBottomSheetCallback(this@PickerDataSheetFragment.mBottomSheetBehaviorCallback)
                // A peek height equal to the screen height lets the collapsed state show the whole
                // content.
                bottomSheetBehavior.peekHeight = mScreenHeight
            }
        }
        // Because the view is reused, listeners and the initial showChildren(0, null) call must
        // run only for the first view.
        if (!isInitialized) {
            isInitialized = true
            if (!TextUtils.isEmpty(title)) {
                view.findViewById<TextView>(R.id.data_picker_title).apply {
                    text = title
                }
            }
            view.findViewById<AppCompatImageView>(R.id.data_picker_close).setOnClickListener {
                this@PickerDataSheetFragment.dismiss()
            }
            // An empty click listener consumes taps on the background so they do not reach views
            // underneath.
            view.findViewById<LinearLayout>(R.id.picker_fragment_bg).setOnClickListener {
                // intercept
            }
            view.findViewById<PickerDataView>(R.id.picker_data_view)?.apply {
                setOnDataPickerListener(this@PickerDataSheetFragment)
            }
            view.findViewById<PickerDataView>(R.id.picker_data_view).apply {
                showChildren(0, null)
            }
            if(maxEms > 0){
                view.findViewById<PickerDataView>(R.id.picker_data_view).setMaxEms(maxEms)
            }
        }

    }

    /**
     * Routes every show request through showNow, so the same state checks and enter animation
     * apply.
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        showNow(manager, tag)
    }

    override fun showNow(manager: FragmentManager?, tag: String?) {
        if (!isShowing && !isDismissing && !isShown) {
            isShowing = true
            isShown = true
            // The caller's tag is ignored; the fragment is always added under FRAGMENT_TAG.
            super.showNow(manager, FRAGMENT_TAG)
            doEnterAnim()
        }
    }

    // Clears the reused view's parent reference so it can be attached again
    private fun detachFromParent(view: View) {
        try {
            // Sets View's private mParent field by reflection; any exception is swallowed, and the
            // view is still returned.
            val field = View::class.java.getDeclaredField("mParent")
            field.isAccessible = true
            field.set(view, null)
        } catch (e: Exception) {
        }

    }
    /**
     * Without a data loader, the picker gets an Observable that signals an error instead of data.
     */
    override fun loadItems(view: PickerRecyclerView?, data: PickerData?, level: Int, dataLevel: Int): Observable<List<T>> {
        return dataLoader?.invoke(data, level, dataLevel)
                ?: Observable.error { throw Exception("loadBlock can't be null") }
    }

    fun setDataLoader(block: (PickerData?, Int, Int) -> Observable<List<T>>) {
        dataLoader = block
    }


    private fun positionThen(block: () -> Unit) {
        view?.findViewById<LinearLayout>(R.id.data_picker_root)?.translationY = mContentHeight.toFloat()
        block()
    }

    fun setSelectListener(block: (List<PickerData>) -> Unit) {
        this.selectListener = block
    }

    fun showSheet(manager: FragmentManager) {
        showNow(manager, PickerDataSheetFragment.FRAGMENT_TAG)
    }

    /**
     * Slides the content from its current offset down to the full content height, then hides it
     * and runs block.
     */
    private fun animateOut(block: () -> Unit) {

        val anim = ValueAnimator.ofFloat(0f, 1f)

        val contentHeight = mContentHeight.toFloat()
        // If the content is at rest (translationY 0) and the height is 832 px, the distance is the
        // full 832 px.
        val translationDis = contentHeight - (view?.findViewById<LinearLayout>(R.id.data_picker_root)?.translationY
                ?: 0f)
        val startValue = view?.findViewById<LinearLayout>(R.id.data_picker_root)?.translationY ?: 0f

        anim.interpolator = BezierEvaluator(BezierEvaluator.BezierType.EASE_OUT)
        anim.addUpdateListener { animator ->
            if (!isShowing) {
                val ratio = (animator?.animatedValue ?: 0f) as Float
                view?.findViewById<LinearLayout>(R.id.data_picker_root)?.translationY = startValue + (translationDis * ratio)
                // The hide steps and the block run only on the final frame, when ratio reaches 1.
                if (ratio >= 1f) {
                    view?.findViewById<AppCompatImageView>(R.id.data_picker_close)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.data_picker_root)?.visibility = View.GONE
                    block()
                }
            }
        }
        anim.duration = animDuration

        anim.start()
    }

    /**
     * The argument keys are read in onCreate; FRAGMENT_TAG is the tag used for every show.
     */
    companion object {
        const val ARGS_PICK_TITLE = "ARGS_PICK_TITLE"
        const val ARGS_PICK_SHOW_TITLE = "ARGS_PICK_SHOW_TITLE"
        const val ARGS_PICK_MAX_EMS = "ARGS_PICK_MAX_EMS"
        private const val FRAGMENT_TAG = "AddressPickerSheetFragment"
    }

    /**
     * Evaluates a one-dimensional cubic Bezier directly at input. This treats the time fraction as
     * the curve parameter, and both presets map 0 to 0 and 1 to 1.
     */
    class BezierEvaluator(private val bezierType: BezierType) : Interpolator {
        override fun getInterpolation(input: Float): Float {
            return (1 - input) * (1 - input) * (1 - input) * bezierType.getStartX() +
                    3 * bezierType.getPointOneX() * input * (1 - input) * (1 - input) +
                    3 * bezierType.getPointTwoX() * input * input * (1 - input) +
                    input * input * input * bezierType.getEndX()
        }

        enum class BezierType(private val startX: Float, private val endX: Float, private val pointOneX: Float, private val pointTwoX: Float) {
            /**
             * EASE_OUT lifts the middle of the curve: an input of 0.5 gives 0.1575 + 0.375 + 0.125
             * = 0.6575, so the motion is fast early and slow at the end.
             */
            EASE_OUT(0f, 1f, 0.42f, 1f),
            /**
             * EASE_IN lowers the middle of the curve: an input of 0.5 gives 0.2175 + 0.125 =
             * 0.3425, so the motion starts slowly.
             */
            EASE_IN(0f, 1f, 0f, 0.58f);

            fun getStartX(): Float = startX

            fun getEndX(): Float = endX

            fun getPointOneX(): Float = pointOneX

            fun getPointTwoX(): Float = pointTwoX
        }
    }

}
