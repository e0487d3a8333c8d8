/*
 * Builds one guide step from a GuideData: on show it creates a fresh MaskDefaultView and
 * TextContentView, places the highlight in the container's coordinates, adds the mask to the
 * container and plays an enter animation. Touches on the mask go to onTouch, which closes the step
 * only when a finger lifts inside an area around the confirm button. Closing plays an exit
 * animation and then removes the mask. The visibility listener hears onShow once the enter
 * animation ends and onDismiss once the mask is removed, so show must run before dismiss can do
 * anything.
 */
package com.youzan.wantui.guideview.view

import android.app.Activity
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.youzan.wantui.guideview.GuideData
import com.youzan.wantui.guideview.R
import com.youzan.wantui.guideview.utils.Common

/**
 * 组装 MaskDefaultView 和 TextContentView ，最后添加到指定的容器中
 *
 *
 * 该类 ：
 * 1.通过数据，实现 view 初始化
 * 2.控制 view 展示
 * 3.控制用户操作后，做出回应
 * 4.通知显示状态的变化
 *
 *
 */
class GuideItem  : View.OnTouchListener{

    private val tag = GuideItem::class.java.simpleName
    private var guideData: GuideData? = null
    private var contentView : TextContentView? = null
    private var maskView : MaskDefaultView? = null
    private var visibilityListener: OnVisibilityChangedListener? = null
    /**
     * Extra pixels added around the confirm button's hit area so near misses still count.
     */
    private var touchSlop = 25
    /**
     * Step number reported to the visibility listener in both onShow and onDismiss.
     */
    private var index: Int = 0
    private var showButton: Boolean = false

    /**
     * Static-style accessors that the anonymous animation listener in show uses to reach this
     * item's private fields.
     */
    companion object {
        fun getVisibilityListener(item: GuideItem) = item.visibilityListener
        fun getIndex(item: GuideItem) = item.index
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            // 判断是不是点在了确定按钮上
            if (maskView == null || contentView == null) {
                dismiss()
                return true
            }

            // Defaults of 0, 100 and 40 are used when the content view or its button is missing.
            val confirmLeft = contentView?.confirmButton?.left?: 0
            val confirmWidth = contentView?.confirmButton?.width?: 100
            val confirmHeight = contentView?.confirmButton?.height?: 40

            // Hit area example: button left 20, content left 100 and slop 25 give sLeft 95; width
            // 100 then gives sRight 220, and the area spans from 25 above contentTop to
            // contentBottom plus button height plus 25.
            val sLeft = confirmLeft + maskView!!.contentLeft.toInt() - touchSlop
            val sTop = maskView!!.contentTop.toInt() - touchSlop
            val sBottom = (maskView!!.contentBottom + confirmHeight + touchSlop).toInt()
            val sRight = sLeft + confirmWidth + touchSlop

            // 弹窗坐标的触摸坐标
            val touchX = event.x.toInt()
            val touchY = event.y.toInt()

            Log.i(tag, " touchX : $touchX , touchY : $touchY")
            Log.i(tag, " left : $sLeft , right: $sRight , top : $sTop ,bottom :$sBottom")

            // A lift outside this area leaves the step open.
            if (touchX >= sLeft && touchX <= sRight && touchY >= sTop && touchY <= sBottom) {
                dismiss()
            }
        }
        // True is returned for every event, so the mask consumes every touch and views underneath
        // receive none.
        return true
    }

    interface OnVisibilityChangedListener {
        fun onShow(index: Int)
        fun onDismiss(index: Int)
    }

    fun setVisibilityChangedListener(h: OnVisibilityChangedListener?) {
        visibilityListener = h
    }
    /**
     * get the {@link GuideData} object this item was built with.
     *
     * @return the GuideData configuration
     */
    fun getGuideData(): GuideData? {
        return guideData
    }

    /** show on activity */
    fun show(context: Activity, group: ViewGroup?) {
        // Every call builds new views, replacing any mask and content made by an earlier call.
        maskView = MaskDefaultView(context, null, 0)
        // An alpha of 178 out of 255 makes the mask about 70% opaque.
        maskView?.setFullingAlpha(178)
        contentView = TextContentView(context)

        // 设置 Content 显示内容
        contentView?.setButtonText(showButton)
        contentView?.setTitleText(guideData?.title)
        contentView?.setContentText(guideData?.content)

        // 获取容器在窗口中的坐标
        if (guideData?.targetView != null) {
            val array = IntArray(2)
            group?.getLocationInWindow(array)
            // The container's window offset is subtracted from the target's window rect, so the
            // highlight is in the same coordinates as the mask drawn inside the container.
            val offsetX = array[0]
            val offsetY = array[1]
            maskView?.setTarget(
                Common.getViewRectInWindow(
                    guideData!!.targetView!!,
                    offsetX, offsetY
                ),
                contentView!!, guideData!!.shape, guideData!!.title.isEmpty()
            ) // 绘制区域绘制形状
        } else if(guideData!!.targetRect != null) {
            // A preset targetRect is passed as it is, with no container offset removed, so it must
            // already be in container coordinates.
            maskView?.setTarget(guideData!!.targetRect,
                contentView!!,
                guideData!!.shape,
                guideData!!.title.isEmpty()) // 绘制区域绘制形状
        } else {
            // With neither a target view nor a target rect, nothing is added and the listener is
            // never told onShow.
            return
        }

        // The listener is set before the mask is attached, so no touch can reach the mask without
        // being handled.
        maskView?.setOnTouchListener(this) // 设置触摸事件

        // The mask is added only when it has no parent and a container was given.
        if (maskView?.parent == null && group != null) {
            group.addView(maskView) // 添加到容器中
        }
        val enterAnimation =
            AnimationUtils.loadAnimation(context, R.anim.guideview_popup_enter)
        enterAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                // If there is a visibility listener set, notify that the view is now visible.
                val listener = getVisibilityListener(this@GuideItem)
                // onShow fires only after the enter animation ends, not when the view is added.
                listener?.onShow(getIndex(this@GuideItem))
            }

            override fun onAnimationRepeat(animation: Animation) {
                // Do nothing
            }

            override fun onAnimationStart(animation: Animation) {
                // Do nothing
            }
        })
        maskView?.startAnimation(enterAnimation)
    }

    fun dismiss() {

        if (maskView == null) {
            return
        }
        // The container is captured now so that the exit animation's end callback can remove the
        // mask from it.
        val popupGroup = maskView?.parent as ViewGroup

        // Create an animation with an end listener
        val exitAnimation = AnimationUtils.loadAnimation(
            maskView?.context,
            R.anim.guideview_popup_exit
        )
        exitAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Do nothing
            }

            override fun onAnimationEnd(animation: Animation) {
                // Once the animation has ended remove the view from the popup container
                removeView(popupGroup)
            }

            override fun onAnimationRepeat(animation: Animation) {
                // Do nothing
            }
        })
        maskView?.startAnimation(exitAnimation)

    }

    /**
     * Removes the mask from the given group, then reports onDismiss with this item's index.
     */
    fun removeView(group: ViewGroup?) {
        group?.removeView(maskView)
        visibilityListener?.onDismiss(index)
    }
}
