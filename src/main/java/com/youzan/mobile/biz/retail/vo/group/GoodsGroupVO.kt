/*
 * Holds one goods group, which is either a parent or a child, with text helpers that prefix the
 * parent's name. It is Parcelable: writeToParcel writes the seven fields in a fixed order, and the
 * Parcel constructor reads them back in that same order. Equality and hashing use only groupId and
 * parentId, so two instances with different names or flags compare equal.
 */
package com.youzan.mobile.biz.retail.vo.group

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class GoodsGroupVO(
        var groupId: Long = 0,
        var groupName: String? = null,
        var parentId: Long = 0,
        var parentName: String? = null,
        var kdtId: Long? = null,
        var isTitle: Boolean = false,
        var isWrap: Boolean = false
) : Parcelable {

    /**
     * 对于父类来说groupDesc就是groupName；对于子类来说关系，groupDesc就是(父类.groupName-子类.groupName)
     */
    fun groupDesc() = if (parentName.isNullOrEmpty()) groupName else "$parentName-$groupName"

    /**
     * Unlike groupDesc, this picks the prefixed form by parentId > 0 rather than by parentName, so
     * a parentId of 0 or less returns groupName alone.
     */
    fun nameWithParent() = if (parentId > 0) "$parentName-$groupName" else groupName

    /**
     * Reads the fields in exactly the order writeToParcel writes them. kdtId goes through
     * readValue so that a null survives the round trip, and each flag byte counts as true when it
     * is nonzero.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(groupId)
        parcel.writeString(groupName)
        parcel.writeLong(parentId)
        parcel.writeString(parentName)
        parcel.writeValue(kdtId)
        parcel.writeByte(if (isTitle) 1 else 0)
        parcel.writeByte(if (isWrap) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GoodsGroupVO) return false
        return groupId == other.groupId && parentId == other.parentId
    }

    /**
     * Must stay consistent with equals, so both use only groupId and parentId. For example,
     * groupId 3 and parentId 0 hash to 31*3+0 = 93.
     */
    override fun hashCode(): Int {
        var result = groupId.hashCode()
        result = 31 * result + parentId.hashCode()
        return result
    }

    override fun toString(): String {
        return "GoodsGroupVO(groupId=$groupId, groupName=$groupName, parentId=$parentId, parentName=$parentName, kdtId=$kdtId, isTitle=$isTitle, isWrap=$isWrap)"
    }

    companion object CREATOR : Parcelable.Creator<GoodsGroupVO> {
        override fun createFromParcel(parcel: Parcel): GoodsGroupVO {
            return GoodsGroupVO(parcel)
        }

        override fun newArray(size: Int): Array<GoodsGroupVO?> {
            return arrayOfNulls(size)
        }
    }
}
