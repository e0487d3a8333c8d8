/*
 * Holds the auto-delivery bar state for an order, and passes it between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order that writeToParcel
 * writes them, and CREATOR builds new instances through that constructor.
 */
package com.dornevik.kdt.wsc.order.entity

import android.os.Parcel
import android.os.Parcelable

class DeliveryAutoThirdCallEntity() : Parcelable{

    //显示内容
    var desc: String = ""

    //是否可以设置自动下单
    var automaticDelivery: Boolean? = null
    //根据值的结果，展示不同的toast提示
    var automaticStatus: Int = 1

    //按钮文字展示
    var autoThirdCallDisplayText: String = ""

    //具体预约时间
    var appointedDeliveryTime: String = ""

    //整个显示区域是否显示,总的来说就是有权限和无权限的显示，与自动下单的开关无关
    var isShowAutoBar: Boolean = false

    constructor(parcel: Parcel) : this() {
        // readValue restores the nullable flag, so a null written by writeValue comes back as null
        // rather than false.
        automaticDelivery = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        autoThirdCallDisplayText = parcel.readString()
        appointedDeliveryTime = parcel.readString()
        automaticStatus = parcel.readInt()
        desc = parcel.readString()
        // A nonzero byte means true, matching the 1 or 0 written below.
        isShowAutoBar = parcel.readByte() != 0.toByte()
    }

    /**
     * The order of these writes must match the Parcel constructor, or every later field is read
     * wrongly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(automaticDelivery)
        parcel.writeString(autoThirdCallDisplayText)
        parcel.writeString(appointedDeliveryTime)
        parcel.writeInt(automaticStatus)
        parcel.writeString(desc)
        parcel.writeByte(if (isShowAutoBar) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeliveryAutoThirdCallEntity> {
        override fun createFromParcel(parcel: Parcel): DeliveryAutoThirdCallEntity {
            return DeliveryAutoThirdCallEntity(parcel)
        }

        override fun newArray(size: Int): Array<DeliveryAutoThirdCallEntity?> {
            return arrayOfNulls(size)
        }
    }
}
