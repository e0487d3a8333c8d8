/*
 * SQLite helper for the local log store: on first open it creates table t_zanLog, whose columns
 * mirror LogBean's biz, type, sign and detail fields.
 */
package com.youzan.zanlog

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Description : 日志数据库
 */
class ZanLogDbHelper(
    context: Context
) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(
            SQL_CREATE_ENTRIES
        )
            ?: throw NullPointerException()
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        const private val DATABASE_NAME = "ZanLogDB.db"
        const private val DATABASE_VERSION = 1
        /**
         * SQLite does not enforce the varchar lengths, so longer biz, sign or detail values are
         * stored as given.
         */
        const private val SQL_CREATE_ENTRIES = "CREATE TABLE IF NOT EXISTS t_zanLog (_id integer primary key autoincrement, biz varchar(64), type integer, sign varchar(64), detail varchar(2000))"
    }
}
