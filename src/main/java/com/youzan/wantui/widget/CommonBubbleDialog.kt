/*
 * Shows caller-supplied content inside a bubble container in a borderless, undimmed dialog window
 * placed beside an anchor view. The chained setters only store values. onCreateView reads them,
 * adds the content to the container and then calls updatePosition, so every setter must be called
 * before the dialog is shown. updatePosition measures the bubble and the anchor, then picks a side
 * of the anchor that fits on screen. It writes the window's x and y, tells the container which way
 * its arrow points, and shifts the arrow when the bubble would cross a screen edge. Subclasses can
 * supply the content by overriding createContentView, which onCreate asks first.
 */
package com.youzan.wantui.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.annotation.ColorInt
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import com.youzan.wantui.R
import com.youzan.wantui.YzDialogFragment
import com.youzan.wantui.util.DensityUtil


open class CommonBubbleDialog : YzDialogFragment() {
    companion object {
        fun newInstance(): CommonBubbleDialog {
            return CommonBubbleDialog()
        }
    }


    /**
     * Assigned in onCreateView; updatePosition, the measuring helpers and onDismiss all read it,
     * so none of them may run before the view is created.
     */
    private lateinit var mContainer: BubbleLayout
    /**
     * Inflated into the container in onCreateView only when contentView is still null at that
     * point.
     */
    private var contentLayoutId: Int = 0
    private var contentView: View? = null
    private var clickView: View? = null

    /**方向  默认Bottom*/
    private var direction: Int = 1
    /**
     * Zero here means the container keeps its own default, because onCreateView only forwards
     * values that are not zero; the same holds for triangleHeight.
     */
    private var bubbleColor: Int = 0
    private var triangleHeight: Int = 0
    /**
     * Extra spacing between anchor and bubble, added together with marginToAnchor in every
     * placement branch.
     */
    private var gap = 0
    /**
     * Set in onCreate from dp_20; it bounds every arrow shift so the arrow stays at least this far
     * from the bubble's ends.
     */
    private var arrowMinOffset: Int = 0 // 箭头距气泡边缘的最小偏移

