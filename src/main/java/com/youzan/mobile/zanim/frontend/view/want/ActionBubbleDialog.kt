/*
 * Shows a content view inside a bubble container in a borderless, undimmed dialog placed next to
 * an anchor view. Callers chain setContent, setAnchorView and setDirection before showing, and the
 * anchor must be set before the view is created. onCreateView adds the content to the container
 * and then computes the position from the anchor's location on screen. updateBubblePosition picks
 * a side that fits on screen, writes the window offsets and animation, and tells the container
 * which side was chosen, plus an arrow offset when the bubble would be clipped. The position is
 * computed again 200 ms after the view is created, and the container is emptied on dismiss.
 */
package com.youzan.mobile.zanim.frontend.view.want

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.youzan.mobile.zanim.R
import com.youzan.wantui.util.DensityUtil
import com.youzan.wantui.widget.BubbleLayout

/**
 * Each setter returns the fragment itself, so configuration can be written as one chained call
 * before show.
 */
class ActionBubbleDialog : DialogFragment() {
    companion object {

        fun newInstance() = ActionBubbleDialog()
    }

    // 内容View
    private var contentView: View? = null
    // 内容View布局Id
    private var contentLayoutId = 0
    // 气泡背景颜色
    private var bubbleColor = 0
    // 气泡的容器
    private lateinit var mContainer: BubbleLayout
    // 锚点View,会根据锚点View的位置显示
    private var anchorView: View? = null
    // 气泡跟随锚点的方向
    private var direction = 1
    // 箭头偏移的基准值
    private var arrowOffset: Int = 0

    /**
     * Hook read in onCreate; a non-null result replaces any view given through setContent.
     */
    open fun createContentView(context: Context): View? {
        return null
    }

    /**
     * A measure spec of 0 is UNSPECIFIED, so the container reports the size its content wants
     * rather than a size limited by the window.
     */
    private fun measureContainerHeight(): Int {
        mContainer.measure(0, 0)
        return mContainer.measuredHeight
    }

    private fun measureContainerWidth(): Int {
        mContainer.measure(0, 0)
        return mContainer.measuredWidth
    }


