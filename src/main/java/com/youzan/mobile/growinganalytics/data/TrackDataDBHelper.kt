/*
 * Defines the events database schema with Anko's ManagedSQLiteOpenHelper: a single events table
 * with an autoincrement _id, a non-null TEXT data column and a non-null INTEGER created_at column.
 * onCreate builds the table only if it is missing. On any version increase, onUpgrade drops the
 * table and rebuilds it, so every queued event is lost. The file name equals DBParams.DB_NAME.
 */
package com.youzan.mobile.growinganalytics.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.youzan.mobile.growinganalytics.TrackLog
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.NOT_NULL
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable
import org.jetbrains.anko.db.dropTable

/**
 * TrackDataDBHelper, responsible for create table for events
 *
 */
class TrackDataDBHelper(ctx: Context) : ManagedSQLiteOpenHelper(ctx, DATABASE_FILE_NAME, null, DATABASE_VERSION) {

    companion object {
        private val FIELT_ID = "_id"
        private val FIELD_DATA = "data"
        private val FIELD_CREATED_AT = "created_at"

        private val DATABASE_FILE_NAME = "zan_analytics_db"
        /**
         * Raising this number triggers onUpgrade on existing installs, which deletes all stored
         * rows.
         */
        private val DATABASE_VERSION = 5
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // A null database is ignored and no table is created.
        db?.apply {
            TrackLog.debug("[DBHelper] create table events")
            // The true flag makes this CREATE TABLE IF NOT EXISTS, so running it again is
            // harmless.
            createTable(Events.TABLE_EVENTS, true,
                    FIELT_ID to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                    FIELD_DATA to TEXT + NOT_NULL,
                    FIELD_CREATED_AT to INTEGER + NOT_NULL)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.apply {
            TrackLog.debug("[DBHelper] upgrade table events")
            // onUpgrade drops the table and then recreates it.
            dropTable(Events.TABLE_EVENTS, true)
            onCreate(this)
        }
    }
}
