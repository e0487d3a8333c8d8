package com.youzan.mobile.zanim

import android.arch.persistence.room.Room
import android.content.Context
import com.youzan.mobile.zanim.ext.assertState

class UserFactory private constructor() {

  var isInitialized: Boolean = false

  lateinit var zanIMDB: ZanIMDB
    private set

  /**
   * The user's own database (same as zanIMDB).
   */
  val database: ZanIMDB
    get() = zanIMDB
  lateinit var adminId: String
    private set
  private lateinit var kdtId: String

  fun setInstance(userFactory: UserFactory) {
    // Rejects replacing the shared instance once this factory is marked initialized.
    assertState(!isInitialized)
    instance = userFactory
  }

  companion object {

    @Volatile private var instance: UserFactory? = null

    @JvmStatic fun getInstance(): UserFactory? {
      return instance
    }
    @JvmStatic fun initialize(context: Context, adminId: String, kdtId: String) {
      // Same adminId and kdtId mean the database is already open, so reuse it; otherwise the
      // previous database is closed and a fresh factory is built.
      if (instance != null && instance!!.kdtId == kdtId && instance!!.adminId == adminId) {
        return
      }
      val previous = instance
      if (previous != null && previous::zanIMDB.isInitialized) {
        previous.zanIMDB.close()
      }
      val userFactory = UserFactory()
      // Published before the fields are filled, so a concurrent getInstance may see a factory with
      // unset lateinit fields.
      userFactory.setInstance(userFactory)
      userFactory.isInitialized = true
      userFactory.adminId = adminId
      userFactory.kdtId = kdtId
      // The database file name embeds adminId and kdtId, giving each account its own store.
      userFactory.zanIMDB = Room
        .databaseBuilder(context, ZanIMDB::class.java, "zanim_db_${adminId}_$kdtId")
        .build()
    }
  }

}
