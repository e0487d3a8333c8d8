/*
 * Receives push messages from the push library, records each one in analytics and hands it to
 * PushMessageDispatcher, whose registered processors turn it into a notification, a vibration or
 * an opened screen. Construction first installs a notification-tracking hook and then registers
 * the processors with the dispatcher. Each of the three callbacks maps its delivery kind to a
 * code: arrived notifications use primaryCode, clicked ones secondaryCode and pass-through data
 * noneCode. The tracking hook builds the open-tracking Bundle that processors attach to their
 * notifications and intents, and it later logs an open_msg click when such an intent is handled.
 */
package com.dornevik.kdt.business.push

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dornevik.kdt.business.WSCApplicationLike
import com.dornevik.kdt.business.customer.push.CustomerReplyPushProcessor
import com.dornevik.kdt.business.customer.push.IMMessagePushProcessor
import com.dornevik.kdt.business.customer.push.PanamaPushProcessor
import com.dornevik.kdt.business.customer.push.PanamaServiceCardProcessor
import com.dornevik.kdt.business.print.PrintMessagePushProcessor
import com.dornevik.kdt.business.trade.push.OrderPushProcessor
import com.dornevik.kdt.business.trade.push.TradeSafeGuardProcessor
import com.dornevik.kdt.business.wallet.push.WithdrawPushProcessor
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.notification.NotificationTrackSupport
import com.dornevik.kdt.medium.notification.NotificationTrackUtils
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.overview.push.WebPushProcessor
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.notification.PushMessageProcessor
import com.youzan.mobile.push.BusinessMessageProcessor

class PushReceiver(private val context: Context) : BusinessMessageProcessor {
    private val tag = "ZanPush"
    /**
     * Event key under which every received push, whatever its delivery kind, is logged by
     * trackPushMessage.
     */
    private val eventName = "wsc_push_receiver"

    init {
        // Installs the support object whose getNotifyBundle and handleIntent supply and consume
        // the open-tracking data described below.
        registerNotificationTrack()

        // Each processor reports its own name through getProcessorName, e.g. "study.notice" or
        // "shopkeeperloan_notice"; choosing among them is left to PushMessageDispatcher.
        PushMessageDispatcher.register(LogoutPushProcessor())
        PushMessageDispatcher.register(IMMessagePushProcessor())
        PushMessageDispatcher.register(CustomerReplyPushProcessor())
        PushMessageDispatcher.register(PanamaPushProcessor())
        PushMessageDispatcher.register(PanamaServiceCardProcessor())
        PushMessageDispatcher.register(OrderPushProcessor())
        PushMessageDispatcher.register(TradeSafeGuardProcessor())
        PushMessageDispatcher.register(WebPushProcessor())
        PushMessageDispatcher.register(WithdrawPushProcessor())
        PushMessageDispatcher.register(PrintMessagePushProcessor())
        PushMessageDispatcher.register(HomepagePushProcessor())
        PushMessageDispatcher.register(GoodsManagePushProcessor())
        PushMessageDispatcher.register(NotificationPushProcessor())
        PushMessageDispatcher.register(DeliveryPushProcessor())
        PushMessageDispatcher.register(HeadlinePushProcessor())
        PushMessageDispatcher.register(StudyPushProcessor())
        PushMessageDispatcher.register(IssueStatusPushProcessor())
        PushMessageDispatcher.register(ShopkeeperLoanPushProcessor())
        PushMessageDispatcher.register(EducationPushProcessor())
        PushMessageDispatcher.register(BatchOrderPushProcessor())
        PushMessageDispatcher.register(ChainMarketingPushProcessor())
        PushMessageDispatcher.register(GoodsAuditPassedProcessor())
        PushMessageDispatcher.register(GoodsAuditNotPassedProcessor())
        PushMessageDispatcher.register(NoticePlatformProcessor())
    }

