/*
 * Logs a user in with an SMS code: onCheckSuccess sends the CommonSource to the presenter's
 * loginBySms, runs it through BehaviorActionTransformer on the same callback, and reports the
 * result or error to that callback.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint

import com.youzan.mobile.account.error.LoginErrorException
import com.youzan.mobile.account.model.login.LoginResult
import com.youzan.mobile.account.ui.BehaviorPresenter

import io.reactivex.functions.Consumer

internal class LoginCaptchaAction(
    source: CommonSource,
    callback: BehaviorCallback<LoginResult>) : BaseBehaviorAction<CommonSource, LoginResult>(
    source, callback
) {

    /**
     * Returns false here, while LoginPasswordAction and SMSAction keep the inherited version.
     */
    override fun behaviorCheckEnable(): Boolean = false

    @SuppressLint("CheckResult")
    override fun onCheckSuccess(presenter: BehaviorPresenter) {
        presenter.loginBySms(source)
            .compose(
                BehaviorActionTransformer(
                    callback
                )
            )
            .subscribe(Consumer { result -> callback.onSucceed(result) }, Consumer { e ->
                e.printStackTrace()
                // Only a LoginErrorException passes its code to onFailed directly; any other
                // throwable goes to dealFail.
                when (e) {
                    is LoginErrorException -> callback.onFailed(e.code, e)
                    else -> dealFail(e)
                }
            })
    }
}
