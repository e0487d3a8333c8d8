/*
 * Runs the SMS password rewrite once the behavior check passes, through BehaviorActionTransformer.
 * Errors with a code go to onFailed, and all other errors go to dealFail.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint
import com.youzan.mobile.account.error.ChangePasswordErrorException
import com.youzan.mobile.account.model.login.ChangePasswordResult
import com.youzan.mobile.account.ui.BehaviorPresenter

class ChangePasswordAction(source: CommonSource, callback: BehaviorCallback<ChangePasswordResult>) : BaseBehaviorAction<CommonSource, ChangePasswordResult>(source, callback) {

    /**
     * Always false, so BehaviorTouchListener calls onCheckSuccess straight away without a token or
     * captcha.
     */
    override fun behaviorCheckEnable(): Boolean = false

    @SuppressLint("CheckResult")
    override fun onCheckSuccess(presenter: BehaviorPresenter) {
        presenter.reWriteBySms(source)
                .compose(BehaviorActionTransformer(callback))
                .subscribe(
                        { result -> callback.onSucceed(result) },
                        { e ->
                            e.printStackTrace()
                            // Password errors keep their code; every other error goes to the base
                            // class handling.
                            if (e is ChangePasswordErrorException) {
                                callback.onFailed(e.code, e)
                            } else {
                                dealFail(e)
                            }
                        }
                )
    }
}