    private fun registerNotificationTrack() {
        NotificationTrackUtils.setSupport(object : NotificationTrackSupport {
            // One parser is kept for the lifetime of the support object and reused on every call.
            private val parser = JsonParser()
            override fun getNotifyBundle(notifyParams: String): Bundle? {
                // Malformed text, or JSON that is not an object, is caught here and becomes null,
                // so the method returns null instead of throwing.
                val notifyParamsJson = try {
                    parser.parse(notifyParams).asJsonObject
                } catch (e: Exception) {
                    null
                }
                // Only payloads carrying msg_type produce a Bundle; e.g. {"batch_id":"7"} returns
                // null.
                notifyParamsJson?.takeIf { it.has("msg_type") }?.let { jsonObject ->
                    val yzUid = AccountsManager.getAdminId().toString()
                    val kdtId = ShopManager.getKdtId().toString()

                    return Bundle().apply {
                        putString("msg_type", jsonObject.getJsonStringOrDefault("msg_type", ""))
                        putString("yz_uid", jsonObject.getJsonStringOrDefault("yz_uid", yzUid))
                        putString("kdt_id", jsonObject.getJsonStringOrDefault("kdt_id", kdtId))
                        putString("batch_id", jsonObject.getJsonStringOrDefault("batch_id", ""))
                    }
                }

                return null
            }

            // An intent counts as tracked only if it carries the "track_extra" extra, the same key
            // the processors pass to TrackUtils.putTrackExtras.
            override fun isTrackIntent(intent: Intent?): Boolean = intent?.hasExtra("track_extra") ?: false

            override fun handleIntent(intent: Intent?) {
                val track = intent?.getBundleExtra("track_extra")

                track?.let {
                    val msgType = it.getString("msg_type", "")
                    val yzUid = it.getString("yz_uid", "")
                    val kdtId = it.getString("kdt_id", "")
                    val batchId = it.getString("batch_id", "")
                    // A bundle whose msg_type is missing or blank sends no open_msg event.
                    if (msgType.isNotBlank()) {
                        AnalyticsAPI.with(context)
                                .eventKey("open_msg")
                                .eventType("click")
                                .desc("打开消息")
                                .params(mapOf(
                                        "msg_type" to msgType
                                        , "yz_uid" to yzUid
                                        , "kdt_id" to kdtId
                                        , "batch_id" to batchId
                                )).track()
                    }
                }
            }
        })
    }


    override fun onNotificationMessageArrived(context: Context, messageData: String, passway: String) {
        Log.i(tag, "new arrivedMessage form $passway${", message = "}$messageData")
        // Arrival of a displayed notification maps to primaryCode, which the processors here
        // answer with a vibration.
        trackPushMessage(context, messageData, PushMessageProcessor.primaryCode)
    }

    override fun onNotificationMessageClicked(context: Context, messageData: String, passway: String) {
        Log.i(tag, "new clickMessage form $passway${", message = "}$messageData")
        // A click maps to secondaryCode; the processors then attach the track bundle and start
        // their target activity.
        trackPushMessage(context, messageData, PushMessageProcessor.secondaryCode)
    }

    override fun onReceivePassThroughMessage(context: Context, messageData: String, passway: String) {
        Log.i(tag, "new passThroughMessage form $passway${", message = "}$messageData")
        transformData(messageData)
        // Pass-through data maps to noneCode, for which the processors build and show their own
        // notification.
        trackPushMessage(context, messageData, PushMessageProcessor.noneCode)
    }

    override fun transformData(data: String): String? = super.transformData(data)

    private fun trackPushMessage(context: Context?, messageData: String?, code: Int) {
        try {
            // The analytics event is sent before dispatch, and the application context is used
            // when none is passed. An exception from either call is caught and printed; one thrown
            // by the analytics step also skips dispatch, because both share this try block.
            AnalyticsAPI.with(context ?: WSCApplicationLike.getInstance().application.applicationContext)
                    .eventKey(eventName)
                    .params(buildTrackParams(messageData, code))
                    .track()

            PushMessageDispatcher.dispatch(code, context
                    ?: WSCApplicationLike.getInstance().application.applicationContext, messageData ?: "")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * msg_type here is the integer delivery code, not the payload's msg_type string; null data and
     * a missing last account both become empty strings.
     */
    private fun buildTrackParams(messageData: String?, type: Int) = mapOf(
            "msg_data" to (messageData ?: "")
            , "msg_type" to type
            , "account" to (AccountsManager.getLastAccount() ?: ""))

    /**
     * Exposes the context given at construction, which the tracking hook also uses for its
     * open_msg events.
     */
    fun getContext(): Context = context

    /**
     * Returns defaultValue when the receiver or key is null or the key is absent; present values
     * go through Gson's asString, so {"kdt_id":123} gives "123".
     */
    private fun JsonObject?.getJsonStringOrDefault(key: String?, defaultValue: String): String? {
        if (this == null || key ==  null) {
            return defaultValue
        }

        return (if (has(key)) get(key).asString else null) ?: defaultValue
    }
}
