/*
 * Holds one goods category node, possibly with nested child categories and lists of public and
 * private properties, and passes it between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the fields in exactly the same order. Child categories are
 * handled recursively through this class's own CREATOR, which also rebuilds instances from the
 * stream.
 */
package com.youzan.mobile.biz.retail.http.dto.category

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
data class GoodsCategoryDTO(var id: Long? = null,
                            var level: Int = 0,
                            var name: String? = null,
                            var parentId: Long? = null,
                            var hasChildren: Boolean = false,
                            var children: MutableList<GoodsCategoryDTO>? = null,
                            var priority: Int? = null,
                            var type: Int? = null,
                            var publicPropertys: MutableList<CategoryPublicProperty>? = null,
                            var privatePropertys: MutableList<CategoryPrivateProperty>? = null
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel wrote them. Nullable numbers come back through
     * readValue, so a null written there reads back as null, and hasChildren is true for any
     * non-zero byte.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readInt(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readByte() != 0.toByte(),
            parcel.createTypedArrayList(CREATOR),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.createTypedArrayList(CategoryPublicProperty.CREATOR),
            parcel.createTypedArrayList(CategoryPrivateProperty.CREATOR)) {
    }

    /**
     * Returns the first public property whose propertyGroup is 5, or null when publicPropertys is
     * null or holds no such entry.
     */
    fun getAuthenticProperty(): CategoryPublicProperty? {
        return publicPropertys?.find {
            it.propertyGroup == 5
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeInt(level)
        parcel.writeString(name)
        parcel.writeValue(parentId)
        // Booleans are stored as one byte, 1 for true and 0 for false.
        parcel.writeByte(if (hasChildren) 1 else 0)
        parcel.writeTypedList(children)
        parcel.writeValue(priority)
        parcel.writeValue(type)
        parcel.writeTypedList(publicPropertys)
        parcel.writeTypedList(privatePropertys)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoodsCategoryDTO> {
        override fun createFromParcel(parcel: Parcel): GoodsCategoryDTO {
            return GoodsCategoryDTO(parcel)
        }

        override fun newArray(size: Int): Array<GoodsCategoryDTO?> {
            return arrayOfNulls(size)
        }
    }
}
