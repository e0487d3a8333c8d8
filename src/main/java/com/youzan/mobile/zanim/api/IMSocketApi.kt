/*
 * Wraps a fixed set of bridge requests behind one class. Nearly every method builds a small
 * parameter map, turns it into a JSON string with the injected Gson, and hands that string plus a
 * channel name to one method of a BridgeAPI service, returning the service's Observable unchanged.
 * The service comes lazily from an ApiFactory built from the ZanIM client and the same Gson. A few
 * calls do extra local work: killReception broadcasts an "exit_reception" intent on the main
 * thread, getConversationList asks ZanIM to reconnect first, and getHistoryMessages sorts the
 * reply.
 */
package com.youzan.mobile.zanim.api

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.ZanIM
import com.youzan.mobile.zanim.frontend.transfer.Admin
import com.youzan.mobile.zanim.internal.RemoteProtocol
import com.youzan.mobile.zanim.model.ConversationList
import com.youzan.mobile.zanim.model.ConversationStatus
import com.youzan.mobile.zanim.model.CustomerQueue
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.NextReceiver
import com.youzan.mobile.zanim.model.Reception
import com.youzan.mobile.zanim.model.Unread
import com.youzan.mobile.zanim.model.message.MessageFAQ
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Zanim API calls sent through the bridge.
 */
