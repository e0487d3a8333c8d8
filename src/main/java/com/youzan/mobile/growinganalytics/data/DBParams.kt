/*
 * Builds content URIs under the authority packageName + ".TrackDataContentProvider", matching the
 * paths that TrackDataContentProvider.onCreate registers. Only eventsUri is public. getInstance
 * creates a single instance under a lock. The packageName of the first call fixes every URI, and
 * later calls return that same instance whatever they pass.
 */
package com.youzan.mobile.growinganalytics.data

import android.net.Uri

class DBParams private constructor(packageName: String) {
    val eventsUri: Uri

    private val appStartUri: Uri
    private val appStartTimeUri: Uri
    private val appPausedTimeUri: Uri
    private val appEndStateUri: Uri
    private val appEndDataUri: Uri
    private val sessionIntervalTimeUri: Uri
    private val loginIdUri: Uri
    private val shopIdUri: Uri

    init {
        val baseUri = "content://" + packageName + ".TrackDataContentProvider"

        eventsUri = Uri.parse(baseUri + "/events")

        appStartTimeUri = Uri.parse(baseUri + "/app_start_time")
        appStartUri = Uri.parse(baseUri + "/app_start")
        appPausedTimeUri = Uri.parse(baseUri + "/app_paused_time")
        appEndStateUri = Uri.parse(baseUri + "/app_end_state")
        appEndDataUri = Uri.parse(baseUri + "/app_end_data")
        sessionIntervalTimeUri = Uri.parse(baseUri + "/app_session_interval_time")
        loginIdUri = Uri.parse(baseUri + "/app_login_id")
        shopIdUri = Uri.parse(baseUri + "/app_shop_id")
    }

    companion object {
        /** The file of the events database (see TrackDataDBHelper). */
        const val DB_NAME = "zan_analytics_db"

        private var instance: DBParams? = null

        fun getInstance(packageName: String): DBParams {
            synchronized(this) {
                if (instance == null) {
                    instance = DBParams(packageName)
                }
                return instance!!
            }
        }
    }
}
