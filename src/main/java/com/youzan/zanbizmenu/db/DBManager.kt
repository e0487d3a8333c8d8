/*
 * Opens the greenDAO permission database and keeps the in-memory caches in DBCacheManager in step
 * with it. init must run first, because it builds the session that every DAO getter reads. It then
 * seeds the perm mapping cache from the table, or from a bundled assets JSON file when the table
 * is empty. Each save method writes to the database first and then pushes the same data into the
 * cache, so later lookups can be served from memory.
 */
package com.youzan.zanbizmenu.db

import android.annotation.SuppressLint

import com.google.gson.reflect.TypeToken
import com.youzan.zanbizmenu.ConfigCenter
import com.youzan.zanbizmenu.bean.MenuInfo
import com.youzan.zanbizmenu.db.cache.DBCacheManager
import com.youzan.zanbizmenu.db.convert.toMenuPermContainChildren
import com.youzan.zanbizmenu.db.convert.toPermMapping
import com.youzan.zanbizmenu.utils.ZanBizMenuLogUtil
import com.youzan.zanbizmenu.utils.fromJson

import java.nio.charset.Charset

import kotlin.io.readBytes

@SuppressLint("StaticFieldLeak")
object DBManager {
  @JvmStatic
  fun init() {
    // Reads ConfigCenter.context, so that must be set before init; calling any DAO getter before
    // init throws because daoSession is lateinit.
    daoSession = DaoMaster(PermDBHelper(ConfigCenter.context).writableDb).newSession()
    loadCachedMappingInfo()
  }

  private lateinit var daoSession: DaoSession
  private const val TAG = "DBManager"
  private const val ASSETS_FILE_PERM_MAPPING = "permMapping.json"

  private fun loadCachedMappingInfo() {
    val dbInfo = permMappingDao.loadAll()
    // The assets file is only a fallback while the table is empty; once rows exist, the rows are
    // used. Any read or parse error is caught and ignored, which leaves the mapping cache
    // unfilled.
    if (dbInfo == null || dbInfo.isEmpty()) {
      try {
        val inputStream = ConfigCenter.context.assets.open(ASSETS_FILE_PERM_MAPPING)
        val content = String(inputStream.use { it.readBytes() }, Charset.defaultCharset())
        fromJson<Map<String, String>>(content, object : TypeToken<Map<String, String>>() {}.type)
          ?.let {
            DBCacheManager.instance.updatePermMapping(it)
          }
      } catch (e: Exception) {
      }

    } else {
      DBCacheManager.instance.updatePermMapping(dbInfo)
    }
  }

  @JvmStatic
  val permMappingDao: PermMappingDao
    get() = daoSession.permMappingDao


  @JvmStatic
  val menuPermDao: MenuPermDao
    get() = daoSession.menuPermDao

  @JvmStatic
  val shopGreyDao: ShopGreyDao
    get() = daoSession.shopGreyDao


  @JvmStatic
  fun saveMenuInfo(vararg menuInfos: MenuInfo) {
    saveMenuInfo(menuInfos.toList())
  }

  @JvmStatic
  fun savePermMapping(permMap: Map<String, String>?) {
    permMappingDao.insertOrReplaceInTx(permMap.toPermMapping())
    DBCacheManager.instance.updatePermMapping(permMap)
  }

  @JvmStatic
  fun saveShopGrey(kdtId: String, enable: Boolean) {
    ZanBizMenuLogUtil.log(TAG, "权限灰度: $kdtId , $enable")
    val shopGrey = ShopGrey().apply {
      this.kdtId = kdtId
      this.enable = enable
    }
    shopGreyDao.insertOrReplace(shopGrey)
    DBCacheManager.instance.updateShopGrey(kdtId, enable)
  }

  @JvmStatic
  fun saveMenuInfo(menuInfos: List<MenuInfo>?) {
    // A null or empty list leaves both the stored rows and the cache as they were.
    if (menuInfos == null || menuInfos.isEmpty()) return

    menuInfos
      .toMenuPermContainChildren()
      .run {
        // Deletes every row of the current admin before inserting the flattened items with their
        // children, so items no longer sent do not remain. Both cache maps are cleared before
        // refilling, so no entry built from the old rows survives.
        menuPermDao.queryBuilder().where(
          MenuPermDao.Properties.AdminId.eq(
            ConfigCenter.dataGetter?.adminId
          )
        ).buildDelete()
          .forCurrentThread()
          .executeDeleteWithoutDetachingEntities()
        menuPermDao.insertOrReplaceInTx(this)
        DBCacheManager.instance.clearCache()
        DBCacheManager.instance.updateMenuPerms(this)
      }
  }

}
