/*
 * Exposes the events table of the TrackDataDBHelper database through ContentProvider URIs.
 * onCreate registers paths in a companion UriMatcher and creates the helper. Only the events path
 * reaches the database: query, insert and delete act on it, while every other matched path returns
 * null. update always returns 0. A database exception sets enabled to false, and from then on
 * insert returns the incoming uri, query returns null and delete returns 0 for the provider's
 * lifetime.
 */
package com.youzan.mobile.growinganalytics.data

import android.annotation.SuppressLint
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import com.youzan.mobile.growinganalytics.TrackLog

/**
 * TrackData Content Provider, responsible for DB management
 */
class TrackDataContentProvider : ContentProvider() {
    private var contentResolver: ContentResolver? = null
    /**
     * Assigned only in onCreate when a context is available; reading it before that throws, and
     * that exception is caught by the surrounding try blocks.
     */
    private lateinit var dbHelper: TrackDataDBHelper
    /**
     * If it is disabled, not insert any data to event table
     */
    private var enabled = true

    /** {@inheritDoc} */
    override fun delete(uri: Uri,
                        selection: String?,
                        selectionArgs: Array<String>?): Int {
        if (!enabled) return 0
        try {
            var numRows = 0
            val match = uriMatcher.match(uri)

            // Only the events path deletes rows; any other uri leaves numRows at 0. The inner
            // catch disables the provider, while the outer catch only logs and returns 0.
            when (match) {
                EVENTS -> try {
                    numRows = dbHelper.getWritableDatabase().delete(Events.TABLE_EVENTS, selection, selectionArgs)
                } catch (ex: Exception) {
                    TrackLog.error("[DB] delete data exception ${ex.message}")
                    TrackLog.errorWithStack(ex)
                    enabled = false
                }
            }
            return numRows
        } catch (e: Exception) {
            TrackLog.error("[DB] delete data exception ${e.message}")
            TrackLog.errorWithStack(e)
            return 0
        }

    }

    /** {@inheritDoc} */
    override fun getType(uri: Uri): String? {
        return null
    }

    /** {@inheritDoc} */
    override fun insert(uri: Uri,
                        values: ContentValues?): Uri? {
        // A mutable copy, so the returned value can become the uri of the new row.
        var uri = uri
        try {
            // Skipped inserts return the incoming uri unchanged rather than null.
            if (!enabled || null == values || values.size() == 0) {
                return uri
            }
            val match = uriMatcher.match(uri)
            when (match) {
                EVENTS -> {
                    //should check the required params
                    if (!values.containsKey(Events.DATA) || !values.containsKey(Events.CREATED_AT)) {
                        return uri
                    }

                    try {
                        // _ID is passed as the null-column hack; the rows inserted here never
                        // reach it, because values was checked to be non-empty.
                        val rowId = dbHelper.getWritableDatabase().insert(Events.TABLE_EVENTS, Events._ID, values)
                        TrackLog.debug("[DB] insert a event")

                        // SQLiteDatabase.insert returns -1 on failure, which is reported as null.
                        if (rowId == -1L) return null
                        // E.g. rowId 42 turns .../events into .../events/42.
                        uri = ContentUris.withAppendedId(uri, rowId)
                    } catch (ex: Exception) {
                        // After a failure the provider stops accepting writes, and the original
                        // uri is still returned below.
                        enabled = false
                        TrackLog.errorWithStack(ex)
                    }

                }
            }
            return uri
        } catch (ex: Exception) {
            TrackLog.errorWithStack(ex)
            return uri

        }

    }

    /** {@inheritDoc} */
    override fun onCreate(): Boolean {
        TrackLog.debug("TrackDataContentProvider onCreate")
        // A local copy of the nullable context so it can be smart-cast inside the if.
        val context = context
        if (context != null) {

            val encodedContext = context.applicationContext
            val tableSuffix = encodedContext.packageName + ".TrackDataContentProvider"
            // uriMatcher lives in the companion object, so these registrations are shared by every
            // provider instance in the process.
            uriMatcher.addURI(tableSuffix, "events", EVENTS)

            uriMatcher.addURI(tableSuffix, "app_start", APP_START)
            uriMatcher.addURI(tableSuffix, "app_start_time", APP_START_TIME)
            uriMatcher.addURI(tableSuffix, "app_end_state", APP_END_STATE)
            uriMatcher.addURI(tableSuffix, "app_end_data", APP_END_DATA)
            uriMatcher.addURI(tableSuffix, "app_paused_time", APP_PAUSED_TIME)
            uriMatcher.addURI(tableSuffix, "app_session_interval_time", SESSION_INTERVAL_TIME)
            uriMatcher.addURI(tableSuffix, "app_login_id", LOGIN_ID)
            uriMatcher.addURI(tableSuffix, "app_shop_id", SHOP_ID)
            uriMatcher.addURI(tableSuffix, "event_log", EVENT_LOG)

            contentResolver = context.getContentResolver()
            dbHelper = TrackDataDBHelper(context)
        }
        // Returns true even when context is null, leaving dbHelper uninitialized.
        return true
    }

    /** {@inheritDoc} */
    @SuppressLint("Recycle")
    override fun query(uri: Uri,
                       projection: Array<String>?,
                       selection: String?,
                       selectionArgs: Array<String>?,
                       sortOrder: String?): Cursor? {
        if (!enabled) return null
        try {
            val db: SQLiteDatabase
            val match = uriMatcher.match(uri)
            val cursor: Cursor?
            when (match) {
                EVENTS -> {
                    try {
                        db = dbHelper.getReadableDatabase()
                        // The open cursor is handed to the caller, who must close it; the Recycle
                        // lint check is suppressed for this reason.
                        cursor = db.query(Events.TABLE_EVENTS, projection, selection, selectionArgs, null, null, sortOrder)
                    } catch (ex: Exception) {
                        enabled = false
                        TrackLog.errorWithStack(ex)
                        return null
                    }

                }

                // These paths are registered but have no table behind them, so they return null
                // just like an unmatched uri.
                APP_START -> return null
                APP_START_TIME -> return null
                APP_PAUSED_TIME -> return null
                APP_END_STATE -> return null
                APP_END_DATA -> return null
                SESSION_INTERVAL_TIME -> return null
                LOGIN_ID -> return null
                SHOP_ID -> return null
                EVENT_LOG -> return null
                else ->
                    return null
            }
            return cursor
        } catch (e: Exception) {
            TrackLog.errorWithStack(e)
            return null
        }

    }

    /** {@inheritDoc} */
    override fun update(uri: Uri,
                        values: ContentValues?,
                        selection: String?,
                        selectionArgs: Array<String>?): Int {

        // No table is ever updated; every uri yields 0 rows changed.
        return 0
    }

    companion object {

        /**
         * NO_MATCH makes match() return -1 for unregistered uris, which fall to the no-op or else
         * branches.
         */
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

        /**
         * Codes must stay distinct, because match() returns them to pick the when branch.
         */
        private val EVENTS = 1
        private val APP_START = 2
        private val APP_START_TIME = 3
        private val APP_END_STATE = 4
        private val APP_END_DATA = 5
        private val APP_PAUSED_TIME = 6
        private val SESSION_INTERVAL_TIME = 7
        private val LOGIN_ID = 8
        private val SHOP_ID = 9
        private val EVENT_LOG = 10
    }
}
