package com.youzan.mobile.zanim.frontend.newconversation

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.youzan.mobile.remote.response.CarmenResponse
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.buildTrackParams
import com.youzan.mobile.zanim.sendAnalyticsEvent
import com.youzan.mobile.zanim.frontend.conversation.remote.DownloadAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.QrCode
import com.youzan.mobile.zanim.frontend.conversation.remote.response.UpdateResponse
import com.youzan.mobile.zanim.frontend.summary.remote.SummarySettingResponse
import com.youzan.mobile.zanim.frontend.transfer.Admin
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.util.DownloadUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import org.jetbrains.anko.runOnUiThread
import retrofit2.Response
import java.io.File

internal class DkfConversationPresenter(dkfConversationActivity: DkfConversationActivity?, internal var fragment: DkfConversationFragment?) {


    internal class SendMessageConsumer(
            private val presenter: DkfConversationPresenter,
            private val msgType: String,
            private val msgText: String,
            private val original: Message) : Consumer<Message> {
        /**
         * Records the send click, then swaps the first matching pending message for the server's
         * copy of it.
         */
        override fun accept(incoming: Message) {
            sendAnalyticsEvent(presenter.app, Analysis.MESSAGE_SEND_CLICK, buildTrackParams("msgtype", msgType))
            presenter.dataSource?.replaceFirstMessage(DkfConversationContract.Presenter.Companion.SendMessageMatcher(this)
            ) { oldMessage ->
                if (incoming.isRiskRejected == true) {
                    sendAnalyticsEvent(presenter.app, "ZIM_SEND_RISK_REJECTED_MESSAGE", mapOf("content" to incoming.content, "userid" to incoming.userId.toString()))
                }
                // Keeps the locally built message and takes only the server-assigned id, extras,
                // risk flag and ack status from the reply, with delivery state set to 1.
                oldMessage.copy(message = original.copy(id = incoming.id, extras = incoming.extras, isRiskRejected = incoming.isRiskRejected, ackStatus = incoming.ackStatus), deliveryState = 1)
            }
        }

    }

    internal object SendQrCodeMapper : Function<CarmenResponse<QrCode>, String> {
        override fun apply(it: CarmenResponse<QrCode>): String? {
            // An empty QR code ends the chain with an error, and its message is what the user sees
            // in the toast.
            if (TextUtils.isEmpty(it.response.qrCode)) {
                throw IllegalArgumentException("公众号已解绑")
            } else {
                return it.response.qrCode
            }
        }

    }

    internal class SendQrCodeDownload(private val api: DownloadAPI) : Function<String, Observable<ResponseBody>> {
        override fun apply(it: String): Observable<ResponseBody> {
            return api.downloadFile(it)
        }

    }

    internal class SendQrCodeSaver(private val dirPath: String,
                                   private val filePath: String) : Function<ResponseBody, Boolean> {
        override fun apply(it: ResponseBody): Boolean {
            // The directory is created before the file, because createNewFile fails when the
            // parent is missing.
            File(dirPath).mkdirs()
            File(filePath).createNewFile()
            // The result comes straight from saveStream, so false means the body was not fully
            // written.
            return DownloadUtils.saveStream(filePath, it.byteStream())
        }

    }

    internal class SendQrCodeErrorHandler(private val presenter: DkfConversationPresenter) : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            // the error may arrive off the main thread, so the toast is posted to it
            presenter.app.runOnUiThread {
                Toast.makeText(presenter.app, e.message, Toast.LENGTH_SHORT).show()
            }
        }

    }

    private class SendWeChatInviteCommentError(private val context: Context) : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
        }
    }

    private class SendNormalInviteCommentError(private val context: Context) : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Runs the callback at subscription, before any request starts.
     */
    internal class TransferCustomerStart(private val callback: () -> Unit) : Consumer<Disposable> {
        override fun accept(t: Disposable) {
            callback()
        }

    }

    /**
     * Runs the callback only on normal completion, not when the chain ends with an error.
     */
    internal class TransferCustomerComplete(private val callback: () -> Unit) : Action {
        override fun run() {
            callback()
        }

    }

    /**
     * Only a customer served by exactly one admin can be transferred; an empty list and a list of
     * two or more each throw, and the thrown message is shown as the reason.
     */
    internal object TransferCustomerCheck : Consumer<List<Admin>> {
        override fun accept(t: List<Admin>) {
            if (t.isEmpty()) {
                throw Throwable("你当前没有接待该客户，无法转接")
            } else if (t.size != 1) {
                throw Throwable("该客户被多人接待，无法转接")
            }
        }

    }

    /**
     * Asks for an 80 by 80 thumbnail; an empty avatar stays empty so no query string is sent with
     * a missing URL.
     */
    private val SenderAvatarProvider = {
        if (TextUtils.isEmpty(ZanIMManager.imConfig.userInfo.avatar)) {
            ""
        } else {
            ZanIMManager.imConfig.userInfo.avatar + "?imageView2/2/w/80/h/80"
        }
    }

    private object UpdateMembershipMapper : Function<Response<UpdateResponse>, UpdateResponse?> {
        override fun apply(t: Response<UpdateResponse>): UpdateResponse? {
            // The body is null when the HTTP response has no content or the call failed.
            return t.body()
        }


    }

    internal object SummarySettingMapper : Function<SummarySettingResponse, SummarySettingResponse.Settings> {
        override fun apply(it: SummarySettingResponse): SummarySettingResponse.Settings {
            return it.settings
        }
    }

    private object UpdateMembershipError : Consumer<Throwable?> {
        override fun accept(e: Throwable?) {
            // The error is assumed to be non-null; a null one throws here.
            Log.e("token", e!!.message)
        }
    }
}
