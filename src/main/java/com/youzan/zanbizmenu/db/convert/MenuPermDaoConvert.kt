/*
 * Converts between stored MenuPerm records and MenuInfo beans in both directions. Reading,
 * toMenuInfo turns the comma-separated child id string back into child beans by looking the ids up
 * in DBCacheManager and converting each result the same way. Writing, toMenuPerm joins child ids
 * into that string, serializes extProperties and stamps the record with kdtId and adminId from
 * ConfigCenter.dataGetter. The list and array variants skip null results. The ContainChildren
 * variants flatten a whole tree into one list, parent first, and pass script down to descendants.
 */
package com.youzan.zanbizmenu.db.convert

import com.youzan.zanbizmenu.ConfigCenter
import com.youzan.zanbizmenu.bean.MenuInfo
import com.youzan.zanbizmenu.db.MenuPerm
import com.youzan.zanbizmenu.db.cache.DBCacheManager
import com.youzan.zanbizmenu.utils.fromJson
import com.youzan.zanbizmenu.utils.toJson

fun MenuPerm?.toMenuInfo() : MenuInfo?{
    if (this == null) return null
    val menuInfo = MenuInfo().apply {
        this.accessible = this@toMenuInfo.accessible
        this.bizCode = this@toMenuInfo.bizCode
        this.category = this@toMenuInfo.category
        if (!this@toMenuInfo.children.isNullOrEmpty()) {
            // Every comma-separated part must be a decimal number, otherwise toLong throws
            // NumberFormatException.
            val childIds = this@toMenuInfo.children.split(",").map {
                id->
                id.toLong()
            }.toTypedArray()
            // Each found child goes through toMenuInfo again, so grandchildren load from their own
            // children strings and the recursion goes as deep as the stored links go.
            this.children = DBCacheManager.instance.getMenuPermsByMenuItemId(childIds).map {
                menuPerm ->
                menuPerm.toMenuInfo()!!
            }.toList()
        }
        this.description = this@toMenuInfo.description
        // Reverses the toJson done in toMenuPerm, so extProperties round-trips through a JSON
        // string column.
        this.extProperties = this@toMenuInfo.extProperties.fromJson()
        this.icon = this@toMenuInfo.icon
        this.menuItemId = this@toMenuInfo.menuItemId
        this.menuItemKey = this@toMenuInfo.menuItemKey
        this.menuItemType = this@toMenuInfo.menuItemType
        this.name = this@toMenuInfo.name
        this.script = this@toMenuInfo.script
        this.parentId = this@toMenuInfo.parentId
        this.rootId = this@toMenuInfo.rootId
        this.sort = this@toMenuInfo.sort
        this.subtitle = this@toMenuInfo.subtitle
        this.url = this@toMenuInfo.url
        this.version = this@toMenuInfo.version
    }
    return menuInfo
}
/**
 * Every element is non-null, so every one converts, and the result has the same size and order as
 * the input.
 */
fun List<MenuPerm>?.toMenuInfos() : List<MenuInfo>?{
    if (this == null) return null
    val list = arrayListOf<MenuInfo>()
    forEach {
        val item = it.toMenuInfo()
        if (item != null)
            list.add(item)
    }
    return list
}

fun MenuInfo?.toMenuPerm():MenuPerm?{
    if (this == null) return null
    // When dataGetter is absent, both ids fall back to an empty string instead of failing.
    val tempKdtId = ConfigCenter.dataGetter?.kdtId ?: ""
    val tempAdminId = ConfigCenter.dataGetter?.adminId ?: ""
    val menuPerm = MenuPerm().apply {
        this.accessible = this@toMenuPerm.accessible
        this.bizCode = this@toMenuPerm.bizCode
        this.category = this@toMenuPerm.category
        // Only child ids are stored. Children with ids 5 and 7 give "5,7", an empty list gives "",
        // and null children stay null.
        this.children = this@toMenuPerm.children?.joinToString(","){
            it.menuItemId.toString()
        }
        this.description = this@toMenuPerm.description
        this.extProperties = this@toMenuPerm.extProperties.toJson()
        this.icon = this@toMenuPerm.icon
        this.menuItemId = this@toMenuPerm.menuItemId
        this.menuItemKey = this@toMenuPerm.menuItemKey
        this.menuItemType = this@toMenuPerm.menuItemType
        this.name = this@toMenuPerm.name
        this.parentId = this@toMenuPerm.parentId
        this.script = this@toMenuPerm.script
        this.rootId = this@toMenuPerm.rootId
        this.sort = this@toMenuPerm.sort
        this.subtitle = this@toMenuPerm.subtitle
        this.url = this@toMenuPerm.url
        this.version = this@toMenuPerm.version
        this.kdtId = tempKdtId
        this.adminId = tempAdminId
        // The three values are joined with no separator: menuItemId 12, kdtId "34" and adminId "5"
        // give "12345".
        this.mId = this.menuItemId.toString() + tempKdtId + tempAdminId
    }
    return menuPerm
}

fun Array<MenuInfo>?.toMenuPermContainChildren():Array<MenuPerm>?{
    if (this == null) return null
    val list = arrayListOf<MenuPerm>()
    forEach{
        it.toMenuPermContainChildren()?.let { children ->
            list.addAll(children)
        }
    }
    return list.toTypedArray()
}

/**
 * Converts each element on its own, without expanding its children.
 */
fun Array<MenuInfo>?.toMenuPerms():Array<MenuPerm>?{
    if (this == null) return null
    val list = arrayListOf<MenuPerm>()
    forEach{
        it.toMenuPerm()?.let { children ->
            list.add(children)
        }
    }
    return list.toTypedArray()
}

fun List<MenuInfo>?.toMenuPermContainChildren():List<MenuPerm>?{
    if (this == null) return null
    val list = arrayListOf<MenuPerm>()
    forEach{
        it.toMenuPermContainChildren()?.let { children ->
            list.addAll(children)
        }
    }
    return list
}

fun List<MenuInfo>?.toMenuPerms():List<MenuPerm>?{
    if (this == null) return null
    val list = arrayListOf<MenuPerm>()
    forEach{
        it.toMenuPerm()?.let { children ->
            list.add(children)
        }
    }
    return list
}

/**
 * 把菜单及其所有子菜单展开成 MenuPerm 列表；
 * 当前项的 script 取 parentScript，子菜单自身 script 非空时向下传递自身的 script
 */
fun MenuInfo?.toMenuPermContainChildren(parentScript: String = ""):List<MenuPerm>?{
    if (this == null) return null
    val list = arrayListOf<MenuPerm>()
    // The own record always takes the script handed in by the caller. The item's own script
    // reaches only its descendants, through the loop below.
    this.toMenuPerm()?.let {
        it.script = parentScript
        list.add(it)
    }
    // Children come after their parent, depth first. A child with script "x" stores "x", and its
    // descendants with empty scripts also inherit "x".
    children?.forEach {
        it.toMenuPermContainChildren(if(it.script.isNotEmpty()) it.script else parentScript)?.let { childItems ->
            list.addAll(childItems)
        }
    }
    return list
}
