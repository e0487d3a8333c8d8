/*
 * Holds one goods entry's ids, prices, stock, category data and its SKU, property, unit-setting
 * and group lists, and makes it Parcelable. writeToParcel writes the fields one after another, and
 * the Parcel constructor reads them back in the same sequence. The CREATOR companion sends every
 * Parcel read through that constructor. Nullable numbers go through writeValue and readValue so
 * that null survives the trip. Booleans travel as single bytes, Long lists as long arrays, and
 * object lists as typed lists.
 */
package com.youzan.mobile.biz.retail.vo

import android.os.Parcel
import android.os.Parcelable

import com.youzan.mobile.biz.retail.http.dto.GoodsGroupDTO
import com.youzan.mobile.biz.retail.http.dto.UnitSettingsRequestDTO

/**
 * Every parameter has a default, so an instance can be built with none given. specifications
 * starts as an empty string, onSaleKdtIds as an empty list, categoryId as 0 and isNoneSpec as
 * true, while most other nullable fields start as null.
 */
class OfflineGoodsVO constructor(
        private var itemId: Long = 0L,
        private var kdtId: Long = 0L,
        private var categoryName: String? = null,
        private var specifications: String? = "",
        private var joinLevelDiscount: Int = 0,
        private var measurement: Long = 0L,
        private var photoUrl: String? = null,
        private var name: String? = null,
        private var skuNo: String? = null,
        private var goodsNo: String? = null,
        private var spuId: Long = 0L,
        private var sellType: Long = 0L,
        private var stockCount: Long = 0L,
        private var retailPrice: Long? = null,
        private var isCombineModel: Boolean = false,
        private var unit: String? = null,
        private var categoryId: Long? = 0L,
        private var categoryPath: String? = null,
        private var isDisplay: Int = 0,
        private var isHasMore: Boolean = false,
        private var avgCostPrice: Long = 0L,
        private var isNoneSpec: Boolean = true,
        private var itemSKUModels: List<OfflineSKUModel>? = null,
        private var onSaleKdtIds: List<Long>? = emptyList(),
        private var goodsPropertyList: List<GoodsPropertyVo>? = null,
        private var hasGoodsProperty: Boolean = false,
        private var maxGuidePrice: Long? = null,
        private var minGuidePrice: Long? = null,
        private var isHqShop: Boolean = false,
        private var multiUnitProduct: Int? = null,
        private var unitSettings: List<UnitSettingsRequestDTO>? = null,
        private var retailSpuPrice: Long? = null,
        private var spuStockCount: Long? = null,
        private var secondGroupIds: List<Long>? = null,
        private var groupModels: List<GoodsGroupDTO>? = null) : Parcelable {
    // Reads must match writeToParcel in exact order and type, because a Parcel has no field names
    // and one misplaced read shifts every later value. A byte is read back as true whenever it is
    // nonzero, and readValue followed by "as? Long" gives null when null was written.
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readLong(),
            parcel.readByte() != 0.toByte(),
            parcel.createTypedArrayList(OfflineSKUModel.CREATOR),
            parcel.createLongArray()?.toList(),
            parcel.createTypedArrayList(GoodsPropertyVo.CREATOR),
            parcel.readByte() != 0.toByte(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readByte() != 0.toByte(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.createTypedArrayList(UnitSettingsRequestDTO.CREATOR),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.createLongArray()?.toList(),
            parcel.createTypedArrayList(GoodsGroupDTO.CREATOR))

    // Any field added here must also be read at the same position in the Parcel constructor.
    // writeTypedList with a null list writes a length of -1, and createTypedArrayList turns that
    // back into null rather than an empty list.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(itemId)
        parcel.writeLong(kdtId)
        parcel.writeString(categoryName)
        parcel.writeString(specifications)
        parcel.writeInt(joinLevelDiscount)
        parcel.writeLong(measurement)
        parcel.writeString(photoUrl)
        parcel.writeString(name)
        parcel.writeString(skuNo)
        parcel.writeString(goodsNo)
        parcel.writeLong(spuId)
        parcel.writeLong(sellType)
        parcel.writeLong(stockCount)
        parcel.writeValue(retailPrice)
        parcel.writeByte(if (isCombineModel) 1 else 0)
        parcel.writeString(unit)
        parcel.writeValue(categoryId)
        parcel.writeString(categoryPath)
        parcel.writeInt(isDisplay)
        parcel.writeByte(if (isHasMore) 1 else 0)
        parcel.writeLong(avgCostPrice)
        parcel.writeByte(if (isNoneSpec) 1 else 0)
        parcel.writeTypedList(itemSKUModels)
        // A null list becomes a null array, which writeLongArray stores as length -1, so it reads
        // back as null. For example, [3, 5] is written as a two-element long array and read back
        // as [3, 5].
        parcel.writeLongArray(onSaleKdtIds?.toLongArray())
        parcel.writeTypedList(goodsPropertyList)
        parcel.writeByte(if (hasGoodsProperty) 1 else 0)
        parcel.writeValue(maxGuidePrice)
        parcel.writeValue(minGuidePrice)
        parcel.writeByte(if (isHqShop) 1 else 0)
        parcel.writeValue(multiUnitProduct)
        parcel.writeTypedList(unitSettings)
        parcel.writeValue(retailSpuPrice)
        parcel.writeValue(spuStockCount)
        parcel.writeLongArray(secondGroupIds?.toLongArray())
        parcel.writeTypedList(groupModels)
    }

    // Returns 0 because none of the fields holds a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // The companion is named CREATOR so that Parcel can find the static CREATOR field when it
    // rebuilds instances of this class.
    companion object CREATOR : Parcelable.Creator<OfflineGoodsVO> {
        override fun createFromParcel(parcel: Parcel): OfflineGoodsVO {
            return OfflineGoodsVO(parcel)
        }

        /**
         * Gives Parcel an empty array of the requested size to fill when it reads an array of
         * these objects.
         */
        override fun newArray(size: Int): Array<OfflineGoodsVO?> {
            return arrayOfNulls(size)
        }
    }

}
