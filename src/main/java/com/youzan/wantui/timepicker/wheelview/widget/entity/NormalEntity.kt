/*
 * Serializable value pairing a position with optional text. Equality and hashing both use the two
 * fields, and null text hashes as 0, so equal entities always hash alike.
 */
package com.youzan.wantui.timepicker.wheelview.widget.entity

import java.io.Serializable

class NormalEntity(val position: Int, private val data: String?) : Serializable {

    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else if (other !is NormalEntity) false
        else other.position == position && other.data == data
    }

    override fun hashCode(): Int {
        return position * 31 + (data?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "NormalEntity(position=$position, data=$data)"
    }
}
