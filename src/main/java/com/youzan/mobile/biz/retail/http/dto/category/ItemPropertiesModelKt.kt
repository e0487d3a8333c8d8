/*
 * Extension helpers that look up and set public properties of an ItemPropertiesModelDTO by
 * property id.
 */
package com.youzan.mobile.biz.retail.http.dto.category

/**
 * Can be called on a null model. A null receiver or a null publics list yields null; otherwise it
 * returns the first entry with a matching proId.
 */
fun ItemPropertiesModelDTO?.findPublicProperty(proId: Long): ItemPropertyDTO? {
    val iterator = this?.publics?.iterator()
    while (iterator?.hasNext() == true) {
        val next = iterator.next()
        if (next.proId == proId) {
            return next
        }
    }
    return null
}

// Sets the value of the public property with the given id, adding the property when it is absent
fun ItemPropertiesModelDTO.upsertPublicProperty(proId: Long, proName: String?, valName: String?) {
    val publicList = publics?.toMutableList() ?: mutableListOf()
    if (publicList.isEmpty()) {
        publicList.add(ItemPropertyDTO(proId).apply {
            this.proName = proName
            this.valNames = if (valName.isNullOrEmpty()) emptyList() else listOf(valName!!)
        })
    } else {
        // The search runs over the current publics list, but toMutableList copies only references,
        // so editing the found entry also changes it inside publicList. Only valNames is replaced
        // on an existing entry; its proName is kept.
        val findPublicProperty = findPublicProperty(proId)
        if (findPublicProperty != null) {
            findPublicProperty.valNames = if (valName.isNullOrEmpty()) emptyList() else listOf(valName!!)
        } else {
            publicList.add(ItemPropertyDTO(proId).apply {
                this.proName = proName
                this.valNames = if (valName.isNullOrEmpty()) emptyList() else listOf(valName!!)
            })
        }
    }
    this.publics = publicList
}
