/*
 * Opens the biz-menu database. On any schema version change it drops and recreates every table,
 * which discards the stored permission data instead of migrating it.
 */
package com.youzan.zanbizmenu.db

import android.content.Context

import org.greenrobot.greendao.database.Database

class PermDBHelper(context: Context) : DaoMaster.OpenHelper(context, DB_NAME) {


  companion object {
    const val DB_NAME = "biz-menu.db"
  }

  override fun onCreate(db: Database?) {
    super.onCreate(db)
  }

  override fun onUpgrade(db: Database?, oldVersion: Int, newVersion: Int) {
    DaoMaster.dropAllTables(db, true)
    DaoMaster.createAllTables(db, true)
  }
}