class IMSocketApi constructor(private val zanIm: ZanIM,
                          private val gson: Gson) {

    /**
     * Declared before apiFactory but read only through the lazy delegate, so apiFactory is already
     * initialized when the first request touches this property.
     */
    private val bridgeAPI: BridgeAPI by lazy {
        apiFactory.createService(BridgeAPI::class.java)
    }

    private val apiFactory = ApiFactory(zanIm.client, gson)

    /**
     * Sends an empty string as the body; only the channel identifies the request.
     */
    internal fun getReception(channel: String) : Observable<Reception> = bridgeAPI.fetchReception(channel, "")

    /**
     * observeOn comes before doOnNext, so every emitted result triggers the local broadcast on the
     * main thread rather than on the network thread.
     */
    fun killReception(conversationId: String, channel: String) : Observable<Any> = bridgeAPI.updateConversationFlag(
            channel,
            gson.toJson(mapOf(RemoteProtocol.Param.conversationId to conversationId))
    ).observeOn(AndroidSchedulers.mainThread()).doOnNext {
        // Receivers registered with LocalBroadcastManager for "exit_reception" get the
        // conversation id as the "conversationId" extra to tell which reception ended.
        LocalBroadcastManager.getInstance(Factory.getInstance().context).sendBroadcast(
                Intent("exit_reception").apply {
                    putExtra(
                            "conversationId",
                            conversationId
                    )
                })
    }

    /**
     * The reply is left as a raw map; no model class is applied.
     */
    internal fun getConversationInfo(conversationId: String, channel: String): Observable<Map<String, Any>> {
        return bridgeAPI.fetchSessionDetail(
                channel,
                gson.toJson(
                        mapOf(
                                RemoteProtocol.Param.conversationId to conversationId
                        )
                )
        )
    }

    internal fun getNextReceiver(conversationId: String, channel: String): Observable<NextReceiver> {
        return bridgeAPI.fetchNextReceiver(channel, gson.toJson(
                mapOf(RemoteProtocol.Param.conversationId to conversationId)
        ))
    }

    /**
     * The body uses the literal key "conversation_id" and goes to the same service method as
     * receptCustomer.
     */
    internal fun endConversation(conversationId: String, channel: String): Observable<Any> {
        return bridgeAPI.sendReceptionRequest(channel, gson.toJson(
                mapOf("conversation_id" to conversationId)
        ))
    }

    /**
     * Takes a waiting customer from the queue into reception (the reception request for that
     * conversation).
     */
    fun receptCustomer(conversationId: String, channel: String): Observable<Any> {
        return bridgeAPI.sendReceptionRequest(channel, gson.toJson(
                mapOf("conversation_id" to conversationId)
        ))
    }

    /**
     * The status integer is serialized as a JSON number, e.g. status 1 becomes {"status":1}.
     */
    internal fun updateStatus(channel: String, status: Int): Observable<Any>
            = bridgeAPI.submitTransferRequest(channel, gson.toJson(mapOf(
            "status" to status
    )))

    /**
     * Like getReception, this sends an empty string body.
     */
    internal fun getSessionState(channel: String) : Observable<Any> = bridgeAPI.updateSessionState(
            channel, ""
    )

    /**
     * Pull conversations.
     *
     * @param limit the max number of conversations will be retrieved.
     * @param offset the starting index.
     */
    fun getConversationList(limit: Int, offset: Int, channel: String): Observable<ConversationList> {
        // Values are typed Any so limit and offset stay JSON numbers, e.g. limit 20 and offset 40
        // give an object with "limit":20 and "offset":40.
        val maps = HashMap<String, Any>()
        maps["limit"] = limit
        maps["offset"] = offset
        // Runs when this method is called, not when the Observable is subscribed, so calling
        // getConversationList without subscribing still triggers a reconnect.
        zanIm.reconnect()
        return bridgeAPI.fetchConversationList(channel, gson.toJson(maps))
    }

    fun getLatestStatus(channel: String): Observable<Any> = bridgeAPI.updateQueueStatus(channel, "")

    fun assignConversation(channel: String, adminId: String, conversationId: String, kdtId: String): Observable<Any> {
        return bridgeAPI.markConversationRead(
                channel, gson.toJson(
                mapOf("conversation_id" to conversationId,
                        "admin_id" to adminId,
                        "kdt_id" to kdtId)
        ))
    }

    /**
     * Clears the unread count of one conversation on the server.
     */
    fun markRead(conversationId: String, channel: String): Observable<Any> = bridgeAPI.markConversationRead(
            channel, gson.toJson(mapOf(RemoteProtocol.Param.conversationId to conversationId))
    )

    /**
     * Sends an empty JSON object "{}" rather than an empty string.
     */
    fun getUnread(channel: String): Observable<Unread> {
        return bridgeAPI.fetchUnreadCount(channel, "{}")
    }

    /**
     * Pull messages for the given conversation, returned sorted.
     *
     * @param conversationId the conversation to pull messages from
     * @param userType user type
     * @param msgId the message id to page from; not sent when negative
     * @param limit the max number of messages will be retrieved
     */
    fun getHistoryMessages(conversationId: String, userType: String,
                           msgId: Long, limit: Int, channel: String): Observable<List<Message>> {

        val maps = mutableMapOf(
                RemoteProtocol.Param.conversationId to conversationId,
                RemoteProtocol.Param.userType to userType,
                "limit" to limit
        )
        // A negative msgId leaves the key out entirely, e.g. -1 requests the first page, while 0
        // is sent as "msg_id"-style paging data under RemoteProtocol.Param.msgId.
        if (msgId > -1) {
            maps[RemoteProtocol.Param.msgId] = msgId
        }
        return bridgeAPI.fetchMessageHistory(channel, gson.toJson(maps)).map {
            // Copies the server list into a mutable list and sorts it in place by Message's own
            // natural ordering, so the caller gets a new sorted list on each emission.
            it.toMutableList().apply { sort() }
        }
    }

    fun getConversationStatus(channel: String, conversationId: String): Observable<ConversationStatus> {
        return bridgeAPI.fetchConversationStatus(channel, gson.toJson(mapOf(
                RemoteProtocol.Param.conversationId to conversationId
        )))
    }

    /**
     * Gson writes msgIds as a JSON array of numbers under "msg_ids".
     */
    fun readMessages(channel: String, conversationId: String, msgIds: List<Long>): Observable<Any> {
        return bridgeAPI.syncConversationData(channel, gson.toJson(
                mapOf(RemoteProtocol.Param.conversationId to conversationId,
                        "msg_ids" to msgIds)
        ))
    }

    /**
     * Only these five Message fields are serialized; any other property of the message is not
     * sent.
     */
    fun sendMessage(message: Message, channel: String): Observable<Message> = bridgeAPI.fetchMessage(
            channel,
            gson.toJson(mapOf(
                    RemoteProtocol.Param.userType to message.userType,
                    RemoteProtocol.Param.msgType to message.messageType,
                    RemoteProtocol.Param.content to message.content,
                    RemoteProtocol.Param.conversationId to message.conversationId,
                    RemoteProtocol.Param.msgReqId to message.requestId
            ))
    )

    /**
     * registerType is sent under the key "user_type", and needDetail as a JSON boolean.
     */
    fun getFansDetail(fansId: String, registerType: String, channel: String, needDetail: Boolean): Observable<Map<String, Any>> {
        return bridgeAPI.fetchMessageStats(
                channel, gson.toJson(mapOf(
                "fans_id" to fansId,
                "user_type" to registerType,
                "need_detail" to needDetail
        ))
        )
    }

    /**
     * Sends only the new maximum, e.g. max 5 gives {"max":5}.
     */
    fun setQueueMax(channel: String, max: Int): Observable<Any>
            = bridgeAPI.updateCustomerTag(channel, gson.toJson(
            mapOf("max" to max)
    ))

    fun getCustomerQueue(channel: String, limit: Int, offset: Int): Observable<CustomerQueue> {
        return bridgeAPI.fetchCustomerQueue(channel, gson.toJson(
                mapOf(
                        "limit" to limit,
                        "offset" to offset
                )
        ))
    }

    /**
     * Gson serializes the String array as a JSON array under "conversations".
     */
    fun deleteConversations(channel: String, conversations: Array<String>): Observable<Any>
            = bridgeAPI.closeConversation(channel, gson.toJson(
            mapOf("conversations" to conversations)
    ))

    /**
     * The admin ids go out as a JSON array of numbers next to the literal "conversation_id" key.
     */
    fun addAdmins(channel: String, conversationId: String, admins: List<Long>) : Observable<Any>
            = bridgeAPI.updateConversationNote(
            channel,
            gson.toJson(
                    mapOf("conversation_id" to conversationId,
                            "admins" to admins
                    )
            )
    )

    fun getAdmins(channel: String, conversationId: String) : Observable<List<Admin>>
            = bridgeAPI.fetchAdminList(
            channel, gson.toJson(
            mapOf(RemoteProtocol.Param.conversationId to conversationId)
    ))

    /**
     * Ignores any caller channel: the channel is always "wsc" and kdt_id is always the string "0";
     * only the FAQ id, title and conversation vary.
     */
    fun sendFaq(entity: MessageFAQ.FAQEntity, conversationId: String) : Observable<Any>
            = bridgeAPI.updateTransferStatus(
            "wsc",
            gson.toJson(mapOf(RemoteProtocol.Param.conversationId to conversationId,
                    "kdt_id" to "0",
                    "faq_id" to entity.id,
                    "title" to entity.title
            ))
    )

    fun sendMenuMessage(channel: String, menuType: String, conversationId: String, content: String? = null): Observable<Any>{
        val body = mutableMapOf<String,Any>(RemoteProtocol.Param.conversationId to conversationId,
                        "menu_type" to menuType)
        // A null or empty content leaves the body with just the conversation id and menu_type
        // keys.
        if(!content.isNullOrEmpty()){
            body["content"] = content!!
        }
        return bridgeAPI.updateMessageStatus(channel, gson.toJson(body))
    }

    /**
     * The JsonObject is embedded by Gson as a nested object under "attachments", not as an escaped
     * string.
     */
    fun sendCouponEvent(channel: String, conversationId: String, kdtId: String, attachments: JsonObject) : Observable<Any>
            = bridgeAPI.fetchCommandResult(
            channel,
            gson.toJson(mapOf(
                    RemoteProtocol.Param.conversationId to conversationId,
                    RemoteProtocol.Param.kdtId to kdtId,
                    "event_type" to "get_coupon",
                    "attachments" to attachments
            ))
    )

    /**
     * "type" is always "customer"; the content string is sent as is.
     */
    fun sendCustomerMessage(channel: String, conversationId: String, content: String): Observable<Any> = bridgeAPI.updateCustomerInfo(
            channel, gson.toJson(
            mapOf(RemoteProtocol.Param.conversationId to conversationId,
                    "type" to "customer",
                    "content" to content
            )
    )
    )

    /**
     * A getter with no backing field, so each read asks apiFactory again.
     */
    val apiUrl: String
        get() = apiFactory.getClientId()
}
