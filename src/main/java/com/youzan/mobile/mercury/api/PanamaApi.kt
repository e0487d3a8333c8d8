/*
 * Connects the assistant chat protocol to a shared Mercury connection. Outgoing calls pack a
 * command name and its payload into a JSON array inside a MercuryRequest, and incoming frames are
 * handed to dispatchMessage. Every send first waits for MercuryModule to report a connected state.
 * Text and image sends register an emitter under their request id and emit only once
 * dispatchMessage sees a frame carrying that req_id. Frames without one become PanamaMessage
 * objects pushed on the messages subject. The emitters map is the state shared between the send
 * methods and dispatchMessage, so an acknowledgement that arrives before the emitter is registered
 * finds no entry and is dropped.
 */
package com.youzan.mobile.mercury.api

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.youzan.mobile.mercury.LoginContent
import com.youzan.mobile.mercury.LoginData
import com.youzan.mobile.mercury.LoginRequest
import com.youzan.mobile.mercury.MercuryModule
import com.youzan.mobile.mercury.MercuryUserStore
import com.youzan.mobile.mercury.connection.MercuryConnection
import com.youzan.mobile.mercury.connection.ext.fromJsonKT
import com.youzan.mobile.mercury.connection.model.MercuryRequest
import com.youzan.mobile.mercury.connection.model.MercuryResponse
import com.youzan.mobile.mercury.connection.model.QuestionnairResponse
import com.youzan.mobile.mercury.ui.remote.PanamaGuideItem
import com.youzan.mobile.mercury.ui.remote.response.PanamaMessage
import com.youzan.mobile.zanim.api.TimeoutTransformer
import com.youzan.mobile.zanim.frontend.newconversation.base.UniqueIdProvider
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * A single object, so emitters and messages are process-wide and shared by every caller.
 */
@SuppressLint("CheckResult")
object PanamaApi {

    /**
     * One Gson instance serializes every outgoing payload and also re-serializes the extra object
     * and the guide item in dispatchMessage.
     */
    private val gson = Gson()
    /**
     * Read once when the object is first initialized, so this field keeps that reference even if
     * MercuryModule later exposes a different one.
     */
    private val connection: MercuryConnection = MercuryModule.connection
    /**
     * Maps a request id to the emitter of a pending send. An entry is added when a send's request
     * observable emits and is removed when a response with the same req_id arrives, or when the
     * send is disposed or times out.
     */
    private val emitters: MutableMap<String, Emitter<String>> = mutableMapOf()
    /**
     * Stream of parsed incoming chat messages, fed by publishMessage. As a PublishSubject it
     * replays nothing, so subscribers see only messages published after they subscribe.
     */
    val messages: PublishSubject<PanamaMessage> = PublishSubject.create()

    /**
     * Only true values pass, so downstream work waits until connected and runs again on every
     * later true emission.
     */
    private fun checkConnected(): Observable<Boolean> {
        return MercuryModule.getConnectState()
                .filter { isConnect -> isConnect }
    }

    /**
     * Sends the assist-login command each time the connection state reports connected, so a
     * reconnect triggers a new login with a fresh random request id. The command name and a
     * default LoginData are packed as a two-element JSON array in the content string.
     */
    fun login(): Observable<Boolean> {
        return checkConnected()
                .flatMap {
                    connection.sendRequest(
                            MercuryRequest(
                                    cId = "1",
                                    mId = "7",
                                    version = "1",
                                    mv = "1",
                                    requestId = UUID.randomUUID().toString(),
                                    args = LoginRequest(
                                            content = gson.toJson(arrayOf("user.assistlogin", LoginContent(data = LoginData()))),
                                            from = MercuryUserStore.mercuryId
                                    )

                            )
                    )
                }
    }

