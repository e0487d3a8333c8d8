/*
 * Turns hot-patch lifecycle steps into named analytics events: each public report method picks a
 * fixed event name and passes its TrackModel to sendTrack, which builds and fires one AnalyticsAPI
 * event. A null Context skips the event entirely, and the caller gets null instead of Unit.
 */
package com.youzan.hotpatch

import android.content.Context

import com.youzan.mobile.growinganalytics.AnalyticsAPI

object HotPatchTrack {

    fun reportPatchDownload(context: Context?, track: TrackModel): Unit? {
        return context?.let { sendTrack(it, "patch_download", track) }
    }

    fun reportFetchPatch(context: Context?, track: TrackModel): Unit? {
        return context?.let { sendTrack(it, "fetch_patch", track) }
    }

    fun reportPatchLoad(context: Context?, track: TrackModel): Unit? {
        return context?.let { sendTrack(it, "patch_load", track) }
    }

    fun reportPatchMerge(context: Context?, track: TrackModel): Unit? {
        return context?.let { sendTrack(it, "patch_merge", track) }
    }


    fun reportPatchRollback(context: Context?, track: TrackModel): Unit? {
        return context?.let { sendTrack(it, "patch_rollback", track) }
    }

    /**
     * Status and code are always sent as strings, but reason is attached only when it has text, so
     * a null or empty reason adds no key at all.
     */
    private fun sendTrack(context: Context, eventName: String, model: TrackModel?) {
        val eventProperties = AnalyticsAPI.Companion.with(context).event(eventName)
        model?.let {
            val property = mutableMapOf(
                    "track" to it.status.toString(),
                    "code" to it.code.toString())
            val reason = it.reason
            if (!reason.isNullOrEmpty()) {
                property["reason"] = reason
            }
            eventProperties.withParams(property)
        }
        eventProperties.track()
    }
}
