/*
 * Holds a type code and its description as read from JSON by Gson. equals and hashCode both use
 * these two fields, so equal entries hash alike.
 */
package com.dornevik.kdt.business.verification.entity

import com.google.gson.annotations.SerializedName

class VerifyTypeEntity {

    @SerializedName("type")
    val type : String = ""

    @SerializedName("typeDesc")
    val typeDesc : String = ""

    override fun toString(): String {
        return "VerifyTypeEntity(type=$type, typeDesc=$typeDesc)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VerifyTypeEntity) return false

        if (type != other.type) return false
        if (typeDesc != other.typeDesc) return false

        return true
    }

    override fun hashCode(): Int {
        // fields may be set to null by Gson
        var result = type?.hashCode() ?: 0
        // The hash is 31 times the type hash plus the typeDesc hash. Because of the null check, a
        // field that Gson sets to null adds 0 instead of throwing.
        result = 31 * result + (typeDesc?.hashCode() ?: 0)
        return result
    }

}
