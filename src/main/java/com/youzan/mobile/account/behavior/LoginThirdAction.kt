/*
 * Logs a user in through a third-party source: onCheckSuccess sends the ThirdLoginSource to the
 * presenter's loginByThird and composes BehaviorActionTransformer over the callback. It then
 * delivers a ThirdLoginResult or an error to that callback.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint

import com.youzan.mobile.account.error.LoginErrorException
import com.youzan.mobile.account.model.login.ThirdLoginResult
import com.youzan.mobile.account.ui.BehaviorPresenter

import io.reactivex.functions.Consumer

internal class LoginThirdAction(
    source: ThirdLoginSource,
    callback: BehaviorCallback<ThirdLoginResult>) : BaseBehaviorAction<ThirdLoginSource, ThirdLoginResult>(
    source, callback
) {

    /**
     * Returns false, as the SMS-code login and register actions also do.
     */
    override fun behaviorCheckEnable(): Boolean = false

    @SuppressLint("CheckResult")
    override fun onCheckSuccess(presenter: BehaviorPresenter) {
        presenter.loginByThird(source)
            .compose(
                BehaviorActionTransformer(
                    callback
                )
            )
            .subscribe(Consumer { result -> callback.onSucceed(result) }, Consumer { e ->
                e.printStackTrace()
                // The stack trace is printed first, and only LoginErrorException codes reach
                // onFailed directly.
                when (e) {
                    is LoginErrorException -> callback.onFailed(e.code, e)
                    else -> dealFail(e)
                }
            })
    }
}
