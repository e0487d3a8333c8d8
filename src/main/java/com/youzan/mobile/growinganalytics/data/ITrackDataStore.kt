package com.youzan.mobile.growinganalytics.data

/**
 * TrackData Storage Interface
 *
 */
internal interface ITrackDataStore {
}
