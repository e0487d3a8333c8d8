/*
 * Handles errors from the slide check by choosing between two recoveries. A
 * SlideCaptchaNetworkException puts the slider into its error state with a manual retry. Any other
 * error shows the failure tip, toasts the message, and after 500 ms reloads the captcha with a new
 * token as a counted retry.
 */
package com.youzan.mobile.account.ui

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.youzan.mobile.account.error.SlideCaptchaNetworkException
import com.youzan.mobile.account.utils.ZanLog
import io.reactivex.functions.Consumer

internal class SlideCaptchaErrorConsumer(private val listener: SlidingDragListener) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        ZanLog.logE("滑动验证异常", it)
        when (it) {
            is SlideCaptchaNetworkException -> {
                listener.fragment.captchaCallback?.sliderCaptchaError()
                listener.fragment.slideSquareFragment.makeError { listener.fragment.whenErrorRetryClicked() }
            }

            else -> {
                listener.fragment.slideSquareFragment.setTipsText("验证失败")

                // The toast is shown only while the host activity exists and is not finishing.
                if (listener.fragment.activity != null && !listener.fragment.requireActivity().isFinishing) {
                    Toast.makeText(listener.fragment.activity, it.message, Toast.LENGTH_LONG).show()
                }

                // The delay leaves the failure tip visible briefly before initCaptcha resets it to
                // loading.
                Handler(Looper.getMainLooper())
                        .postDelayed(
                                {
                                    listener.fragment.retryTimes++
                                    listener.fragment.initCaptcha(true)
                                },
                                500
                        )
            }
        }
    }
}
