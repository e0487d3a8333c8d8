/*
 * Verifies an SMS code: onCheckSuccess hands the CommonSource to the presenter's verifyBySms and
 * composes BehaviorActionTransformer over the callback. It then reports a BaseAccountResult or an
 * error.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint

import com.youzan.mobile.account.error.VerifyErrorException
import com.youzan.mobile.account.model.login.BaseAccountResult
import com.youzan.mobile.account.ui.BehaviorPresenter

import io.reactivex.functions.Consumer

internal class VerifySmsAction(
    source: CommonSource,
    callback: BehaviorCallback<BaseAccountResult>) : BaseBehaviorAction<CommonSource, BaseAccountResult>(
    source, callback
) {

    /**
     * Returns false, as the captcha login, third-party login and register actions also do.
     */
    override fun behaviorCheckEnable(): Boolean = false

    @SuppressLint("CheckResult")
    override fun onCheckSuccess(presenter: BehaviorPresenter) {
        presenter.verifyBySms(source)
            .compose(
                BehaviorActionTransformer(
                    callback
                )
            )
            .subscribe(Consumer { result -> callback.onSucceed(result) }, Consumer { e ->
                e.printStackTrace()
                // VerifyErrorException codes reach onFailed directly, and everything else is
                // printed and then passed to dealFail.
                when (e) {
                    is VerifyErrorException -> callback.onFailed(e.code, e)
                    else -> dealFail(e)
                }
            })
    }
}
