/*
 * Keeps a bounded, in-memory history of recent page-enter and view-click events and turns it into
 * a compact JSON array. handleEvent sends each event to offerPage or offerClick by its eventType
 * and eventId. Those methods append to capped lists (20 pages, 10 clicks) and drop the oldest
 * entry when full. toJsonString writes every click newest-first, then every page newest-first,
 * each as an object with short keys. One lock object guards every change and the serialization, so
 * a snapshot never sees a half-updated list; clearClickEvents empties only the clicks.
 */
package com.youzan.mobile.growinganalytics

import com.youzan.mobile.growinganalytics.entity.Event
import com.youzan.mobile.growinganalytics.enums.AutoEventEnum
import java.util.Collections

object CrashHistoryEventsManager {

    /**
     * Shared monitor for offerClick, offerPage, clearClickEvents and toJsonString; the
     * synchronized list wrappers alone would not make the size check plus remove plus add atomic.
     */
    private val lock = Any()

    private fun offerClick(event: Event) {
        synchronized(lock) {
            // The click list holds at most 10 events; when it is full, the oldest element is dropped
            // before the new event is appended.
            if (clickEventList.size == 10) {
                clickEventList.removeAt(0)
            }
            clickEventList.add(event)
            TrackLog.debug("[CrashHistory] offerClick ${event.params?.get("view_id") ?: "view id null"}, list size is ${clickEventList.size}")
        }
    }

    private fun offerPage(event: Event) {
        synchronized(lock) {
            // The page list is capped at 20: when a 21st event arrives, index 0 (the oldest) is
            // removed first, so the size stays at 20.
            if (enterPageEventList.size == 20) {
                enterPageEventList.removeAt(0)
            }
            enterPageEventList.add(event)
            TrackLog.debug("[CrashHistory] offerPage ${event.pageType}, list size is ${enterPageEventList.size}")
        }
    }

    /**
     * Created on first access; index 0 holds the oldest event and the last index holds the newest.
     */
    private val enterPageEventList by lazy {
        Collections.synchronizedList(ArrayList<Event>())
    }
    private val clickEventList by lazy {
        Collections.synchronizedList(ArrayList<Event>())
    }

    /**
     * This takes lock, so it cannot interleave with offerClick or toJsonString.
     */
    fun clearClickEvents() {
        synchronized(lock) {
            clickEventList.clear()
        }
    }

    /**
     * A null event is ignored. Only events whose eventType and eventId both match EnterPage or
     * ViewClick are kept; all others are dropped.
     */
    fun handleEvent(event: Event?) {
        event ?: return
        if (AutoEventEnum.EnterPage.eventType == event.eventType
            && AutoEventEnum.EnterPage.eventId == event.eventId) {
            offerPage(event)
        } else if (AutoEventEnum.ViewClick.eventType == event.eventType
            && AutoEventEnum.ViewClick.eventId == event.eventId) {
            offerClick(event)
        }
    }

    /**
     * Values are JSON-escaped before they are inserted.
     */
    private fun escape(value: String): String {
        val sb = StringBuilder()
        for (c in value) {
            when (c) {
                '"' -> sb.append("\\\"")
                '\\' -> sb.append("\\\\")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\t' -> sb.append("\\t")
                else -> if (c < ' ') sb.append(String.format("\\u%04x", c.toInt())) else sb.append(c)
            }
        }
        return sb.toString()
    }

    private fun appendEvent(builder: StringBuilder, event: Event) {
        // Values go through string templates before escaping, so a null eventType, eventId or
        // pageType is written as the text null inside quotes.
        builder.append("{\"et\":\"${escape("${event.eventType}")}\",\"ei\":\"${escape("${event.eventId}")}\",\"pt\":\"${escape("${event.pageType}")}\"")
        val params = event.params
        // view id
        if (params != null && params.containsKey("view_id")) {
            val viewId = escape("${params["view_id"]}")
            builder.append(",\"vi\":\"$viewId\"")
        }
        // view content, truncated to 20 characters
        if (params != null && params.containsKey("view_content")) {
            val viewContent = "${params["view_content"]}"
            // The cut happens before escaping, so the escaped text written under vc can be longer
            // than 20 characters.
            if (viewContent.length > 20) {
                builder.append(",\"vc\":\"${escape(viewContent.substring(0, 20))}\"")
            } else {
                builder.append(",\"vc\":\"${escape(viewContent)}\"")
            }
        }
        builder.append("}")
    }

    fun toJsonString(): String {
        synchronized(lock) {
            val builder = StringBuilder()
            builder.append("[")
            val clickSize = clickEventList.size
            // reversed() walks from the newest click to the oldest; the first one written has
            // index size-1 and gets no comma, and each later one gets a leading comma, e.g. size 3
            // writes {2},{1},{0}.
            clickEventList.withIndex().reversed().forEach { (index, event) ->
                if (index < clickSize - 1) {
                    builder.append(",")
                }
                appendEvent(builder, event)
            }
            val enterPageSize = enterPageEventList.size
            enterPageEventList.withIndex().reversed().forEach { (index, event) ->
                when {
                    index < enterPageSize - 1 -> {
                        builder.append(",")
                    }
                    // The first page written gets a leading comma only if at least one click was
                    // written before it; with both lists empty the result is [].
                    index == enterPageSize - 1 && clickSize > 0 -> {
                        builder.append(",")
                    }
                    else -> {
                    }
                }
                appendEvent(builder, event)
            }
            builder.append("]")
            return builder.toString()
        }
    }
}
