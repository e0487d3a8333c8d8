/*
 * An immutable pair of a substring and an integer type, compared by value. hashCode uses the same
 * two fields as equals.
 */
package com.dornevik.kdt.business.verification.entity

class QRActionBusinessEntity(val substr: String, val type: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QRActionBusinessEntity) return false

        if (substr != other.substr) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash is 31 times the substr hash plus type. For example, a substr hash of 10 with
        // type 100 gives 410.
        var result = substr.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "QRActionBusinessEntity(substr=$substr, type=$type)"
    }

}
