/*
 * Stores tracking events as JSON rows behind a ContentResolver URI from DBParams and reads them
 * back for upload. insert writes one event with a timestamp and returns the row count. When the
 * database file has outgrown free space, insert first finds an id among the oldest rows with
 * getLastId and deletes up to it with cleanDataById. buildBatches reads rows oldest first and
 * hands each JSON-array batch to a handler with the id of its last row. All methods share the one
 * resolver and events URI, and catch query failures themselves.
 */
package com.youzan.mobile.growinganalytics.data

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.youzan.mobile.growinganalytics.SingletonHolder
import com.youzan.mobile.growinganalytics.TrackLog
import com.youzan.mobile.growinganalytics.entity.Event
import java.io.File

class TrackDataDBStore private constructor(ctx: Context) : ITrackDataStore {

    /**
     * The constructor is private, so instances come only from this companion factory, which takes
     * a Context.
     */
    companion object : SingletonHolder<TrackDataDBStore, Context>({ ctx -> TrackDataDBStore(ctx) })

    /**
     * 32 MiB (33,554,432 bytes) is the floor that hasInsufficientSpace compares the database file
     * length against.
     */
    private val minFreeBytes: Long = 32L * 1024 * 1024

    private val params: DBParams
    private val context: Context = ctx
    private val resolver: ContentResolver
    private val dbFile: File

    init {
        val applicationContext = ctx.applicationContext
        val packageName = applicationContext.packageName
        // params supplies the eventsUri used by every insert, delete and query below, looked up by
        // the application's package name.
        params = DBParams.getInstance(packageName)
        resolver = ctx.contentResolver
        dbFile = ctx.getDatabasePath(DBParams.DB_NAME)
    }

    @SuppressLint("Recycle")
    override fun insert(event: Event?): Int {
        // Stays -1 when event is null, or when the insert or the count query throws before a
        // cursor is obtained.
        var count = -1
        if (event != null) {
            var cursor: Cursor? = null
            try {
                if (hasInsufficientSpace()) {
                    // Drop the oldest events to make room; give up if the purge fails
                    val lastId = getLastId("events", 100)
                    // Returns -2 when space is short and the purge fails, unlike -1,
                    // which means no event or a failed insert or count.
                    if (lastId == null || cleanDataById(lastId) < 0) {
                        return -2
                    }
                }
                val cv = ContentValues()
                cv.put("data", event.toJson().toString())
                cv.put("created_at", System.currentTimeMillis())
                resolver.insert(params.eventsUri, cv)
                // This unfiltered query counts every row, so the result is the store size after
                // this insert.
                cursor = resolver.query(params.eventsUri, null, null, null, null)
            } catch (e: Exception) {
                TrackLog.errorWithStack(e)
            }
            cursor?.use {
                count = it.count
                TrackLog.debug("[DB] insert new data, $count events in store")
            }
        }
        return count
    }

    @SuppressLint("Recycle")
    override fun cleanDataById(id: Long): Int {
        var result = -1
        var cursor: Cursor? = null
        try {
            // "_id <= id" removes the given row and every row with a smaller id. The following
            // query then counts what remains. Exceptions are swallowed, so a failure returns -1.
            resolver.delete(params.eventsUri, "_id <= ?", arrayOf(id.toString()))
            cursor = resolver.query(params.eventsUri, null, null, null, null)
        } catch (e: Exception) {

        }
        cursor?.use {
            result = it.count
            TrackLog.debug("[DB] clean data by id <= $id, " + result + " events in queue")
        }
        return result
    }

    @SuppressLint("UsableSpace")
    private fun hasInsufficientSpace(): Boolean {
        // True only when the file exists and its length exceeds both 32 MiB and the usable space.
        // For example, a 40 MiB file with 10 MiB usable gives max(10, 32) = 32 < 40, so true. With
        // 100 MiB usable it is false.
        return dbFile.exists() && Math.max(dbFile.usableSpace, minFreeBytes) < dbFile.length()
    }

