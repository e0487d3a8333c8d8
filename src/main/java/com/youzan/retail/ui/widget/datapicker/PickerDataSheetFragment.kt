/*
 * Shows a bottom-sheet dialog that hosts a PickerDataView, which pages its items through a
 * caller-supplied loader and reports the finished selection to a caller-supplied listener. The
 * flags showing, entering and exiting gate showNow and dismiss, so a second call is ignored while
 * the sheet is open or still animating. On show, the content panel starts pushed down by the
 * content height and slides up. On dismiss, it slides back down, and the real dialog dismiss runs
 * only when that animation ends.
 */
package com.youzan.retail.ui.widget.datapicker

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialogFragment
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.retail.ui.R
import com.youzan.wantui.util.DensityUtil
import com.youzan.wantui.widget.datapicker.PickerData
import com.youzan.wantui.widget.datapicker.PickerDataView
import com.youzan.wantui.widget.datapicker.PickerRecyclerView

import io.reactivex.Observable

import kotlin.math.min

/**
 * Acts as the listener of its own PickerDataView. T is the item type that the loader returns for
 * each page.
 */
open class PickerDataSheetFragment<T : PickerData> : BottomSheetDialogFragment(), PickerDataView.OnPickerDataListener<T> {
    /**
     * Written in showNow and dismiss and read inside the animator callbacks. A running animation
     * checks it to tell whether the sheet is still meant to be open.
     */
    @Volatile
    private var showing = false
    private var exiting = false
    private var entering = false

    private var title: String? = null

    private var contentView: View? = null

    private var initialized = false

    /**
     * Takes the parent item (null for the top level), the page index and the page size. Stays null
     * until setDataLoader is called.
     */
    private var dataLoader: ((PickerData?, Int, Int) -> Observable<List<T>>)? = null
    private var selectionListener: ((List<PickerData>) -> Unit)? = null

    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Does nothing when the sheet is not showing or an enter or exit animation is running, so
     * repeated calls, such as the one from onDestroyView, start only one exit. The flags change
     * before animateOut starts, because its update listener stops moving the view while showing is
     * true.
     */
    override fun dismiss() {
        if (!showing || exiting || entering) {
            return
        }
        showing = false
        exiting = true
        animateOut {
            exiting = false
            super.dismiss()
        }
    }

