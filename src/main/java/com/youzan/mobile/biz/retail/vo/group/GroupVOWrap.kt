/*
 * Pairs a goods group with an optional list of its child groups and makes the pair Parcelable. The
 * group is written as a nested Parcelable and the children as a typed list. Equality compares the
 * group by its id pair and the children list element by element.
 */
package com.youzan.mobile.biz.retail.vo.group

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class GroupVOWrap(var self: GoodsGroupVO, var children: List<GoodsGroupVO>? = null) : Parcelable {
    /**
     * Reads back in write order. createTypedArrayList with GoodsGroupVO.CREATOR rebuilds the
     * children, and a null list written by writeTypedList comes back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(GoodsGroupVO::class.java.classLoader),
            parcel.createTypedArrayList(GoodsGroupVO.CREATOR)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(self, flags)
        parcel.writeTypedList(children)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupVOWrap) return false
        return self == other.self && children == other.children
    }

    override fun hashCode(): Int {
        return 31 * self.hashCode() + (children?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "GroupVOWrap(self=$self, children=$children)"
    }

    companion object CREATOR : Parcelable.Creator<GroupVOWrap> {
        override fun createFromParcel(parcel: Parcel): GroupVOWrap {
            return GroupVOWrap(parcel)
        }

        override fun newArray(size: Int): Array<GroupVOWrap?> {
            return arrayOfNulls(size)
        }
    }
}