    /**
     * Parses a raw frame in two stages: the outer MercuryResponse carries args.content as a JSON
     * string, which is parsed again into a map. A non-blank string req_id marks an acknowledgement
     * for a pending send; anything else is treated as a pushed message read from the data object.
     * Gson maps JSON numbers to Double inside a LinkedTreeMap, which is why numeric fields are
     * cast to Double before conversion.
     */
    fun dispatchMessage(message: String) {
        // Frames without args or content are ignored.
        message.fromJsonKT<MercuryResponse<PanamaResponseArgs>>().args?.content?.let {
            val content = it.fromJsonKT<LinkedTreeMap<String, Any?>>()
            val reqId = content["req_id"]
            // The is-check smart casts reqId, so a numeric or missing req_id goes to the message
            // branch, as does an empty or blank string.
            if (reqId !is String || reqId.isNullOrBlank()) {
                // data must be a JSON object here; if it is missing, casting null to the non-null
                // map type throws.
                val responseData = content["data"] as LinkedTreeMap<String, Any?>
                // msg_type arrives as a Double, e.g. 49.0 becomes 49. An absent msg_type selects
                // the null case and publishes nothing.
                when ((responseData["msg_type"] as Double?)?.toInt()) {
                    null -> {
                    }
                    1 -> {
                        // A message is published only when create_time, sender_type and content
                        // are all present. create_time is in seconds and is scaled to
                        // milliseconds, e.g. 12.0 becomes 12000. A missing msg_id falls back to 0,
                        // which markRead rejects.
                        run {
                            (responseData["create_time"] as Double?)?.toLong()?.times(1000)?.let { createdAt ->
                                val customerType = (responseData["customer_type"] as Double?)?.toInt()
                                (responseData["sender_type"] as Double?)?.toInt()?.let { senderType ->
                                    responseData["content"]?.let { messageContent ->
                                        var message = PanamaMessage(
                                                customerType = customerType,
                                                msgType = 1,
                                                senderType = senderType,
                                                id = (responseData["msg_id"] as Double?)?.toLong() ?: 0,
                                                content = messageContent as String,
                                                createdAt = createdAt)
                                        // extra may be a string, null or an object. Only the
                                        // object form is reduced, and only when its richtext flag
                                        // is true, to the fixed JSON {"richtext":true}; other
                                        // objects leave extra unset.
                                        if (responseData.containsKey("extra")) {
                                            val extra = responseData["extra"]
                                            // The String? check accepts both a string and an
                                            // explicit JSON null.
                                            if (extra is String?) {
                                                message = message.copy(extra = responseData["extra"] as String?)
                                            } else {
                                                val richtext = (responseData["extra"] as LinkedTreeMap<String, Any?>)["richtext"] as Boolean?
                                                if (true == richtext) {
                                                    message = message.copy(extra = "{\"richtext\":true}")
                                                }
                                            }
                                        }
                                        publishMessage(message)
                                    }
                                }
                            }
                        }
                    }
                    // Same field checks as type 1 but without extra. Here customer_type is read as
                    // a string and parsed to an Int, whereas types 1, 100, 101 and 103 read it as
                    // a number.
                    3 -> {
                        (responseData["create_time"] as Double?)?.toLong()?.times(1000)?.let { createdAt ->
                            val customerType = (responseData["customer_type"] as String?)?.toInt()
                            (responseData["sender_type"] as Double?)?.toInt()?.let { senderType ->
                                responseData["content"]?.let { messageContent ->
                                    publishMessage(PanamaMessage(
                                            customerType = customerType,
                                            msgType = 3,
                                            senderType = senderType,
                                            id = (responseData["msg_id"] as Double?)?.toLong() ?: 0,
                                            content = messageContent as String,
                                            createdAt = createdAt))
                                }
                            }
                        }
                    }
                    // Also requires a non-null extra, which gson serializes back to a JSON string
                    // so the message carries it as text whatever its structure.
                    49 -> {
                        (responseData["create_time"] as Double?)?.toLong()?.times(1000)?.let { createdAt ->
                            val customerType = (responseData["customer_type"] as String?)?.toInt()
                            (responseData["sender_type"] as Double?)?.toInt()?.let { senderType ->
                                responseData["content"]?.let { messageContent ->
                                    responseData["extra"]?.let { extra ->
                                        val extraStr = gson.toJson(responseData["extra"])
                                        publishMessage(PanamaMessage(
                                                customerType = customerType,
                                                msgType = 49,
                                                extra = extraStr,
                                                senderType = senderType,
                                                id = (responseData["msg_id"] as Double?)?.toLong() ?: 0,
                                                content = messageContent as String,
                                                createdAt = createdAt))
                                    }
                                }
                            }
                        }

                    }
                    // event is taken from the outer content map, not from data, and is attached to
                    // the message.
                    100 -> {
                        (responseData["create_time"] as Double?)?.toLong()?.times(1000)?.let { createdAt ->
                            val event = content["event"] as String?
                            val customerType = (responseData["customer_type"] as Double?)?.toInt()
                            (responseData["sender_type"] as Double?)?.toInt()?.let { senderType ->
                                responseData["content"]?.let { messageContent ->
                                    publishMessage(PanamaMessage(
                                            customerType = customerType,
                                            msgType = 100,
                                            senderType = senderType,
                                            id = (responseData["msg_id"] as Double?)?.toLong() ?: 0,
                                            content = messageContent as String,
                                            event = event,
                                            createdAt = createdAt))
                                }
                            }
                        }

                    }
                    // Same checks as type 1, with no extra handling.
                    101 -> {
                        (responseData["create_time"] as Double?)?.toLong()?.times(1000)?.let { createdAt ->
                            val customerType = (responseData["customer_type"] as Double?)?.toInt()
                            (responseData["sender_type"] as Double?)?.toInt()?.let { senderType ->
                                responseData["content"]?.let { messageContent ->
                                    publishMessage(PanamaMessage(
                                            customerType = customerType,
                                            msgType = 101,
                                            senderType = senderType,
                                            id = (responseData["msg_id"] as Double?)?.toLong() ?: 0,
                                            content = messageContent as String,
                                            createdAt = createdAt))
                                }
                            }
                        }

                    }
                    // content is itself a JSON string parsed as a QuestionnairResponse before
                    // create_time is checked. Its image and question fields go into a
                    // PanamaGuideItem along with fixed title and subtitle texts and -1. That
                    // guide, serialized to JSON, becomes the published content.
                    103 -> {
                        responseData["content"]?.let {
                            val questionnair = (it as String).fromJsonKT<QuestionnairResponse>()
                            val image = questionnair.image
                            val url = questionnair.question
                            val guide = PanamaGuideItem(image, "问卷调查", "点此完善信息", -1, url)
                            (responseData["create_time"] as Double?)?.toLong()?.times(1000)?.let { createdAt ->
                                val event = content["event"] as String?
                                val customerType = (responseData["customer_type"] as Double?)?.toInt()
                                (responseData["sender_type"] as Double?)?.toInt()?.let { senderType ->
                                    publishMessage(PanamaMessage(
                                            customerType = customerType,
                                            msgType = 103,
                                            senderType = senderType,
                                            id = (responseData["msg_id"] as Double?)?.toLong() ?: 0,
                                            content = gson.toJson(guide),
                                            event = event,
                                            createdAt = createdAt))
                                }
                            }
                        }
                    }
                    else -> {
                        // Any other msg_type publishes a message built from fixed constant values
                        // with sender type 0 and id 0, so unknown types still reach subscribers.
                        publishMessage(PanamaMessage(null, 1L, -10086, senderType = 0, id = 0))
                    }
                }
            } else {
                // The pending send for this id emits an empty string and then completes. If no
                // emitter is registered, because the send was already acknowledged, disposed or
                // not yet subscribed, these calls do nothing.
                emitters[reqId]?.onNext("")
                emitters[reqId]?.onComplete()
                // Once the entry is removed, a second acknowledgement with the same id is ignored.
                emitters.remove(reqId)
            }
        }
    }

