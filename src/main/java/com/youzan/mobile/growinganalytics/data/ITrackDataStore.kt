package com.youzan.mobile.growinganalytics.data

import com.youzan.mobile.growinganalytics.entity.Event

/**
 * TrackData Storage Interface
 *
 */
internal interface ITrackDataStore {

    /** Queues the event; returns the number of queued events, or a negative value on failure. */
    fun insert(event: Event?): Int

    /** Removes the events up to the id; returns the number of events still queued. */
    fun cleanDataById(id: Long): Int
}
