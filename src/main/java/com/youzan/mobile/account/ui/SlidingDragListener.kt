/*
 * Records the drag gesture on the captcha piece and submits it for checking. startDrag stores an
 * absolute starting point and time, each drag call appends the x and time increments since the
 * previous sample, and endDrag sends the final position with the whole event list to the
 * presenter. On success, the result is emitted and the dialog closes after 500 ms; on rejection, a
 * new captcha loads after 500 ms; errors go to SlideCaptchaErrorConsumer. All positions are
 * converted to the 560-wide reference through translate2FECoordinate.
 */
package com.youzan.mobile.account.ui

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.youzan.mobile.account.error.safelyOnComplete
import com.youzan.mobile.account.error.safelyOnNext
import com.youzan.mobile.account.model.captcha.SlidingEvent
import com.youzan.mobile.account.model.captcha.SlidingRequestModel
import com.youzan.mobile.account.utils.ZanLog
import com.youzan.mobile.account.utils.tryVerbosely

/**
 * 存储拖动的事件，用于验证的滑动验证码部分
 */
class SlidingDragListener(val fragment: CaptchaFragment) : SlideSquareFragment.DragListener {

    /**
     * Previous sample used to build increments: lastX in reference units, lastTs in ms.
     */
    var lastX: Int = 0
    var lastTs: Long = 0

    override fun startDrag() {
        // Seeds lastTs so that the first drag increment measures from the start of the gesture.
        lastTs = System.currentTimeMillis()
        fragment.startDragTime = System.currentTimeMillis()
        // Unlike later entries, the first event holds absolute coordinates and an absolute
        // timestamp.
        fragment.slidingEventList.add(
                SlidingEvent(
                        fragment.translate2FECoordinate(fragment.slidingImg.x).toInt(),
                        fragment.translate2FECoordinate(fragment.slidingImg.y).toInt(),
                        System.currentTimeMillis()
                )
        )
    }

    override fun endDrag() {
        fragment.endDragTime = System.currentTimeMillis()

        // The final position is converted the same way as the events; 1f is passed as a fixed
        // value.
        fragment
                .presenter
                .checkSlidingCaptcha(
                        fragment.bizType,
                        SlidingRequestModel(
                                fragment.translate2FECoordinate(fragment.slidingImg.x).toInt(),
                                fragment.translate2FECoordinate(fragment.slidingImg.y).toInt(),
                                1f,
                                fragment.slidingEventList
                        )
                )
                .doOnSubscribe { fragment.slideSquareFragment.startLoading() }
                .doOnTerminate { fragment.slideSquareFragment.stopLoading() }
                .subscribe(
                        { success ->
                            if (success) {
                                ZanLog.logI("滑动验证成功")

                                fragment.slideSquareFragment.makeSuccess()
                                fragment.captchaCallback?.sliderCaptchaSuccess()
                                Handler(Looper.getMainLooper())
                                        .postDelayed(
                                                {
                                                    // The flag is set before the dismiss below so that
                                                    // onDismiss treats this close as a success and does
                                                    // not emit a cancel error.
                                                    fragment.resultEmitter.safelyOnNext(true)
                                                    fragment.resultEmitter.safelyOnComplete()
                                                    fragment.verficationSuccess = true

                                                    tryVerbosely {
                                                        // Dismisses only while the dialog is still shown and
                                                        // its manager is alive; state loss is allowed
                                                        // because this runs from a delayed callback.
                                                        if (fragment.isVisible && (fragment.fragmentManager?.isDestroyed != true)) {
                                                            fragment.dismissAllowingStateLoss()
                                                        }
                                                    }
                                                },
                                                500
                                        )
                            } else {
                                ZanLog.logI("滑动验证失败")

                                fragment.slideSquareFragment.setTipsText("验证失败")
                                fragment.slideSquareFragment.makeFail()
                                fragment.captchaCallback?.sliderCaptchaFailed()
                                Handler(Looper.getMainLooper())
                                        .postDelayed(
                                                {
                                                    // A rejected slide counts as a retry and loads a
                                                    // fresh puzzle with a new token after the failure
                                                    // state has been visible for 500 ms.
                                                    fragment.retryTimes++
                                                    fragment.initCaptcha(true)
                                                },
                                                500
                                        )
                            }
                        },
                        SlideCaptchaErrorConsumer(this)
                )
    }

    override fun drag(x: Float) {
        // Reads the position before applying the move. For example, with a 280 px wide background,
        // 50 px becomes 100 and 65 px becomes 130, giving an increment of 30.
        lastX = fragment.translate2FECoordinate(fragment.slidingImg.x).toInt()
        fragment.slidingImg.translationX = x

        //事件列表为空时（未经 startDrag 记录起点）不记录增量
        if (fragment.slidingEventList.size == 0) return

        // lastX is refreshed on every call, even when the list is empty, while lastTs is advanced
        // only here, after a start point exists.
        var increasementX = fragment.translate2FECoordinate(fragment.slidingImg.x).toInt() - lastX
        var increasementTs = System.currentTimeMillis() - lastTs
        lastTs = System.currentTimeMillis()

        Log.e(
            "drag",
            "increaseMentX: $increasementX  increaseMentTS: $increasementTs"
        )
        // Each move stores the x and time deltas, while y is stored as an absolute position.
        fragment.slidingEventList.add(
            SlidingEvent(
                increasementX,
                fragment.translate2FECoordinate(fragment.slidingImg.y).toInt(),
                increasementTs
            )
        )
    }
}
