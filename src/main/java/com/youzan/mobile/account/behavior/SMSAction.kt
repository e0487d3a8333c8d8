/*
 * Sends an SMS code: onCheckSuccess passes the SmsSource to the presenter's sendSms and composes
 * BehaviorActionTransformer over the callback. It then reports a BaseAccountResult or an error to
 * that callback.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint

import com.youzan.mobile.account.error.SmsErrorException
import com.youzan.mobile.account.model.login.BaseAccountResult
import com.youzan.mobile.account.ui.BehaviorPresenter

import io.reactivex.functions.Consumer

internal class SMSAction(
    source: SmsSource,
    callback: BehaviorCallback<BaseAccountResult>) : BaseBehaviorAction<SmsSource, BaseAccountResult>(
    source, callback
) {

    /**
     * behaviorCheckEnable is not overridden here, unlike the SMS login, third-party, register and
     * verify actions.
     */
    @SuppressLint("CheckResult")
    override fun onCheckSuccess(presenter: BehaviorPresenter) {
        presenter.sendSms(source)
            .compose(
                BehaviorActionTransformer(
                    callback
                )
            )
            .subscribe(Consumer { result -> callback.onSucceed(result) }, Consumer { e ->
                e.printStackTrace()
                // SmsErrorException codes go to onFailed, and any other throwable is handed to
                // dealFail.
                when (e) {
                    is SmsErrorException -> callback.onFailed(e.code, e)
                    else -> dealFail(e)
                }
            })
    }
}