    /**
     * Status bar height in pixels, read from the platform dimen; it is subtracted from screen
     * coordinates to get window offsets.
     */
    private fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        result = resources.getDimensionPixelSize(resourceId)
        return result
    }

    @SuppressLint("ResourceType")
    private fun updateBubblePosition() {

        //计算出来的位置，y方向就在anchor的上面和下面对齐显示，x方向就是与anchor居中对齐
        var x = 0
        var y = 0

        val locationInWindow = IntArray(2)
        val locationOnScreen = IntArray(2)

        anchorView?.getLocationInWindow(locationInWindow)
        // All the placement math uses screen coordinates, and the anchor must be non-null here.
        anchorView!!.getLocationOnScreen(locationOnScreen)

        val realScreenHeight = DensityUtil.getRealScreenHeight(dialog.context)

        Log.i("BubbleDialog", "clickView: left:${anchorView?.left} top: ${anchorView?.top}")
        Log.i("BubbleDialog", "realScreenHeight: $realScreenHeight")

        val clickHeight = anchorView!!.measuredHeight
        val clickWidth = anchorView!!.measuredWidth

        val bubbleHeight = measureContainerHeight()
        val bubbleWidth = measureContainerWidth()

        val screenWidth = DensityUtil.getScreenWidth(dialog.context)

        Log.d("BubbleDialog", "clickView height: $clickHeight width: $clickWidth ")
        Log.d("BubbleDialog", "OnScreen: X: ${locationOnScreen[0]} Y: ${locationOnScreen[1]}")
        Log.d("BubbleDialog", "InWindow: outPosX: ${locationInWindow[0]} Y:${locationInWindow[1]}")
        Log.d("BubbleDialog", "statusBar height : ${getStatusBarHeight()}")
        Log.d("BubbleDialog", "screen width: $screenWidth screen height: $realScreenHeight ")
        Log.d("BubbleDialog", " bubbleHeight: $bubbleHeight bubbleWidth: $bubbleWidth")

        var animStyle = 0

        val dialogWindow = dialog.window
        val lp = dialogWindow.attributes

        // Direction 1 places the bubble above or below the anchor, centred horizontally; any other
        // value places it left or right, centred vertically.
        when (direction) {
            1 -> {

                // Below is the default, and the bubble goes above only when below would pass the
                // screen bottom. For example, an anchor at top 1800 with height 100, a 300-pixel
                // bubble and a 2000-pixel screen give 2200 > 2000, so y = 1800 - statusBar - 300.
                if (locationOnScreen[1] + clickHeight + bubbleHeight > realScreenHeight) {
                    // Centres the bubble on the anchor: an anchor at x 500 with width 100 and a
                    // bubble width of 300 give 500 + 50 - 150 = 400.
                    x = locationOnScreen[0] + clickWidth / 2 - bubbleWidth / 2
                    y = locationOnScreen[1] - getStatusBarHeight() - bubbleHeight
                    animStyle = R.style.yzwidget_popover_bottom_anim
                    mContainer.setDirection(4)

                } else {
                    x = locationOnScreen[0] + clickWidth / 2 - bubbleWidth / 2
                    y = locationOnScreen[1] - getStatusBarHeight() + clickHeight
                    animStyle = R.style.yzwidget_popover_top_anim
                    mContainer.setDirection(2)
                }
                lp.x = x
                lp.y = y

                Log.i("BubbleDialog", "dialog pos: x: ${lp.x}  y: ${lp.y}")

                when {
                    // When the centred bubble would cross the right edge, the arrow shift is the
                    // smaller of half the bubble minus arrowOffset and half the width difference.
                    // With a 300 bubble, a 100 anchor and arrowOffset 100, this is min(50, 100) =
                    // 50.
                    locationOnScreen[0] + bubbleWidth / 2 + clickWidth / 2 > screenWidth -> {
                        Log.i("BubbleDialog", "箭头右移: ")
                        val offsetX = Math.min((bubbleWidth / 2 - arrowOffset).toFloat(), (bubbleWidth * 1.0f - clickWidth * 1.0f) / 2)
                        mContainer.setOffsetX(offsetX.toFloat())
                    }
                    // Mirror case for the left edge: the shift is negative, and the larger of the
                    // two bounds, the one closer to zero, is kept.
                    locationOnScreen[0] + clickWidth / 2 - bubbleWidth / 2 < 0 -> {
                        Log.i("BubbleDialog", "箭头左移: ")
                        val offsetX = Math.max((arrowOffset - bubbleWidth / 2).toFloat(), (clickWidth * 1.0f - bubbleWidth * 1.0f) / 2)
                        mContainer.setOffsetX(offsetX.toFloat())
                    }
                }
            }
            else -> {
                // Left is chosen whenever the space left of the anchor is wider than the bubble;
                // otherwise the bubble sits to the right of the anchor.
                if (locationOnScreen[0] > bubbleWidth) {
                    x = locationOnScreen[0] - bubbleWidth
                    y = locationOnScreen[1] + clickHeight / 2 - bubbleHeight / 2 - getStatusBarHeight()
                    animStyle = R.style.yzwidget_popover_right_anim
                    mContainer.setDirection(3)
                } else {
                    x = locationOnScreen[0] + clickWidth
                    y = locationOnScreen[1] + clickHeight / 2 - bubbleHeight / 2 - getStatusBarHeight()
                    animStyle = R.style.yzwidget_popover_left_anim
                    mContainer.setDirection(1)
                }
                lp.x = x
                lp.y = y
                when {
                    // The top overflow is negative here and becomes the arrow offset, bounded
                    // below by arrowOffset - bubbleHeight/2.
                    locationOnScreen[1] + clickHeight / 2 - bubbleHeight / 2 - getStatusBarHeight() < 0 -> {
                        Log.i("BubbleDialog", "超出屏幕的上边界 ,箭头上移 ")
                        val offsetY = Math.max((arrowOffset - bubbleHeight / 2).toFloat(), locationOnScreen[1] + clickHeight * 1.0f / 2 - getStatusBarHeight() - bubbleHeight * 1.0f / 2)
                        mContainer.setOffsetY(offsetY)
                    }
                    // For example, an anchor centre at 1950, a 300 bubble and a 2000 screen
                    // overflow by 100; if bubbleHeight/2 - arrowOffset is 50, the offset is 50.
                    locationOnScreen[1] + clickHeight / 2 + bubbleHeight / 2 > realScreenHeight -> {
                        //箭头正常下移
                        val offsetY = Math.min((bubbleHeight / 2 - arrowOffset).toFloat(), locationOnScreen[1] + clickHeight * 1.0f / 2 + bubbleHeight * 1.0f / 2 - realScreenHeight)
                        Log.i("BubbleDialog", "超出屏幕下边界 ,箭头下移 offset${locationOnScreen[1] + clickHeight * 1.0f / 2 + bubbleHeight * 1.0f / 2 - realScreenHeight}")
                        mContainer.setOffsetY(offsetY)
                    }
                }
            }
        }
        // Reassigning the attributes is what applies the new x and y to the window; an animStyle
        // of 0 means none was chosen, and the current animation is kept.
        dialogWindow.attributes = lp
        if (animStyle != 0) {
            dialogWindow.setWindowAnimations(animStyle)
        }
    }

    fun setContent(view: View) = this.apply {
        this.contentView = view
    }

    fun setAnchorView(view: View) = this.apply {
        this.anchorView = view
    }

    fun setDirection(direction: Int) = this.apply {
        this.direction = direction
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d("BubbleDialog", "onActivityCreated: ")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("BubbleDialog", "onCreate: ")
        val createContentView = createContentView(context!!)
        if (createContentView != null) {
            contentView = createContentView
        }
        // Converted to pixels and truncated; it limits the arrow shift to at most half the bubble
        // size minus this value.
        arrowOffset = resources.getDimension(R.dimen.dp_36).toInt()
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("ResourceType")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Log.d("BubbleDialog", "onCreateDialog: ")
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        val lp = window.attributes
        // Clearing the dim flag and setting dimAmount to 0 keep the screen behind fully visible,
        // and the transparent background leaves only the bubble drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        lp.dimAmount = 0f
        // TOP|START gravity makes lp.x and lp.y offsets from the top-left corner, which
        // updateBubblePosition relies on.
        lp.gravity = Gravity.TOP or Gravity.START
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.i("BubbleDialog", "onCreateView: ")
        val containerView = inflater.inflate(R.layout.yzwidget_bubble_container, null)
        mContainer = containerView.findViewById(R.id.bl_container)
        // Falls back to inflating contentLayoutId when neither setContent nor createContentView
        // supplied a view.
        if (contentView == null) {
            contentView = inflater.inflate(contentLayoutId, mContainer, false)
        }
        if (bubbleColor != 0) {
            mContainer.setBubbleColor(bubbleColor)
        }
        mContainer.addView(contentView)
        // The first placement runs before the window is shown and uses the anchor's last measured
        // size.
        updateBubblePosition()

        return containerView
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Detaches the content because contentView stays in a field, and adding it to a new
        // container while it still has a parent would throw.
        mContainer.removeAllViews()
        super.onDismiss(dialog)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d("BubbleDialog", "onViewCreated: ")
        // Recomputes the placement once the dialog has been laid out, skipping it if the fragment
        // is no longer shown, is detached, or is being removed.
        view.postDelayed({
            if (dialog != null && context != null && isVisible && !isDetached && !isRemoving) {
                updateBubblePosition()
            }
        }, 200)
    }


}
