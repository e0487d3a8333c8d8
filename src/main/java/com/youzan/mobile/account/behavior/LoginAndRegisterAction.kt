/*
 * Runs the SMS login-or-register request once the behavior check passes, through
 * BehaviorActionTransformer. Errors with a code go to onFailed, and all other errors go to
 * dealFail.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint
import com.youzan.mobile.account.error.LoginErrorException
import com.youzan.mobile.account.model.login.LoginResult
import com.youzan.mobile.account.ui.BehaviorPresenter

class LoginAndRegisterAction(source: LoginAndRegisterSource, callback: BehaviorCallback<LoginResult>) : BaseBehaviorAction<LoginAndRegisterSource, LoginResult>(source, callback) {


    /**
     * Always false, so onCheckSuccess runs on release without any token, session or captcha check.
     */
    override fun behaviorCheckEnable(): Boolean = false

    @SuppressLint("CheckResult")
    override fun onCheckSuccess(presenter: BehaviorPresenter) {
        presenter.loginAndRegisterBySms(source)
                .compose(BehaviorActionTransformer(callback))
                .subscribe(
                        { result -> callback.onSucceed(result) },
                        { e ->
                            e.printStackTrace()
                            // Login errors keep their code; every other error goes to dealFail.
                            if (e is LoginErrorException) {
                                callback.onFailed(e.code, e)
                            } else {
                                dealFail(e)
                            }
                        }
                )
    }
}
