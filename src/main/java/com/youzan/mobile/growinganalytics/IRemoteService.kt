package com.youzan.mobile.growinganalytics

/**
 * The upload of queued events.
 */
interface IRemoteService {

    /**
     * While offline mode is on, events stay in the local store and are not uploaded.
     */
    interface OfflineMode {
        fun isOfflineMode(): Boolean
    }
}