    /**
     * The caller supplies reqId and must keep it unique among pending sends, because it is both
     * the request id and the key in emitters. A second send with the same id replaces the first
     * emitter, which then never receives its acknowledgement. The returned observable emits a
     * single empty string when dispatchMessage sees the matching req_id.
     */
    fun sendText(content: String, reqId: String): Observable<String> {
        return sendMessage {
            connection.sendRequest(
                    MercuryRequest(
                            cId = "1",
                            mId = "7",
                            version = "1",
                            mv = "1",
                            requestId = reqId,
                            args = PanamaRequest(
                                    from = MercuryUserStore.mercuryId,
                                    to = "servant",
                                    msgType = "text",
                                    createTime = System.currentTimeMillis(),
                                    content = gson.toJson(arrayOf("message.send", PanamaMessageContent(
                                            userId = MercuryUserStore.customerId,
                                            reqId = reqId,
                                            message = PanamaTextMessage(content = content)
                                    )))
                            )
                    )
            ).flatMap {
                // Each emission of sendRequest opens an observable that stays pending until the
                // acknowledgement arrives. The cancellable removes the entry only while it still
                // points to this emitter, so disposing an older send does not drop a newer one
                // registered under the same id.
                Observable.create<String> { emitter ->
                    emitters[reqId] = emitter
                    emitter.setCancellable { if (emitters[reqId] === emitter) emitters.remove(reqId) }
                }
            }
        }

    }

