/*
 * Holds one unit of a multi-unit item, turns it into a request map for the server and carries all
 * of its fields through a Parcel. toMap sends only the fields that have a value and adds the
 * derived unitRate. The Parcel constructor and writeToParcel copy every field in one fixed order.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * One unit of a multi-unit goods item (the smallest unit, the main unit or a selling unit), as the
 * server sends it in unit_settings and as the editor sends it back.
 * conversionRule is how many thousandths of the smallest unit one of this unit holds.
 */
@Keep
class UnitSettingsRequestDTO(
        var unitId: Long? = null,
        var name: String? = null,
        var unitNo: String? = null,
        /** 1: smallest unit, 2: main unit */
        var unitType: Long? = null,
        /** 0: the goods' own unit */
        var primaryUnit: Long? = null,
        /** 0: whole numbers, 1: decimals */
        var measureType: Int? = null,
        var conversionRule: Long? = null,
        var origin: Int? = null,
        var deleted: Int? = null,
        var kId: Long? = null,
        var vId: Long? = null,
        var skuId: Long? = null,
        /** 1: on sale */
        var saleStatus: Int? = null,
        var retailPrice: Long? = null,
        var sellStockCount: Long? = null,
        var sellPrice: Double? = null,
        var saleStock: Long? = null,
        var minRangePrice: Long? = null,
        var maxRangePrice: Long? = null,
        var weight: Long? = null,
        var mainUnitName: String? = null,
        var mainUnitMeasureType: Int? = null,
        var isChecked: Boolean = false
) : Parcelable {

    fun checkedBoolean(): Boolean = isChecked

    /**
     * The request form of this unit: every field that has a value, under the server's names.
     */
    fun toMap(): Map<String, Any> {
        // Collects the values, nulls included, in a LinkedHashMap so that the result keeps this
        // insertion order.
        val map = LinkedHashMap<String, Any?>()
        map["unitId"] = unitId
        map["name"] = name
        map["unitNo"] = unitNo
        map["unitType"] = unitType
        map["primaryUnit"] = primaryUnit
        map["measureType"] = measureType
        map["conversionRule"] = conversionRule
        // conversionRule is kept in thousandths
        map["unitRate"] = conversionRule?.toDouble()?.div(1000.0)
        map["origin"] = origin
        map["deleted"] = deleted
        map["kId"] = kId
        map["vId"] = vId
        map["skuId"] = skuId
        map["saleStatus"] = saleStatus
        map["retailPrice"] = retailPrice
        map["sellPrice"] = sellPrice
        map["saleStock"] = saleStock
        map["weight"] = weight
        // isChecked is a non-null Boolean, so it is always sent.
        map["isChecked"] = isChecked
        val result = LinkedHashMap<String, Any>()
        // Only non-null entries are copied, so a field left null never appears as a key at all
        // rather than being sent as null.
        for ((k, v) in map) {
            if (v != null) result[k] = v
        }
        return result
    }

    /**
     * Reads the 23 values in the order writeToParcel writes them, each with the reader of its
     * type. readValue returns null for a value that was written as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Double::class.java.classLoader) as? Double,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readByte() != 0.toByte())

    /**
     * The order and types here must match the Parcel constructor exactly, since a field added to
     * one side alone shifts every field after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(unitId)
        parcel.writeString(name)
        parcel.writeString(unitNo)
        parcel.writeValue(unitType)
        parcel.writeValue(primaryUnit)
        parcel.writeValue(measureType)
        parcel.writeValue(conversionRule)
        parcel.writeValue(origin)
        parcel.writeValue(deleted)
        parcel.writeValue(kId)
        parcel.writeValue(vId)
        parcel.writeValue(skuId)
        parcel.writeValue(saleStatus)
        parcel.writeValue(retailPrice)
        parcel.writeValue(sellStockCount)
        parcel.writeValue(sellPrice)
        parcel.writeValue(saleStock)
        parcel.writeValue(minRangePrice)
        parcel.writeValue(maxRangePrice)
        parcel.writeValue(weight)
        parcel.writeString(mainUnitName)
        parcel.writeValue(mainUnitMeasureType)
        // isChecked is written as one byte, 1 or 0, and the constructor turns any non-zero byte
        // back into true.
        parcel.writeByte(if (isChecked) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion named CREATOR serves as the static CREATOR field that Android uses to rebuild
     * the object.
     */
    companion object CREATOR : Parcelable.Creator<UnitSettingsRequestDTO> {
        override fun createFromParcel(parcel: Parcel): UnitSettingsRequestDTO = UnitSettingsRequestDTO(parcel)

        override fun newArray(size: Int): Array<UnitSettingsRequestDTO?> = arrayOfNulls(size)
    }
}
