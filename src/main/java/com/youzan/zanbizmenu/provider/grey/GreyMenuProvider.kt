package com.youzan.zanbizmenu.provider.grey

import com.youzan.zanbizmenu.bean.AbilityStatus
import com.youzan.zanbizmenu.bean.MenuInfo
import com.youzan.zanbizmenu.bean.VisibleStatus
import com.youzan.zanbizmenu.db.cache.DBCacheManager
import com.youzan.zanbizmenu.provider.MenuProvider

/**
 * Decides from the menus fetched for the staff member (kept in the menu database): an item may be
 * shown when it is in them, accessible, and its shop ability is valid or is to be shown anyway.
 */
class GreyMenuProvider private constructor() : MenuProvider {

    companion object {
        @JvmStatic
        fun create(): MenuProvider = GreyMenuProvider()
    }

    override fun checkMenuItem(menuItemKey: String?): Boolean {
        if (menuItemKey.isNullOrEmpty()) return false
        return DBCacheManager.instance.getMenuPermsByMenuItemKey(menuItemKey).any { isShown(it) }
    }

    override fun checkMenuItems(vararg menuItemKeys: String): Boolean {
        if (menuItemKeys.isEmpty()) return false
        return DBCacheManager.instance.getMenuPermsByMenuItemKey(*menuItemKeys).any { isShown(it) }
    }

    private fun isShown(menuInfo: MenuInfo): Boolean {
        if (!menuInfo.accessible) return false
        val ability = menuInfo.extProperties?.getAbility() ?: return true
        return ability.abilityStatus == null || ability.abilityStatus == AbilityStatus.VALID
                || ability.visibleStatus == VisibleStatus.VISIBLE_WHEN_INVALID
    }
}