    @SuppressLint("Recycle")
    fun getLastId(tableName: String, limit: Int): Long? {
        var result: Long? = null
        var cursor: Cursor? = null
        try {
            // Rows are sorted by created_at ascending and capped at limit. moveToLast then reads
            // the _id of the latest row within that oldest slice.
            cursor = resolver.query(params.eventsUri, null, null, null,
                    "created_at" + " ASC" + " LIMIT " + limit)
        } catch (e: Exception) {

        }
        cursor?.use {
            it.moveToLast()
            val columnIndex = it.getColumnIndex("_id")
            result = it.getLong(columnIndex)
        }
        return result
    }

    /**
     * Reads the oldest events and hands them to [handler] as JSON array batches kept below
     * [maxDataSize] characters; stops as soon as [handler] returns -1.
     */
    @SuppressLint("Recycle")
    fun buildBatches(tableName: String, limit: Int, maxDataSize: Long, handler: (id: Long, data: String) -> Int) {
        var batches = StringBuilder()
        var cursor: Cursor? = null
        try {
            cursor = resolver.query(params.eventsUri, null, null, null,
                    "created_at" + " ASC" + " LIMIT " + limit)
        } catch (e: Exception) {

        } finally {
            // Rows are read in finally, so a failed query just leaves cursor null and nothing is
            // sent.
            cursor?.use {
                val colIdx = it.getColumnIndex("_id")
                val dataColIdx = it.getColumnIndex("data")
                // composeLength adds each row's length plus one for its separator. lastId holds
                // the _id of the last row already placed in the batch.
                var composeLength: Long = 0
                var lastId: Long = 0
                while (it.moveToNext()) {
                    val data: String = it.getString(dataColIdx)
                    val dataLength = data.length
                    // This flushes before a row would push the batch to maxDataSize. With
                    // maxDataSize 100 and 40-character rows, row 2 gives 41+40+2=83 and is
                    // appended. Row 3 gives 82+42=124 and flushes [r1,r2].
                    if (batches.isNotEmpty() && composeLength + dataLength + 2 >= maxDataSize) {
                        batches.append("]")
                        TrackLog.debug("[DATA_GEN] data length=$composeLength lastId=$lastId large than threshold")
                        // lastId still holds the previous row's id, the last row inside the batch
                        // being sent.
                        val resultCode = handler(lastId,  batches.toString())
                        if (-1 == resultCode) {
                            TrackLog.debug("[DATA_GEN] request error, post task interrupt")
                            break
                        }
                        batches = StringBuilder("[")
                        batches.append(data)
                        // A final row that starts a new batch is sent alone at once with its own
                        // id.
                        if (it.isLast) {
                            lastId = it.getLong(colIdx)
                            batches.append("]")
                            val resultCode = handler(lastId, batches.toString())
                            if (-1 == resultCode) {
                                TrackLog.debug("[DATA_GEN] request error, post task interrupt")
                                break

                            }
                        } else {
                            // The new batch holds only this row, so the running length restarts
                            // from it.
                            composeLength = (dataLength + 1).toLong()
                        }
                    } else {
                        if (batches.isNotEmpty()) {
                            batches.append(",")
                        } else {
                            batches.append("[")
                        }
                        if (it.isLast) {
                            lastId = it.getLong(colIdx)
                            batches.append(data)
                            batches.append("]")
                            TrackLog.debug("[DATA_GEN] data length=$composeLength lastId=$lastId at cursor last")
                            val resultCode= handler(lastId, batches.toString())
                            if (-1 == resultCode) {
                                TrackLog.debug("[DATA_GEN] request error, post task interrupt")
                                break
                            }
                        } else {
                            batches.append(data)
                            composeLength += ((dataLength + 1).toLong())
                        }
                    }
                    // This records the current row as the newest in the batch, so the next flush
                    // reports it.
                    lastId = it.getLong(colIdx)
                }
            }
        }
    }
}
