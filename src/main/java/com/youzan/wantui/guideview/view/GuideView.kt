/*
 * Runs the steps in a ViewConfiguration one after another over a shared MaskCoverView inside a
 * container. showStepView resolves the current step's highlight rect, points the shared mask at it
 * and shows the step's GuideItem. Each item's dismissal starts the next index, so the steps chain
 * through listener callbacks. When the index passes the end of the list, the shared mask is
 * removed. Show and dismiss events are forwarded to the optional state listener.
 */
package com.youzan.wantui.guideview.view

import android.app.Activity
import android.view.ViewGroup
import com.youzan.wantui.guideview.utils.Common
import com.youzan.wantui.guideview.utils.ViewConfiguration

class GuideView {
    private var container: ViewGroup? = null
    private var maskView: MaskCoverView? = null
    private var viewConfiguration = ViewConfiguration()
    private var stateListener: OnViewStateChangedListener? = null

    companion object {
        fun getContainer(view: GuideView) = view.container
        fun getMaskView(view: GuideView) = view.maskView
        /**
         * Lets code outside the class, including the step listener below, start a step at a given
         * index.
         */
        fun showStepViewFor(view: GuideView, activity: Activity, count: Int) = view.showStepView(activity, count)
    }

    interface OnViewStateChangedListener {
        fun onShow(index: Int)
        fun onDismiss(index: Int)
    }

    fun getStateListener(): OnViewStateChangedListener? {
        return stateListener
    }

    private fun showStepView(activity: Activity, index: Int) {
        // An index at or past the list size ends the sequence; an empty list removes the mask at
        // once.
        if (index >= viewConfiguration.guideItemList.size) {
            container?.removeView(maskView)
            return
        }

        val curItem = viewConfiguration.guideItemList.get(index)
        // Index of the step that follows, used when this one is dismissed: with 3 items the steps
        // go 0, 1, 2 and then 3, which removes the mask.
        val curCount = index + 1

        if (curItem.getGuideData()?.targetView != null) {
            val array = IntArray(2)
            container?.getLocationInWindow(array)
            val offsetX = array[0]
            val offsetY = array[1]
            // The computed rect is written back into the item's GuideData, replacing any rect set
            // earlier.
            curItem.getGuideData()?.targetRect = Common.getViewRectInWindow(
                curItem.getGuideData()!!.targetView!!,
                offsetX, offsetY
            )
        }
        // 设置背景绘制的区域形状
        maskView?.setTarget(curItem.getGuideData()?.targetRect,
            curItem.getGuideData()?.shape?:0)
        // 设置高亮区域的圆角
        maskView?.setHighTargetCorner(curItem.getGuideData()?.highTargetCorner?:0)
        // Requests a redraw so the shared mask cuts out the new target before the item appears.
        maskView?.invalidate()

        // 添加监听,递归调用
        curItem.setVisibilityChangedListener(object :
            GuideItem.OnVisibilityChangedListener{
            override fun onShow(index: Int) {
                getStateListener()?.onShow(index)
            }

            override fun onDismiss(index: Int) {
                getStateListener()?.onDismiss(index)
                // Starting the next step from this callback runs after the item's exit animation
                // has ended and its own mask has been removed.
                showStepViewFor(this@GuideView, activity, curCount)
            }
        })
        // The item adds its own mask over the shared one.
        curItem.show(activity, container)
    }

}
