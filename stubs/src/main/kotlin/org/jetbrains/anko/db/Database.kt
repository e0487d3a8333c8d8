// Stand-in for Anko SQLite (org.jetbrains.anko.db), which no registry serves: the helper class,
// the column types and the table statements the app calls.
package org.jetbrains.anko.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class ManagedSQLiteOpenHelper(ctx: Context, name: String?, factory: SQLiteDatabase.CursorFactory? = null, version: Int = 1) :
        SQLiteOpenHelper(ctx, name, factory, version) {

    @Synchronized
    fun <T> use(f: SQLiteDatabase.() -> T): T = writableDatabase.f()
}

interface SqlType {
    val name: String

    // a member, as in Anko, so that callers need no import for it
    operator fun plus(m: SqlType): SqlType = SqlTypeImpl("$name ${m.name}")
}

private class SqlTypeImpl(override val name: String) : SqlType

val TEXT: SqlType = SqlTypeImpl("TEXT")
val INTEGER: SqlType = SqlTypeImpl("INTEGER")
val PRIMARY_KEY: SqlType = SqlTypeImpl("PRIMARY KEY")
val NOT_NULL: SqlType = SqlTypeImpl("NOT NULL")
val AUTOINCREMENT: SqlType = SqlTypeImpl("AUTOINCREMENT")

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val escaped = tableName.replace("`", "``")
    val ifNot = if (ifNotExists) "IF NOT EXISTS" else ""
    execSQL(columns.joinToString(", ", prefix = "CREATE TABLE $ifNot `$escaped`(", postfix = ");") { "${it.first} ${it.second.name}" })
}

fun SQLiteDatabase.dropTable(tableName: String, ifExists: Boolean = false) {
    val escaped = tableName.replace("`", "``")
    execSQL("DROP TABLE ${if (ifExists) "IF EXISTS" else ""} `$escaped`;")
}
