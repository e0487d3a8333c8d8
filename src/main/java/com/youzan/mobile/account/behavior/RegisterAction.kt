/*
 * Registers an account with an SMS code: onCheckSuccess calls the presenter's registerBySms with
 * the CommonSource and composes BehaviorActionTransformer over the callback. It then reports a
 * RegisterResult or an error.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint

import com.youzan.mobile.account.error.RegisterErrorException
import com.youzan.mobile.account.model.login.RegisterResult
import com.youzan.mobile.account.ui.BehaviorPresenter

import io.reactivex.functions.Consumer

internal class RegisterAction(
    source: CommonSource,
    callback: BehaviorCallback<RegisterResult>) : BaseBehaviorAction<CommonSource, RegisterResult>(
    source, callback
) {

    /**
     * Returns false, and VerifySmsAction overrides behaviorCheckEnable the same way.
     */
    override fun behaviorCheckEnable(): Boolean = false

    @SuppressLint("CheckResult")
    override fun onCheckSuccess(presenter: BehaviorPresenter) {
        presenter.registerBySms(source)
            .compose(
                BehaviorActionTransformer(
                    callback
                )
            )
            .subscribe(Consumer { result -> callback.onSucceed(result) }, Consumer { e ->
                e.printStackTrace()
                // Here the code-bearing failure is RegisterErrorException rather than
                // LoginErrorException, and any other throwable goes to dealFail.
                when (e) {
                    is RegisterErrorException -> callback.onFailed(e.code, e)
                    else -> dealFail(e)
                }
            })
    }

}
