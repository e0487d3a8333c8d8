/*
 * Joins the shop to basic consumer protection. A guide dialog's confirm button runs the same
 * request as a direct call. The request first rejects one shop-role combination with a message
 * dialog. Otherwise it calls the remote check through the Carmen service while a shared progress
 * dialog is shown. The outcome goes to an optional callback and to a result dialog, and each
 * message dialog casts the context to FragmentActivity, so any other context type throws.
 */
package com.dornevik.kdt.medium.biz.consumeensure

import android.content.Context
import android.support.v4.app.FragmentActivity
import com.dornevik.kdt.core.utils.LogUtils
import com.dornevik.kdt.medium.R
import com.dornevik.kdt.medium.remote.BaseObserver
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.response.CarmenBooleanResponse
import com.dornevik.kdt.medium.shop.ShopManager
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.wantui.widget.YzDialog
import com.youzan.wantui.widget.progress.ProgressDialogHandler

/**
 * 加入基础消保
 */
object BaseConsumeEnsureManager {

    /** This object, for Java callers that reach it as BaseConsumeEnsureManager.instance. */
    @JvmField
    val instance: BaseConsumeEnsureManager = this

    /** Same as [requestJoin]. */
    fun join(context: Context?, callback: OnConsumeEnsureJoinCallback?) = requestJoin(context, callback)

    /**
     * Created on first use and then reused for every later request.
     */
    private val mShopService by lazy {
        CarmenServiceFactory.createService(BaseConsumeEnsureService::class.java)
    }

    /**
     * Shared by all requests. It is created when a request starts without one and cleared when the
     * request terminates, so the next request builds a new handler from its own context.
     */
    private var progressDialogHandler: ProgressDialogHandler? = null

    /**
     * 提示用户是否加入消保
     */
    fun showBaseConsumeEnsureTipsDialog(context: Context?) {
        // A null context shows nothing and starts no request.
        context?.let {
            val dialog = BaseConsumeEnsureGuideDialog(context)
            dialog.setOnGuideDialogOptListener(object : OnGuideDialogOptListener {
                // Cancelling starts no request.
                override fun onCancel() {

                }

                override fun onConfirm() {
                    joinBaseConsumeEnsure(context)
                }
            })
            dialog.showDialog()
        }
    }


    /**
     * Joins without a callback, so only the dialogs report the outcome.
     */
    fun joinBaseConsumeEnsure(context: Context?) {
        requestJoin(context, null)
    }

    fun requestJoin(context: Context?, callback: OnConsumeEnsureJoinCallback?) {
        context?.let {
            // Blocked when the role-one-or-two check passes but neither the role-one nor the
            // role-four check does. In that case the request is never sent and the callback is not
            // called.
            if (ShopManager.isShopRoleOneOrTwo() && (!ShopManager.isShopRoleOne() && !ShopManager.isShopRoleFour())) {
                YzDialog.showMsgDialog((context as FragmentActivity), context.getString(R.string.youzan_join_base_consume_ensure_fail), context.getString(R.string.youzan_join_base_consume_ensure_fail_tips_limit), context.getString(R.string.wsc_order_i_know))
                return
            }
            if (progressDialogHandler == null) {
                progressDialogHandler = ProgressDialogHandler(context)
            }
            mShopService.checkGuaranteeTransaction()
                    .doOnSubscribe {
                        // Progress appears when the request is subscribed, before any response
                        // arrives.
                        progressDialogHandler?.show(null, true, 0, null)
                    }
                    .doOnTerminate {
                        // Runs on both completion and error, so a finished request never leaves
                        // the handler behind.
                        progressDialogHandler?.dismiss()
                        progressDialogHandler = null
                    }
                    .compose(RemoteTransformerRx2<CarmenBooleanResponse>(context))
                    .subscribe(object : BaseObserver<CarmenBooleanResponse>(context) {
                        override fun onNext(value: CarmenBooleanResponse) {
                            super.onNext(value)
                            LogUtils.info("BaseConsumeEnsure", "response is ${value.response}")
                            // Only an explicit true counts as success. A false or null response
                            // that has no errorResponse shows no dialog and calls no callback.
                            if (value.response == true) {
                                YzDialog.showMsgDialog((context as FragmentActivity), context.getString(R.string.youzan_join_base_consume_ensure_success), context.getString(R.string.youzan_join_base_consume_ensure_success_tips), context.getString(R.string.wsc_order_i_know))
                                callback?.onJoinResult(true)
                            } else if (value.errorResponse != null) {
                                // The callback is told before the error dialog appears.
                                callback?.onJoinResult(false)
                                showJoinErrorDialog(value.errorResponse.code, value.errorResponse.msg, context)
                            }
                        }

                        // Reports failure the same way as an errorResponse in the body, using the
                        // exception's code and message.
                        override fun onResponseError(e: ErrorResponseException) {
                            LogUtils.error("BaseConsumeEnsure", "requestJoinBaseConsumeEnsure ErrorResponseException ${e.message}")
                            callback?.onJoinResult(false)
                            showJoinErrorDialog(e.code, e.message, context)
                        }

                    })
        }
    }

    private fun showJoinErrorDialog(code: Int?, msg: String?, context: Context?) {
        // One specific error code gets a fixed tip text. Any other code, including null, shows the
        // given message as is, even when it is null.
        if (code != null && (101501009 == code)) {
            YzDialog.showMsgDialog((context as FragmentActivity), context.getString(R.string.youzan_join_base_consume_ensure_fail), context.getString(R.string.youzan_join_base_consume_ensure_fail_tips_weichat), context.getString(R.string.wsc_order_i_know))
        } else {
            YzDialog.showMsgDialog((context as FragmentActivity), context.getString(R.string.youzan_join_base_consume_ensure_fail), msg, context.getString(R.string.wsc_order_i_know))
        }
    }

    interface OnConsumeEnsureJoinCallback {
        fun onJoinResult(result: Boolean)
    }
}
