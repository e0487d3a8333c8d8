/*
 * Logs a user in with a password: onCheckSuccess calls the presenter's loginByPassword and
 * composes BehaviorActionTransformer over the callback. It then passes the result to onSucceed, or
 * the error to onFailed or dealFail.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint

import com.youzan.mobile.account.error.LoginErrorException
import com.youzan.mobile.account.error.PasswordErrorException
import com.youzan.mobile.account.model.login.LoginResult
import com.youzan.mobile.account.ui.BehaviorPresenter

import io.reactivex.functions.Consumer

internal class LoginPasswordAction(
    source: CommonSource,
    callback: BehaviorCallback<LoginResult>) : BaseBehaviorAction<CommonSource, LoginResult>(
    source, callback
) {

    /**
     * The Disposable returned by subscribe is not kept, which lint's CheckResult check would
     * otherwise flag.
     */
    @SuppressLint("CheckResult")
    override fun onCheckSuccess(presenter: BehaviorPresenter) {
        presenter.loginByPassword(source)
            .compose(
                BehaviorActionTransformer(
                    callback
                )
            )
            .subscribe(Consumer { result -> callback.onSucceed(result) }, Consumer { e ->
                e.printStackTrace()
                // PasswordErrorException and LoginErrorException are sibling BaseAccountException
                // types, so the branch order does not matter, and both hand their code to
                // onFailed.
                when (e) {
                    is PasswordErrorException -> callback.onFailed(e.code, e)
                    is LoginErrorException -> callback.onFailed(e.code, e)
                    else -> dealFail(e)
                }
            })
    }
}
