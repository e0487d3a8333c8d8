/*
 * Describes a shop and whether it is selected. Equality and hash depend only on id, so two shops
 * with the same id match even when their name or selected flag differ.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

import java.io.Serializable

@Keep
data class Shop (
       var id: Long = 0,
       var name: String = "", var selected: Boolean = false) : Serializable {
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o?.javaClass != Shop::class.java) return false
        o as Shop
        return id == o.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
