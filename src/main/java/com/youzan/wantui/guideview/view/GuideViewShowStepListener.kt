/*
 * Listener for one step that forwards show and dismiss events to the GuideView's state listener.
 * On dismiss, it first removes the GuideView's shared mask from the container when the step is not
 * persistent. Both lateinit fields must be assigned before any callback arrives.
 */
package com.youzan.wantui.guideview.view

import com.youzan.wantui.guideview.GuideData

class GuideViewShowStepListener : GuideItem.OnVisibilityChangedListener {
    lateinit var guideView: GuideView
    lateinit var guideData: GuideData

    override fun onShow(index: Int) {
        guideView.getStateListener()?.onShow(index)
    }

    /**
     * Unlike GuideView's own step listener, this one does not start a next step.
     */
    override fun onDismiss(index: Int) {
        // 非持久显示时，移除遮罩
        if (!guideData.persistent) {
            val container = GuideView.getContainer(guideView)
            container?.removeView(GuideView.getMaskView(guideView))
        }
        guideView.getStateListener()?.onDismiss(index)
    }

}
