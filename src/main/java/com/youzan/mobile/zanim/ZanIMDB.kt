/*
 * Abstract Room database for the quick-reply group DAO and the quick-reply DAO. The four methods
 * only return the two abstract properties under names that differ in case.
 */
package com.youzan.mobile.zanim

import android.arch.persistence.room.RoomDatabase
import com.youzan.mobile.zanim.dao.QuickReplyDAO
import com.youzan.mobile.zanim.dao.QuickReplyGroupDAO

abstract class ZanIMDB : RoomDatabase() {

  abstract val quickReplyGroupDao: QuickReplyGroupDAO

  abstract val quickReplyDao: QuickReplyDAO

  fun quickReplyGroupDAO(): QuickReplyGroupDAO = quickReplyGroupDao

  fun quickReplyGroupDao(): QuickReplyGroupDAO = quickReplyGroupDao

  fun quickReplyDAO(): QuickReplyDAO = quickReplyDao

  fun quickReplyDao(): QuickReplyDAO = quickReplyDao
}
