/*
 * Caches menu permissions, permission-to-group mappings and per-shop grey flags in memory in front
 * of the greenDAO tables. Lookups check the maps first, query the database only for misses, and
 * feed menu perm and grey results back into the maps. DBManager pushes fresh writes in through the
 * update methods. Menu perm entries are keyed by item plus the current shop and admin, while
 * mappings and grey flags use their raw string key.
 */
package com.youzan.zanbizmenu.db.cache

import com.youzan.zanbizmenu.Biz
import com.youzan.zanbizmenu.ConfigCenter
import com.youzan.zanbizmenu.bean.MenuInfo
import com.youzan.zanbizmenu.db.DBManager
import com.youzan.zanbizmenu.db.MenuPerm
import com.youzan.zanbizmenu.db.MenuPermDao
import com.youzan.zanbizmenu.db.PermMapping
import com.youzan.zanbizmenu.db.ShopGrey
import com.youzan.zanbizmenu.db.ShopGreyDao
import com.youzan.zanbizmenu.db.convert.toMenuInfos

import org.greenrobot.greendao.Property

/**
 * Permission 相关数据存数据库后,需要缓存一份数据再取出使用.
 * */
class DBCacheManager private constructor() {

  companion object {
    val instance by lazy {
      DBCacheManager()
    }
  }

  /**
   * Keys carry the current shop and admin, so switching either makes older entries miss rather
   * than leak, e.g. key 12 with kdtId 5 and adminId 7 becomes "12|5|7".
   */
  private fun getMenuPermKey(realKey: Any): String {
    return realKey.toString() + "|" + ConfigCenter.dataGetter?.kdtId + "|" + ConfigCenter.dataGetter?.adminId
  }

  /**
   * Two views of the same MenuPerm objects, one keyed by menuItemKey and one by menuItemId, and
   * both are filled only through updateMenuPerms.
   */
  private val menuPermCacheWithMenuItemKey = HashMap<String, MenuPerm>()
  private val menuPermCacheWithMenuItemId = HashMap<String, MenuPerm>()
  /**
   * Maps menuItemKey to groupId.
   */
  private val permMappingMap = HashMap<String, Long>()
  /**
   * Maps kdtId to its grey flag, including the defaults that getShopGrey works out when no row
   * exists.
   */
  private var shopGreyMap = HashMap<String, Boolean>()

  /**
   * 按 [property] 查询当前店铺、当前管理员下的菜单权限.
   * */
  private fun getMenuPermsFromDB(origKeys: List<*>, property: Property): List<MenuPerm> =
    DBManager.menuPermDao.queryBuilder()
      .where(
        property.`in`(origKeys)
      )
      .where(
        MenuPermDao.Properties.KdtId.eq(
          ConfigCenter.dataGetter?.kdtId
        )
      )
      .where(
        MenuPermDao.Properties.AdminId.eq(
          ConfigCenter.dataGetter?.adminId
        )
      )
      .list()


  private fun getShopGreyFromDb(kdtId: String) = DBManager.shopGreyDao.queryBuilder()
    .where(ShopGreyDao.Properties.KdtId.eq(kdtId))
    .list().run {
      if (isNullOrEmpty()) null else first()
    }

  fun clearCache() {
    menuPermCacheWithMenuItemKey.clear()
    menuPermCacheWithMenuItemId.clear()
  }


  fun getMenuPermsByMenuItemId(menuItemIds: Array<Long>): List<MenuPerm> {
    return getMenuPermsByMenuItemId(*menuItemIds.toLongArray())
  }

  /**
   * Returns cached hits first, then the rows from a single database query for all the misses, so
   * the result does not follow the input order. Ids with no row are left out. For example, ids 1
   * and 2 with only 1 cached give 1 from memory and one query for 2.
   */
  fun getMenuPermsByMenuItemId(vararg menuItemIds: Long): List<MenuPerm> {
    val cachedPerms = ArrayList<MenuPerm>()
    val filteredDataFromDB = ArrayList<Long>()
    for (menuKey in menuItemIds) {
      val cachedPerm = menuPermCacheWithMenuItemId[getMenuPermKey(menuKey)]
      if (cachedPerm != null) {
        cachedPerms.add(cachedPerm)
      } else {
        filteredDataFromDB.add(menuKey)
      }
    }
    getMenuPermsFromDB(filteredDataFromDB, MenuPermDao.Properties.MenuItemId).let {
      if (it != null) {
        updateMenuPerms(it)
        cachedPerms.addAll(it)
      }
    }
    return cachedPerms
  }

