/*
 * Serializable gift entry holding an id and a count, with equality and hashing over both fields.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import java.io.Serializable

@Keep
data class Gift(
    var id: Long = 0,
    var count: Int = 0
) : Serializable {

    // Equality requires the exact same class, not a subtype
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other also fails this check, because its class then evaluates to null.
        if (javaClass != other?.javaClass) return false

        other as Gift

        if (id != other.id) return false
        if (count != other.count) return false

        return true
    }

    override fun hashCode(): Int {
        // Takes the Long hash of id, multiplies it by 31 and adds count, so id 1 with count 2
        // hashes to 33.
        return id.hashCode() * 31 + count
    }
}
