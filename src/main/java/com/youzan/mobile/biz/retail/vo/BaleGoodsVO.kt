/*
 * Carries one goods item between Android components through Parcel and picks a URL for its display
 * picture. The parcel constructor reads the fields in the order writeToParcel writes them, and
 * CREATOR builds instances through that constructor. getPhotoUrl hands off to the file-private
 * getPictureUrl, which parses the picture string with parsePictures and falls back to the raw
 * string.
 */
package com.youzan.mobile.biz.retail.vo

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import com.youzan.mobile.biz.retail.utils.parsePictures

@Keep
data class BaleGoodsVO(
        var title: String? = null,
        var kdtId: Long = 0,
        var goodsNo: String? = null,
        var goodsId: Long = 0,
        var skuId: Long = 0,
        var skuNo: String? = null,
        var price: Long = 0,
        var pricingStrategy: Int = 0,
        var unit: String? = null,
        var picture: String? = null,
        var categoryId: Long = 0,
        var soldStatus: Int = 0,
        var joinLevelDiscount: Int = 0,
        var specType: Int = 0,
        var spec: String? = null,
        var hasProperty: Boolean? = null,
        var isSerialItem: Int = 0,
        var serialNos: List<String>? = null
) : Parcelable {

    /**
     * The declared type is nullable, but the helper never returns null; with no picture the result
     * is an empty string.
     */
    fun getPhotoUrl(): String? {
        return getPictureUrl(this)
    }

    /**
     * Each read must match the write at the same position. Several neighbouring fields share a
     * type (goodsId and skuId are both Long), so a swapped pair would still run but would mix up
     * the values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readInt(),
            parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeLong(kdtId)
        parcel.writeString(goodsNo)
        parcel.writeLong(goodsId)
        parcel.writeLong(skuId)
        parcel.writeString(skuNo)
        parcel.writeLong(price)
        parcel.writeInt(pricingStrategy)
        parcel.writeString(unit)
        parcel.writeString(picture)
        parcel.writeLong(categoryId)
        parcel.writeInt(soldStatus)
        parcel.writeInt(joinLevelDiscount)
        parcel.writeInt(specType)
        parcel.writeString(spec)
        // writeValue keeps null apart from false, so the readValue and cast in the constructor
        // bring back all three states.
        parcel.writeValue(hasProperty)
        parcel.writeInt(isSerialItem)
        // writeStringList is read back by createStringArrayList, which fits because the list holds only
        // strings; a null list comes back as null.
        parcel.writeStringList(serialNos)
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * rebuild Parcelable objects.
     */
    companion object CREATOR : Parcelable.Creator<BaleGoodsVO> {
        override fun createFromParcel(parcel: Parcel): BaleGoodsVO {
            return BaleGoodsVO(parcel)
        }

        /**
         * The array is full of nulls and sized as asked, for the caller to fill.
         */
        override fun newArray(size: Int): Array<BaleGoodsVO?> {
            return arrayOfNulls(size)
        }
    }

}

private fun getPictureUrl(vo: BaleGoodsVO):String {
    // A null picture gives "" and an empty one is returned as is, so nothing is parsed.
    if (vo.picture.isNullOrEmpty()) {
        return vo.picture ?: ""
    }

    // If parsePictures finds no entries, the raw picture string is returned unchanged; otherwise
    // the first entry's fullPath wins and any later entries are ignored.
    val pictures = parsePictures(vo.picture)
    return if (pictures.isEmpty()) {
        vo.picture ?: ""
    } else {
        pictures[0].fullPath
    }
}