  /**
   * Uses the same cache-then-database flow by key. Null or empty keys are skipped, and the perms
   * are converted to MenuInfo, with an empty list when the conversion gives null.
   */
  fun getMenuPermsByMenuItemKey(vararg menuItemKeys: String?): List<MenuInfo> {
    val cachedPerms = ArrayList<MenuPerm>()
    val filteredDataFromDB = ArrayList<String>()
    for (menuKey in menuItemKeys) {
      if (menuKey.isNullOrEmpty()) continue
      val cachedPerm = menuPermCacheWithMenuItemKey[getMenuPermKey(menuKey)]
      if (cachedPerm != null) {
        cachedPerms.add(cachedPerm)
      } else {
        filteredDataFromDB.add(menuKey)
      }
    }
    getMenuPermsFromDB(filteredDataFromDB, MenuPermDao.Properties.MenuItemKey).let {
      if (it != null) {
        updateMenuPerms(it)
        cachedPerms.addAll(it)
      }
    }
    return cachedPerms.toMenuInfos() ?: emptyList()
  }

  /**
   * Maps each non-null key to its group id, so null keys make the array shorter, and unknown keys
   * give 0.
   */
  fun getPermMapping(vararg menuItemKeys: String?): LongArray = ArrayList<Long>().apply {
    menuItemKeys.forEach {
      if (it != null) add(getPermMapping(it))
    }
  }.toLongArray()


  /**
   * Checks memory first, then the PermMapping row by its key. A database hit is not stored back in
   * the map, and a key found in neither place returns 0.
   */
  fun getPermMapping(menuItemKey: String): Long = permMappingMap[menuItemKey].let {
    if (it != null) return it

    DBManager.permMappingDao.load(menuItemKey)?.let { permMapping ->
      return permMapping.groupId
    } ?: return 0
  }

  /**
   * A cached value wins. Otherwise the row's enable flag is used; with no row, the retail biz
   * defaults to true and any other biz to false. The result is cached either way, so later changes
   * reach this map only through updateShopGrey.
   */
  fun getShopGrey(kdtId: String): Boolean =
    if (shopGreyMap.containsKey(kdtId)) shopGreyMap[kdtId] ?: false
    else {
      getShopGreyFromDb(kdtId)
        .run {
          (if (this == null && ConfigCenter.biz == Biz.RETAIL) true else this?.enable
            ?: false).apply {
          shopGreyMap[kdtId] = this
        }
      }
    }

  fun updateMenuPerms(vararg perms: MenuPerm) = updateMenuPerms(perms.toList())

  fun updateMenuPerms(menuPerms: List<MenuPerm>?) {
    menuPerms?.forEach { menuPerm ->
      val menuItemKey = menuPerm.menuItemKey
      // Perms with an empty key are cached by id only.
      if (!menuItemKey.isNullOrEmpty()) menuPermCacheWithMenuItemKey[getMenuPermKey(menuItemKey)] =
        menuPerm
      menuPermCacheWithMenuItemId[getMenuPermKey(menuPerm.menuItemId)] = menuPerm
    }
  }

  fun updatePermMapping(permMapping: PermMapping?) {
    permMapping?.let {
      updatePermMapping(it.menuItemKey, it.groupId)
    }
  }

  fun updatePermMapping(key: String?, value: Long?) {
    if (key != null && value != null) {
      permMappingMap[key] = value
    }
  }

  fun updatePermMapping(list: List<PermMapping>?) {
    list?.forEach(this::updatePermMapping)
  }


  /**
   * Values arrive as strings from JSON. An entry whose value fails toLong, such as a non-numeric
   * one, is skipped, and the remaining entries are still stored.
   */
  fun updatePermMapping(map: Map<String, String>?) {
    map?.forEach {
      try {
        updatePermMapping(it.key, (it.value).toLong())
      } catch (e: Exception) {
      }
    }
  }

  fun updateShopGrey(kdtId: String, enable: Boolean) {
    shopGreyMap[kdtId] = enable
  }

}
