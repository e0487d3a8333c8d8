/*
 * Builds the shared tracking parameters (sourceType, kdtid, userid) and sends events through
 * AnalyticsAPI, with extension functions so a Context or Fragment can track in one call. JvmName
 * makes Java reach these as static methods on AnalysisKt.
 */
@file:JvmName("AnalysisKt")

package com.youzan.mobile.zanim

import android.content.Context
import android.support.v4.app.Fragment
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationArguments
import com.youzan.mobile.zanim.state.AdminIdStore

/**
 * In mapOf a later duplicate key wins, so a key of "kdtid", "userid" or "sourceType" replaces the
 * default value with the caller's one.
 */
fun buildTrackParams(key: String, value: Any): Map<String, Any> {
    return mapOf(sourceTypePair(), kdtIdPair(), userIdPair(), key to value)
}

/**
 * Three cases: with null params it sends only kdtid, userid and sourceType. With params lacking
 * sourceType it adds only sourceType before the caller's entries. With params that already have
 * sourceType it sends a copy unchanged, adding no kdtid or userid.
 */
fun sendAnalyticsEvent(context: Context, eventId: String, params: Map<String, Any>? = null) {
    val trackParams: MutableMap<String, Any> = when {
        params == null -> mutableMapOf<String, Any>(kdtIdPair(), userIdPair(), sourceTypePair())
        !params.containsKey("sourceType") -> mutableMapOf<String, Any>(sourceTypePair()).apply { putAll(params) }
        else -> LinkedHashMap<String, Any>().apply { putAll(params) }
    }
    AnalyticsAPI.instance(context).buildEvent(eventId).params(trackParams).track()
}

fun Context.imAnalysisTrack(eventId: String, params: Map<String, Any>? = null) {
    sendAnalyticsEvent(this, eventId, params)
}

fun Fragment.imAnalysisTrack(eventId: String, params: Map<String, Any>? = null) {
    // The fragment must be attached, because a null activity fails the cast to Context.
    sendAnalyticsEvent(activity as Context, eventId, params)
}

/**
 * When IM is available the shop id comes from AdminIdStore, otherwise from the conversation
 * arguments, and it falls back to the literal "未知" if null.
 */
fun kdtIdPair(): Pair<String, String> {
    return "kdtid" to ((if (isImAvailable()) AdminIdStore.kdtId else DkfConversationArguments.instance.kdtId)
            ?: "未知")
}

fun sourceTypePair(): Pair<String, String> {
    return "sourceType" to Analysis.sdkName
}

fun userIdPair(): Pair<String, String> {
    return "userid" to (AdminIdStore.adminId ?: "未知")
}

/**
 * The device a tracked event comes from: its maker and model.
 */
fun devicePair(): Pair<String, String> {
    return "device" to "${android.os.Build.MANUFACTURER} ${android.os.Build.MODEL}"
}