    /**
     * Fills in the stored user avatar when the message's sender avatar is null or empty; a
     * non-empty avatar is kept unchanged.
     */
    fun publishMessage(panamaMessage: PanamaMessage) {
        val senderAvatar = panamaMessage.senderAvatar
        messages.onNext(panamaMessage
                .copy(senderAvatar = if (senderAvatar.isNullOrEmpty()) MercuryUserStore.avatar else senderAvatar))
    }

    /**
     * Shared wrapper for sends: it waits for a connected state and runs function once for each
     * true state emission, so a repeated true state sends the request again. It then applies
     * TimeoutTransformer, with 20 seconds and a failure text, to the whole chain.
     */
    private fun sendMessage(function: () -> Observable<String>): Observable<String> {
        return MercuryModule.getConnectState()
                .filter { isConnect -> isConnect }
                .flatMap { function() }
                .compose(TimeoutTransformer(20, TimeUnit.SECONDS, "发送失败"))
    }

    /**
     * Same flow and reqId rules as sendText. The outer msgType is still text; the image is told
     * apart only by the PanamaImageMessage inside the content.
     */
    fun sendImage(url: String, reqId: String): Observable<String> {
        return sendMessage {
            connection.sendRequest(
                    MercuryRequest(
                            cId = "1",
                            mId = "7",
                            version = "1",
                            mv = "1",
                            requestId = reqId,
                            args = PanamaRequest(
                                    from = MercuryUserStore.mercuryId,
                                    to = "servant",
                                    msgType = "text",
                                    createTime = System.currentTimeMillis(),
                                    content = gson.toJson(arrayOf("message.send", PanamaMessageContent(
                                            userId = MercuryUserStore.customerId,
                                            reqId = reqId,
                                            message = PanamaImageMessage(url = url)
                                    )))
                            )
                    )
            ).flatMap {
                // Registers the emitter exactly as sendText does, with the same identity check on
                // cancel.
                Observable.create<String> { emitter ->
                    emitters[reqId] = emitter
                    emitter.setCancellable { if (emitters[reqId] === emitter) emitters.remove(reqId) }
                }
            }
        }

    }

    /**
     * Reports msgId as read for the current customer. A msgId of 0, which dispatchMessage assigns
     * when msg_id is missing, fails at once with an error instead of sending. The request id is
     * generated here and no emitter is registered, so each response from sendRequest is simply
     * mapped to the text success. Unlike the other sends, the request sets no from field.
     */
    fun markRead(msgId: Long): Observable<String> {
        val mid = UniqueIdProvider.generateUniqueId()
        return if (msgId == 0L) {
            Observable.error(Throwable("message id null"))
        } else {
            sendMessage {
                connection.sendRequest(
                        MercuryRequest(
                                cId = "1",
                                mId = "7",
                                version = "1",
                                mv = "1",
                                requestId = mid,
                                args = PanamaRequest(
                                        to = "servant",
                                        msgType = "text",
                                        createTime = System.currentTimeMillis(),
                                        content = gson.toJson(arrayOf("message.read", PanamaReadMessageContent(
                                                reqId = mid,
                                                data = PanamaReadMessageData(msgId, MercuryUserStore.customerId)
                                        )))
                                )
                        )
                ).map { "success" }
            }
        }
    }
}
