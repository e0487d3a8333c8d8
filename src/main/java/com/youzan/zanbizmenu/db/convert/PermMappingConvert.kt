/*
 * Converts between PermMapping lists and maps from menuItemKey to groupId.
 */
package com.youzan.zanbizmenu.db.convert

import com.youzan.zanbizmenu.db.PermMapping

fun List<PermMapping>?.toMap():Map<String, Long>{
    if (this == null) return emptyMap()
    val map = hashMapOf<String, Long>()
    forEach {
        // With duplicate keys, the later entry wins.
        map[it.menuItemKey] = it.groupId
    }
    return map
}
fun Map<String, String>?.toPermMapping():List<PermMapping>{
    if (this == null) return emptyList()
    val list = arrayListOf<PermMapping>()
    forEach {
        // An entry whose value does not parse as a Long is dropped without notice.
        try {
            list.add(PermMapping(it.key, it.value.toLong()))
        }catch (e: Exception){
        }
    }
    return list
}
