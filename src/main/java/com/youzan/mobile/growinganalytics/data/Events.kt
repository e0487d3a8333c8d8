package com.youzan.mobile.growinganalytics.data

/**
 * The events table: one row per queued event, its JSON and when it was queued.
 */
object Events {
    const val TABLE_EVENTS = "events"
    const val _ID = "_id"
    const val DATA = "data"
    const val CREATED_AT = "created_at"
}