    /**
     * Gives the pixel value of 416dp, created on first use because it needs a context. animateIn
     * uses it as the starting offset and animateOut as the ending offset.
     */
    private val contentHeightLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        DensityUtil.dp2px(context!!, 416.0)
    }
    private val screenHeightLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        (context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager).let {
            DisplayMetrics().apply { it.defaultDisplay.getMetrics(this) }
        }.heightPixels
    }
    private val animDuration = 200L

    /**
     * Clears the background of the parent container holding the fragment view, so only this
     * layout's own background shows.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val parent = view?.parent
        (parent as? View)?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.yzwidget_transparent))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.yzwidget_BottomDialogStyle)
        // Falls back to true when there are no arguments or the key is missing.
        showTitle = arguments?.getBoolean("ARGS_PICK_SHOW_TITLE", true)
                ?: true
        title = arguments?.getString("ARGS_PICK_TITLE")
    }

    /**
     * Keeps the inflated view in contentView and hands it back on later calls, so the picker state
     * survives the view being recreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.yzwidget_data_picker_fragment, container, false)
        } else {
            // reuse the inflated view: detach it from its previous parent first
            (contentView?.parent as? ViewGroup)?.removeView(contentView!!)
            detachFromParent(contentView!!)
        }
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // dismiss returns early unless the sheet is showing and idle. After that, any load still
        // running in the picker is cancelled.
        dismiss()
        view?.findViewById<PickerDataView>(R.id.picker_data_view)?.cancelLoad()
    }

    /**
     * Both cancel paths are turned off, so the sheet closes only through dismiss: the close area,
     * a finished selection or onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        // Posted, because the sheet's CoordinatorLayout parent and its behavior exist only after
        // the view is attached.
        view.post {
            val coordinatorLayout = view!!.parent as? View
            val params = coordinatorLayout?.layoutParams as? CoordinatorLayout.LayoutParams
            val behavior = params?.behavior
            if (behavior is BottomSheetBehavior<*>) {
                bottomSheetBehavior = behavior as BottomSheetBehavior<View>
                bottomSheetBehavior?.isHideable = false
                bottomSheetBehavior?.setBottomSheetCallback(bottomSheetCallback)
                // A peek height equal to the screen height keeps the collapsed state as tall as
                // the screen, and the callback below snaps any drag back to that state.
                bottomSheetBehavior?.peekHeight = getScreenHeight()
            }
        }
        // Runs only once per fragment instance, because the reused contentView already has its
        // title, listeners and first page.
        if (!initialized) {
            initialized = true
            if (!TextUtils.isEmpty(title)) {
                view.findViewById<TextView>(R.id.data_picker_title).text = title
            }
            view.findViewById<FrameLayout>(R.id.data_picker_close).setOnClickListener {
                dismiss()
            }
            // swallow clicks on the content so they don't reach the close area
            view.findViewById<LinearLayout>(R.id.picker_fragment_bg).setOnClickListener {
            }
            view.findViewById<PickerDataView>(R.id.picker_data_view)?.run {
                setOnDataPickerListener(this@PickerDataSheetFragment)
            }
            // Asks the picker to show its first level, with no parent item.
            view.findViewById<PickerDataView>(R.id.picker_data_view).showChildren(0, null)
        }
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        showNow(manager, tag)
    }

    /**
     * show is sent here as well. The flags are set before super.showNow, which runs the
     * transaction at once, so the view exists when playEnterSequence looks it up. The tag passed
     * in is not used.
     */
    override fun showNow(manager: FragmentManager?, tag: String?) {
        if (showing || exiting || entering) {
            return
        }
        showing = true
        entering = true
        super.showNow(manager, "AddressPickerSheetFragment")
        playEnterSequence()
    }

    /**
     * The sheet starts closing before the listener gets the selected path. Without a listener, the
     * selection is dropped.
     */
    override fun onSelectionFinished(selectedData: List<PickerData>) {
        dismiss()
        if (selectionListener != null) {
            selectionListener!!(selectedData)
        }
    }

    // clears View.mParent via reflection so the cached view can be attached again
    private fun detachFromParent(it: View) {
        try {
            val mParent = View::class.java.getDeclaredField("mParent")
            mParent.isAccessible = true
            mParent.set(it, null)
        } catch (e: Exception) {
        }

    }

    /**
     * Called by PickerDataView for each page. Without a loader set, it returns an Observable that
     * emits an error instead of items.
     */
    override fun loadItems(view: PickerRecyclerView?, data: PickerData?, page: Int, pageSize: Int): Observable<List<T>> {
        return dataLoader?.invoke(data, page, pageSize)
                ?: Observable.error<List<T>> { throw Exception("loadBlock can't be null") }
    }

    fun setDataLoader(block: (PickerData?, Int, Int) -> Observable<List<T>>) {
        dataLoader = block
    }

    fun setSelectionListener(block: (List<PickerData>) -> Unit) {
        selectionListener = block
    }

    fun showIn(manager: FragmentManager) {
        showNow(manager, "AddressPickerSheetFragment")
    }

    /**
     * animateIn moves the panel below view before it becomes visible, then starts the slide-up at
     * once, with no delay.
     */
    private fun playEnterSequence() {
        animateIn {
            animateContentIn()
        }
    }

    /**
     * Moves data_picker_root from its current translationY down to the content height. For
     * example, with 832px of content and a current offset of 0, moveDis is 832 and the panel
     * travels from 0 to 832. The callback runs only after the last frame hides both views.
     */
    private fun animateOut(function: () -> Unit) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        val toDis = getContentHeight()

        val moveDis = toDis - (view?.findViewById<LinearLayout>(R.id.data_picker_root)?.translationY
                ?: 0f)
        val oriHeight = view?.findViewById<LinearLayout>(R.id.data_picker_root)?.translationY
                ?: 0f

        animator.interpolator = BezierEvaluator(BezierEvaluator.BezierType.EASE_OUT)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator?) {
                // If the sheet was shown again while this runs, the frames no longer move the
                // panel, so the callback and super.dismiss never run.
                if (showing) {
                    return
                }
                val progress = (animator?.animatedValue ?: 0f) as Float

                view?.findViewById<LinearLayout>(R.id.data_picker_root)?.run {
                    translationY = oriHeight + moveDis * (progress)
                }
                if (progress >= 1) {
                    view?.findViewById<FrameLayout>(R.id.data_picker_close)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.data_picker_root)?.run {
                        visibility = View.GONE
                    }
                    function()
                }
            }
        })
        animator.duration = animDuration
        animator.start()
    }

    private fun animateIn(function: () -> Unit) {
        view?.findViewById<LinearLayout>(R.id.data_picker_root)?.run {
            translationY = getContentHeight().toFloat()
        }
        function()
    }

    /**
     * Fades in the close area's background and slides the panel up to 0. The alpha is capped at
     * 0.48 of 255, which is 122.
     */
    private fun animateContentIn() {
        view!!.findViewById<FrameLayout>(R.id.data_picker_close).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.data_picker_root).visibility = View.VISIBLE
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.interpolator = BezierEvaluator(BezierEvaluator.BezierType.EASE_IN)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator?) {
                val progress = (animator?.animatedValue ?: 0f) as Float

                if (showing) {
                    view?.findViewById<FrameLayout>(R.id.data_picker_close)?.run {
                        background?.alpha = (min(progress, 0.48f) * 255).toInt()
                    }
                    view?.findViewById<LinearLayout>(R.id.data_picker_root)?.run {
                        // Each frame multiplies the panel's current offset by (1 - progress), not
                        // its starting offset, so the offset shrinks faster than progress and is 0
                        // once progress reaches 1.
                        translationY = (view?.findViewById<LinearLayout>(R.id.data_picker_root)?.translationY
                                ?: 0f) * (1 - progress)
                    }
                }

                // entering is cleared only on the final frame, so showNow and dismiss stay blocked
                // for the whole slide-in.
                if (progress >= 1) {
                    entering = false
                }
            }
        })
        animator.duration = animDuration
        animator.start()
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Any drag the user starts is put back to collapsed, which with the full-screen peek
            // height leaves the sheet in place.
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

    }

    private fun getContentHeight(): Int {
        return contentHeightLazy.value!!
    }

    private var showTitle = true

    /**
     * Evaluates a one-dimensional cubic Bezier, using the animation fraction directly as the curve
     * parameter t.
     */
    class BezierEvaluator : Interpolator {
        enum class BezierType(private val startX: Float,
                              private val endX: Float,
                              private val pointOneX: Float,
                              private val pointTwoX: Float) {
            /**
             * The four values are the start value, the two control values and the end value of the
             * curve.
             */
            EASE_OUT(0.0f, 1.0f, 0.42f, 1.0f),
            EASE_IN(0.0f, 1.0f, 0.0f, 0.58f);

            fun getStartX(): Float {
                return startX
            }

            fun getEndX(): Float {
                return endX
            }

            fun getPointOneX(): Float {
                return pointOneX
            }

            fun getPointTwoX(): Float {
                return pointTwoX
            }
        }

        private val type: BezierType

        constructor(bezierType: BezierType) {
            this.type = bezierType
        }

        /**
         * Computes start(1-t)³ + 3·p1·t(1-t)² + 3·p2·t²(1-t) + end·t³. At t = 0.5, EASE_OUT gives
         * 0.1575 + 0.375 + 0.125 = 0.6575, and EASE_IN gives 0.2175 + 0.125 = 0.3425. Both map 0
         * to 0 and 1 to 1.
         */
        override fun getInterpolation(input: Float): Float {
            return (type.getStartX() * (1 - input) * (1 - input) * (1 - input)
                    + 3 * type.getPointOneX() * input * (1 - input) * (1 - input)
                    + 3 * type.getPointTwoX() * input * input * (1 - input)
                    + type.getEndX() * input * input * input)
        }
    }

    /**
     * Reads the default display's height in pixels once through the WindowManager, and needs an
     * attached context on first use.
     */
    private fun getScreenHeight(): Int {
        return screenHeightLazy.value!!
    }

    companion object
}
