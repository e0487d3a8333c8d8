/*
 * Base class for behavior actions that pairs a source with a typed callback and exposes both
 * through the BehaviorAction contract. It enables the check by default and turns failures into
 * ActionResultCode values before handing them to the callback's onFailed.
 */
package com.youzan.mobile.account.behavior

import com.youzan.mobile.account.error.SlideCaptchaErrorException
import com.youzan.mobile.account.error.SlideCaptchaNetworkException
import com.youzan.mobile.account.error.SlideCaptchaUserCancelException

abstract class BaseBehaviorAction<T : BehaviorSource, Arg>(
        val source: T,
        val callback: BehaviorCallback<Arg>)
    : BehaviorAction {

    override fun getBehaviorCallback(): BehaviorCallback<*> {
        return callback;
    }

    override fun getBehaviorSource(): BehaviorSource {
        return source
    }

    override fun onCheckFailed(throwable: Throwable) {
        // A user cancel during the check is dropped here, so the callback gets no onFailed for it;
        // any other throwable is reported as GET_TOKEN_FAIL.
        if (throwable is SlideCaptchaUserCancelException) {
            return
        }
        callback.onFailed(ActionResultCode.GET_TOKEN_FAIL, throwable);
    }

    fun dealFail(throwable: Throwable) {
        // Maps the exception type to a code, for example a SlideCaptchaNetworkException becomes
        // NETWORK_ERROR; any unmatched type falls to OTHER_FAIL.
        when (throwable) {
            is SlideCaptchaErrorException -> {
                callback.onFailed(ActionResultCode.CAPTCHA_FAIL, throwable)
            }
            is SlideCaptchaUserCancelException -> {
                callback.onFailed(ActionResultCode.CAPTCHA_USER_CANCEL, throwable)
            }
            is SlideCaptchaNetworkException -> {
                callback.onFailed(ActionResultCode.NETWORK_ERROR, throwable)
            }
            else -> {
                callback.onFailed(ActionResultCode.OTHER_FAIL, throwable)
            }
        }
    }

    override fun behaviorCheckEnable(): Boolean {
        return true;
    }

}
