/*
 * Fetches the app configuration, keeps its channel list in memory as a map keyed by channel name,
 * and answers lookups from that map. requestChannels fills the map asynchronously. findChannel
 * returns null until a fetch has finished, so early callers must cope with misses.
 */
package com.youzan.mobile.zanim

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer
import com.youzan.mobile.zanim.frontend.conversation.remote.ChannelAPI
import com.youzan.mobile.zanim.model.MessageChannel
import retrofit2.Response

internal object ChannelManager {

    /**
     * The object itself, for callers that reach it as ChannelManager.instance.
     */
    @JvmField
    val instance: ChannelManager = this

    /**
     * Null until the first response is processed. After that it is a LinkedHashMap keyed by
     * channel name, in response order.
     */
    private var channels: MutableMap<String, MessageChannel>? = null

    @SuppressLint("CheckResult")
    fun requestChannels() {
        // The request is skipped only when the map already holds entries. A null map (no fetch
        // yet) or an empty map (for example after a failed parse) starts a new fetch.
        if (channels?.isEmpty() == false) {
            return
        }
        // A null body becomes an error, so the map is left untouched. A body that fails to parse
        // still replaces the map with an empty one.
        CarmenServiceFactory.carmen(ChannelAPI::class.java)
                .getAppConfig()
                .compose(SchedulerTransformer<Response<JsonObject>>())
                .map { response -> response.body() ?: throw RuntimeException("error response") }
                .map {
                    var messageChannels: List<MessageChannel>? = null
                    try {
                        // The "response" field holds JSON as a string, so it is parsed a second
                        // time before its "channel" array is read.
                        val json = it.get("response").asString
                        val typeToken = object : TypeToken<JsonObject>() {}
                        val kdtObj = Factory.getInstance().gson.fromJson<JsonObject>(json, typeToken.type)
                        val kdtJsonArray = kdtObj.get("channel")
                        val channelJson = kdtJsonArray.asJsonArray.toString()
                        val channelTypeToken = object : TypeToken<List<MessageChannel>>() {}
                        messageChannels = Factory.getInstance().gson.fromJson<List<MessageChannel>>(channelJson, channelTypeToken.type)
                    } catch (e: Throwable) {
                        Log.d("ZanIM", if (e.message.isNullOrEmpty()) "unknown error" else e.message)
                    }
                    channels = LinkedHashMap()
                    messageChannels?.let { list ->
                        list.forEach { channel ->
                            if (!TextUtils.isEmpty(channel.name)) {
                                // Entries with empty names are dropped. When a name repeats, the
                                // later entry overwrites the earlier one.
                                channels?.put(channel.name, channel)
                            }
                        }
                    }
                }
                .subscribe({
                    Log.d("ChannelManager", channels.toString())
                }, {
                    it.printStackTrace()
                    Log.d("ChannelManager", it.message ?: "unknown error")
                })
    }

    fun findChannel(channel: String?): MessageChannel? {
        channel?.also {
            // Tries the exact key first. Otherwise it returns the first key, in response order,
            // that the argument contains: with key "shop", the argument "shop-2" returns the
            // "shop" entry.
            return@findChannel channels?.get(it) ?: let {
                channels?.forEach {entry ->
                    if (channel.contains(entry.key)) {
                        return@findChannel entry.value
                    }
                }
                null
            }
        }
        return null
    }
}
