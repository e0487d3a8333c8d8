/*
 * Parses a raw push payload, fills a PushParam, and hands it to the processor registered under the
 * payload's uri, or else to a fallback that opens the launch screen. Processors must be registered
 * before dispatch, and registering a name twice keeps only the later one. With a params field,
 * params is normalised to a JSON object string and may trigger an arrival analytics event. Without
 * one, missing title or content take the app name and params is "{}".
 */
package com.dornevik.kdt.business.push

import android.content.Context
import android.content.Intent

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dornevik.kdt.R
import com.dornevik.kdt.business.main.util.LaunchUtil
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.shop.ShopManager
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.notification.NotificationUtil
import com.youzan.mobile.notification.PushMessageProcessor
import com.youzan.mobile.notification.PushParam
import com.youzan.mobile.notification.SoundParser

object PushMessageDispatcher {
    const val KEY_MSG = "KEY_MSG"
    const val KEY_TPYE = "KEY_TPYE"

    /**
     * Keyed by getProcessorName(). LinkedHashMap keeps registration order, but lookups go by key
     * only.
     */
    private var processors: MutableMap<String, PushMessageProcessor> = LinkedHashMap()

    fun register(pushMessageProcessor: PushMessageProcessor) {
        processors[pushMessageProcessor.getProcessorName()] = pushMessageProcessor
    }

    fun dispatch(messageType: Int, context: Context, messageData: String) {
        // The payload must be a JSON object, or asJsonObject throws.
        val rootObject = JsonParser().parse(messageData).asJsonObject
        val soundTypeName = getSoundFileName(context, rootObject)

        if (rootObject.has("params")) {
            // In this branch uri, content and title must all be present, because get returns null
            // for a missing key and asString on it throws.
            val uri = rootObject.get("uri").asString
            val content = rootObject.get("content").asString
            val title = rootObject.get("title").asString
            val paramsElement = rootObject.get("params")
            // params may be an object or a string holding JSON: "{\"msg_type\":\"a\"}" parses to
            // an object. If that parse fails, it falls back to an empty object.
            val paramsObject: JsonObject = when {
                paramsElement.isJsonObject -> paramsElement.asJsonObject
                else -> try {
                    val stringParams = paramsElement.asString
                    JsonParser().parse(stringParams).asJsonObject
                } catch (e: Exception) {
                    JsonObject()
                }
            }

            val params = paramsObject.toString()
            val pushParam = PushParam(context, title, content, params, messageType, soundTypeName)

            if (paramsObject.has("msg_type")) {
                // Missing yz_uid and kdt_id fall back to the signed-in admin id and the current
                // shop id; a missing msg_type or batch_id becomes an empty string.
                val defaultYzUid = AccountsManager.getAdminId().toString()
                val defaultKdtId = ShopManager.getKdtId().toString()

                val msgType = paramsObject.getStringOrDefault("msg_type", "")
                val yzUid = paramsObject.getStringOrDefault("yz_uid", defaultYzUid)
                val kdtId = paramsObject.getStringOrDefault("kdt_id", defaultKdtId)
                val batchId = paramsObject.getStringOrDefault("batch_id", "")
                AnalyticsAPI.getInstance(context).buildEvent("msg_arrive")
                        .description("消息到达")
                        .properties(mapOf("msg_type" to msgType,
                                "yz_uid" to yzUid,
                                "kdt_id" to kdtId,
                                "batch_id" to batchId)).track()
            }

            // Lookup is by exact uri, and an unregistered uri goes to sendOtherMessage.
            if (processors.containsKey(uri)) {
                processors[uri]?.process(pushParam)
            } else {
                sendOtherMessage(pushParam)
            }
        } else {
            // Without params, a missing title or content becomes the app name. Processors receive
            // "{}", so JSONObject(params) still parses. uri is still required below.
            val title = if (!rootObject.has("title")) {
                context.getString(R.string.app_name)
            } else rootObject.get("title").asString
            val content = if (!rootObject.has("content")) {
                context.getString(R.string.app_name)
            } else rootObject.get("content").asString
            val pushParam = PushParam(
                    context, title, content, "{}", messageType,
                    soundTypeName)
            val uri = rootObject.get("uri").asString

            if (processors.containsKey(uri)) {
                processors[uri]?.process(pushParam)
            } else {
                sendOtherMessage(pushParam)
            }
        }
    }

    /**
     * The default applies only when the key is absent. A present key goes through asString, so a
     * JSON null value throws instead of yielding the default.
     */
    private fun JsonObject.getStringOrDefault(key: String, default: String): String? =
            if (has(key)) {
                val jsonValue = get(key)
                jsonValue.asString
            } else {
                null
            } ?: default

    fun getSoundFileName(context: Context, messageJson: JsonObject): String {
        // Codes from SoundParser map to file names below, with 3 and 4 both giving silent.mp3.
        // Code 2, any unlisted code, or a missing sound field keeps default.mp3.
        var soundTypeName = "default.mp3"
        if (messageJson.has("sound")) {
            val jsonObject = messageJson.get("sound")

            val soundType = SoundParser.parseSound(jsonObject.asString)
            when (soundType) {
                0 -> {
                    soundTypeName = "trade_human_voice.mp3"
                }
                1 -> {
                    soundTypeName = "cashier_human_voice.mp3"
                }
                3, 4 -> {
                    soundTypeName = "silent.mp3"
                }
                5 -> {
                    soundTypeName = "dispatch_human_voice.mp3"
                }
                6 -> {
                    soundTypeName = "batch_trade_human_voice.mp3"
                }
            }
        }
        return soundTypeName
    }

    /**
     * Fallback for unregistered uris, with the same three-way messageType handling. The target is
     * the launch intent, KEY_TPYE is "other_message", and no tracking extras are attached.
     */
    fun sendOtherMessage(pushParam: PushParam) {
        val context = pushParam.context
        val mainIntent = LaunchUtil.createLaunchIntent(context)

        mainIntent.putExtra(KEY_TPYE, "other_message")
        mainIntent.putExtra(KEY_MSG, pushParam.content)

        val messageTypeCode = pushParam.messageType
        if (messageTypeCode == PushMessageProcessor.noneCode) {
            val notificationUtil = NotificationUtil.getInstance(context)
            val builderWrapper = NotificationUtil.getInstance(notificationUtil.getContext()).Builder()
            builderWrapper.setContent(pushParam.content)
            builderWrapper.setTicker2(pushParam.content)
            builderWrapper.setTitle(pushParam.context.getString(R.string.app_name))
            builderWrapper.setSoundFile(pushParam.soundType)
            builderWrapper.setShowBadge(false)
            builderWrapper.show(mainIntent)
        } else if (messageTypeCode == PushMessageProcessor.primaryCode) {
            val notificationUtil = NotificationUtil.getInstance(context)
            notificationUtil.vibrate2()
        } else if (messageTypeCode == PushMessageProcessor.secondaryCode) {
            // NEW_TASK is added just before startActivity, so the intent given to the notification
            // does not carry it.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(mainIntent)
        }
    }
}