    /**
     * Reads the platform's status_bar_height dimen; if the resource is missing, it falls back to
     * 24dp converted with the system display metrics.
     */
    private fun getStatusBarHeight(): Int {
        val identifier: Int = context!!.resources.getIdentifier("status_bar_height", "dimen", "android")
        var statusBarHeight = 0
        if (identifier > 0) {
            statusBarHeight = context!!.resources.getDimensionPixelSize(identifier)
        } else {
            // 如果没有获取到状态栏的高度  则根据屏幕分辨率去动态求算高度
            statusBarHeight = TypedValue
                .applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 24f,
                    Resources.getSystem().displayMetrics
                ).toInt()
        }
        return statusBarHeight
    }


    /**
     * Returns the top of the activity's content view in window coordinates, used to turn screen y
     * values into dialog y offsets. The position array stays [0, 0] when there is no activity or
     * window, so a zero result falls back to getStatusBarHeight.
     */
    private fun getContentOffsetY(): Int {
        val contentRoot =
            activity?.window?.decorView?.findViewById<View>(android.R.id.content)
        val position = IntArray(2)
        contentRoot
            ?.getLocationInWindow(position)
        val offsetY = position[1]
        return if (offsetY == 0) getStatusBarHeight() else offsetY

    }

    /**
     * Lazy because resources are only available once the fragment is attached; it is first read
     * inside updatePosition.
     */
    private val marginToAnchor: Int by lazy {
        resources.getDimension(R.dimen.dp_4).toInt()
    }

    /**
     * Works in screen coordinates from getLocationOnScreen and subtracts getContentOffsetY for
     * vertical window offsets. Anchor sizes come from measuredWidth/measuredHeight, so the anchor
     * must already be laid out, otherwise they are 0.
     */
    private fun updatePosition() {
        val outPos = IntArray(2)
        val outPosOnScreen = IntArray(2)

        clickView?.getLocationInWindow(outPos)

        clickView!!.getLocationOnScreen(outPosOnScreen)

        val realScreenHeight = DensityUtil.getRealScreenHeight(context!!)

        Log.i(
            "BubbleDialog",
            "clickView: left:" + clickView?.left + " top: " + clickView?.top + " right: " + clickView?.right + " bottom:" + clickView?.bottom
        )
        Log.i("BubbleDialog", "realScreenHeight: " + realScreenHeight)

        val clickViewHeight: Int = clickView!!.measuredHeight
        val clickViewWidth = clickView!!.measuredWidth
        // Measured after onCreateView has added the content, so the size includes it.
        val bubbleHeight = getBubbleHeight()
        val bubbleWidth = getBubbleWidth()
        val screenWidth = DensityUtil.getScreenWidth(context!!)

        Log.d(
            "BubbleDialog",
            "clickView height: $clickViewHeight width: $clickViewWidth "
        )
        Log.d(
            "BubbleDialog",
            "OnScreen: X: ${outPosOnScreen[0]} Y: ${outPosOnScreen[1]}"
        )
        Log.d("BubbleDialog", "InWindow: outPosX: ${outPos[0]} Y:${outPos[1]}")
        Log.d("BubbleDialog", "statusBar height : ${getContentOffsetY()}")
        Log.d("BubbleDialog", "common status height:  ${getStatusBarHeight()}")
        Log.d(
            "BubbleDialog",
            "screen width: $screenWidth screen height: $realScreenHeight "
        )

        Log.d("BubbleDialog", " bubbleHeight: $bubbleHeight bubbleWidth: $bubbleWidth")
        val dialogWindow = dialog!!.window

        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogWindow.decorView.setPadding(0, 0, 0, 0)
        val lp = dialogWindow.attributes

        // Direction 1 places the bubble below the anchor, or above it when it would not fit.
        // Example: anchor y 1800 and height 100, bubble 300, offset 72, margin 12, screen 2000
        // gives 2284 > 2000, so it goes above with lp.y = 1800 - 72 - 300 - 0 - 12 = 1416.
        if (direction == 1) { // 判断出下  如果锚点的底部 + 整个bubbleLayout的高度 + 状态栏的高度  > 屏幕的高度
            // 的话就出现在上面
            if (outPosOnScreen[1] + clickViewHeight + bubbleHeight + getContentOffsetY() + marginToAnchor > realScreenHeight) {
                mContainer.setDirection(4)
                lp.y =
                    outPosOnScreen[1] - getContentOffsetY() - bubbleHeight - gap - marginToAnchor
                lp.x =
                    outPosOnScreen[0] + clickViewWidth / 2 - bubbleWidth / 2 // 刚好居中
            } else { // 正常的话就出现在下边
                mContainer.setDirection(2)
                lp.y = outPosOnScreen[1] - getContentOffsetY() + clickViewHeight + gap + marginToAnchor
                lp.x = outPosOnScreen[0] + clickViewWidth / 2 - bubbleWidth / 2 // 刚好居中
            }

            // The centred bubble would pass the right edge, so the arrow shift is capped at half
            // the width minus arrowMinOffset. Example: screen 1080, anchor x 1000 and width 60,
            // bubble 400, min offset 60 gives min(140, 200 - 50 = 150) = 140.
            if (outPosOnScreen[0] + bubbleWidth / 2 + clickViewWidth / 2 > screenWidth) {  // 超出屏幕右边界 箭头右移
                val min =
                    Math.min((bubbleWidth / 2 - arrowMinOffset).toFloat(), ((bubbleWidth / 2 - (screenWidth - outPosOnScreen[0] - clickViewWidth / 2))).toFloat())
                Log.i(
                    "BubbleDialog",
                    "箭头右移: " + min + " min: " + (bubbleWidth / 2 - arrowMinOffset) + " offset: " + (bubbleWidth / 2 - (screenWidth - outPosOnScreen[0] - clickViewWidth / 2))
                )
                mContainer.setOffsetX(min)

            } else if (outPosOnScreen[0] + clickViewWidth / 2 - bubbleWidth / 2 < 0) { // 超出屏幕左边界 箭头左移
                Log.i("BubbleDialog", "箭头左移: ")
                val max =
                    Math.max((arrowMinOffset - bubbleWidth / 2).toFloat(), (1.0f * clickViewWidth - 1.0f * bubbleWidth) / 2 + outPosOnScreen[0])
                mContainer.setOffsetX(max)
            }
        } else {
            // Any direction other than 1 places the bubble to the left when the anchor's x exceeds
            // the bubble width, otherwise to the right.
            if (outPosOnScreen[0] > bubbleWidth) { // 左侧放得下，气泡出现在锚点左边
                mContainer.setDirection(3)
                lp.x = outPosOnScreen[0] - bubbleWidth - gap - marginToAnchor
                lp.y = outPosOnScreen[1] + clickViewHeight / 2 - bubbleHeight / 2 - getContentOffsetY()
            } else {
                mContainer.setDirection(1)
                lp.x = outPosOnScreen[0] + clickViewWidth + gap + marginToAnchor
                lp.y = outPosOnScreen[1] + clickViewHeight / 2 - bubbleHeight / 2 - getContentOffsetY()
            }

            // The vertically centred bubble would start above the content area, so the arrow moves
            // up, clamped to at most half the height minus arrowMinOffset.
            if (outPosOnScreen[1] + clickViewHeight / 2 - bubbleHeight / 2 - getContentOffsetY() < 0) { // 超出屏幕上边界, 箭头上移
                Log.i("BubbleDialog", "超出屏幕的上边界 ,箭头上移 ")
                val max = Math.max(
                    (arrowMinOffset - bubbleHeight / 2).toFloat(),
                    1.0f * clickViewHeight / 2 + outPosOnScreen[1] - getContentOffsetY() - 1.0f * bubbleHeight / 2
                )
                mContainer.setOffsetY(max)
            } else if (outPosOnScreen[1] + clickViewHeight / 2 + bubbleHeight / 2 > realScreenHeight) { // 超出屏幕下边界,箭头下移
                Log.i(
                    "BubbleDialog",
                    "超出屏幕下边界 ,箭头下移 offset" + (outPosOnScreen[1] + 1.0f * clickViewHeight / 2 + 1.0f * bubbleHeight / 2 - realScreenHeight)
                )
                val min = Math.min(
                    (bubbleHeight / 2 - arrowMinOffset).toFloat(),
                    ((outPosOnScreen[1] + 1.0f * clickViewHeight / 2 + 1.0f * bubbleHeight / 2 - realScreenHeight).toFloat())
                )
                mContainer.setOffsetY(min)
            }
        }

        Log.i("BubbleDialog", "dialog pos: x: ${lp.x}  y: ${lp.y}")

        // Only the width is fixed, to the measured bubble width; the height stays WRAP_CONTENT as
        // set in onCreateDialog.
        lp.width = bubbleWidth
        dialogWindow.attributes = lp
        dialogWindow.setWindowAnimations(R.style.yzwidget_popover_alpha_anim) // 添加动画


    }

    //手动设置contentView
    fun setContentView(view: View): CommonBubbleDialog {
        // A view set here is replaced if createContentView returns a non-null view in onCreate.
        this.contentView = view
        return this
    }

    fun setAnchorView(view: View): CommonBubbleDialog {
        // Required: updatePosition dereferences the anchor with !!.
        this.clickView = view
        return this
    }

    fun setBubbleColor(@ColorInt color: Int): CommonBubbleDialog {
        this.bubbleColor = color
        return this
    }

    fun setDirection(direction: Int): CommonBubbleDialog {
        this.direction = direction
        return this
    }

    fun setTriangleHeight(triangleHeight: Int): CommonBubbleDialog {
        this.triangleHeight = triangleHeight
        return this
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d("BubbleDialog", "onActivityCreated: ")
        super.onActivityCreated(savedInstanceState)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("BubbleDialog", "onCreate: ")
        // Runs before super.onCreate, and a non-null result takes precedence over a view given to
        // setContentView.
        val localContentView = createContentView(context!!)
        if (localContentView != null) {
            contentView = localContentView // 使用外部创建的contentView
        }
        arrowMinOffset = resources.getDimension(R.dimen.dp_20).toInt()
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("ResourceType")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        Log.d("BubbleDialog", "onCreateDialog: ")
        // START|TOP gravity makes lp.x and lp.y offsets from the window's top-left, which is what
        // updatePosition computes. Dim flag and dimAmount are cleared so the screen behind stays
        // undimmed.
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val attributes = it.attributes
            attributes.dimAmount = 0F
            attributes.gravity = Gravity.START or Gravity.TOP
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = attributes

        }

        return dialog
    }

    // 获取自定义的contentView  外部调用接口
    open fun createContentView(context: Context): View? {
        // The default keeps whatever setContentView supplied.
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.i("BubbleDialog", "onCreateView: ")

        // Inflated without a parent, so the root's own layout params are dropped and the window
        // size comes from the dialog attributes.
        val view = inflater.inflate(R.layout.yzwidget_bubble_container, null)
        mContainer = view.findViewById(R.id.bl_container)


        if (contentView == null) {
            contentView = inflater.inflate(contentLayoutId, mContainer, false)
        }

        if (bubbleColor != 0)
            mContainer.setBubbleColor(bubbleColor)

        if (triangleHeight != 0)
            mContainer.setTriangleHeight(triangleHeight)

        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        lp.topMargin = 2

        lp.bottomMargin = 2

        //contentView 添加边距
        contentView?.layoutParams = lp
        // addView throws if contentView already has a parent, so onDismiss must detach it before
        // the next show.
        mContainer.addView(contentView)
        // Called only after the content is added, so the bubble measurement includes it.
        updatePosition()

        return view
    }


    override fun onDismiss(dialog: DialogInterface?) {
        // Detaches the content view so the same instance can be added again if the dialog is shown
        // again.
        mContainer.removeAllViews()
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("BubbleDialog", "onViewCreated: ")
    }


    private fun getBubbleHeight(): Int {
        // A spec of 0 is UNSPECIFIED with size 0 in both dimensions, so this returns the bubble's
        // natural size regardless of screen bounds; updatePosition measures twice, once per
        // helper.
        mContainer.measure(0, 0)
        return mContainer.measuredHeight
    }

    private fun getBubbleWidth(): Int {
        mContainer.measure(0, 0)
        return mContainer.measuredWidth
    }
}
