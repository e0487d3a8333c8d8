/*
 * Carries one trade order's buyer, receiver, payment, status and goods data as a value object,
 * with a default for every property, and lets it travel between Android components inside a
 * Parcel. writeToParcel writes the properties in a fixed sequence, and the Parcel constructor
 * reads them back in that same sequence, so the two must always change together. equals and
 * hashCode use the same set of properties, so two items are equal only when every one of them
 * matches, including the mutable ones.
 */
package com.dornevik.kdt.wsc.order.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * Stops code shrinking from removing or renaming the class and its members, so lookups by name,
 * such as the CREATOR field, still succeed.
 */
@Keep
class TradeItem(
    val buttonList: MutableList<TradeButton> = mutableListOf(),
    val buyerId: Long? = null,
    val buyerMsg: String = "",
    val buyerPhone: String = "",
    val createdTime: String = "",
    var customerId: Long? = null,
    val customerType: Int = 0,
    var userType: String = "",
    var deliveryList: MutableList<TradeDeliveryItem> = mutableListOf(),
    val goodsCount: Int = 0,
    val goodsList: MutableList<TradeGoodsItem> = mutableListOf(),
    val kdtId: Long = 0,
    val orderNo: String = "",
    val orderRealPay: String = "",
    var deliveryAutoThirdCall: DeliveryAutoThirdCallEntity? = null,
    val realPointPay: Long = 0,
    val orderRemark: String = "",
    val orderStatus: String = "",
    val orderStatusText: String = "",
    val orderType: String = "",
    val orderTypeText: String = "",
    val payTime: String = "",
    val isDisplayDelivery: Boolean = false,
    val displayDeliveryType: String = "",
    val displayDeliveryText: String = "",
    val payState: String = "0",
    var selfFetchData: TradeSelfFetchData? = null,
    val postage: String? = null,
    val pay: String? = null,
    val receiverAddress: String = "",
    val receiverCity: String = "",
    val receiverDistrict: String = "",
    val receiverMobile: String = "",
    val buyerName: String = "",
    val receiverState: String = "",
    val star: String = "",
    val tuanId: String = "",
    val activityType: Int? = null,
    val phasePayment: TradePhasePayment? = null,
    val isOldOrder: Boolean = false,
    val needShowBuyWayText: Boolean = false, // 是否需要可以显示购买方式文字
    val buyWayText: String = "" // 购买方式 文字
) : Parcelable {
    // Rebuilds an item by reading values in exactly the order writeToParcel wrote them; one read
    // out of step shifts every later field onto the wrong bytes. Nullable numbers use readValue,
    // which honours the type tag that writeValue stored, so a null comes back as null. The typed
    // lists pass each element type's companion object as the creator.
    constructor(parcel: Parcel) : this(
        buyerId = parcel.readValue(Long::class.java.classLoader) as? Long,
        buyerMsg = parcel.readString(),
        buyerPhone = parcel.readString(),
        createdTime = parcel.readString(),
        customerId = parcel.readValue(Long::class.java.classLoader) as? Long,
        customerType = parcel.readInt(),
        userType = parcel.readString(),
        deliveryList = parcel.createTypedArrayList(TradeDeliveryItem),
        goodsCount = parcel.readInt(),
        goodsList = parcel.createTypedArrayList(TradeGoodsItem),
        kdtId = parcel.readLong(),
        orderNo = parcel.readString(),
        orderRealPay = parcel.readString(),
        deliveryAutoThirdCall = parcel.readParcelable(DeliveryAutoThirdCallEntity::class.java.classLoader),
        realPointPay = parcel.readLong(),
        orderRemark = parcel.readString(),
        orderStatus = parcel.readString(),
        orderStatusText = parcel.readString(),
        orderType = parcel.readString(),
        orderTypeText = parcel.readString(),
        payTime = parcel.readString(),
        isDisplayDelivery = parcel.readByte() != 0.toByte(),
        displayDeliveryType = parcel.readString(),
        displayDeliveryText = parcel.readString(),
        payState = parcel.readString(),
        selfFetchData = parcel.readParcelable(TradeSelfFetchData::class.java.classLoader),
        postage = parcel.readString(),
        pay = parcel.readString(),
        receiverAddress = parcel.readString(),
        receiverCity = parcel.readString(),
        receiverDistrict = parcel.readString(),
        receiverMobile = parcel.readString(),
        buyerName = parcel.readString(),
        receiverState = parcel.readString(),
        star = parcel.readString(),
        tuanId = parcel.readString(),
        activityType = parcel.readValue(Int::class.java.classLoader) as? Int,
        phasePayment = parcel.readParcelable(TradePhasePayment::class.java.classLoader),
        isOldOrder = parcel.readByte() != 0.toByte(),
        needShowBuyWayText = parcel.readByte() != 0.toByte(),
        buyWayText = parcel.readString()
    )

    // Compares two items property by property and returns false at the first difference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null and any object with a different runtime class. Since the class is not open,
        // only another TradeItem gets past this check.
        if (javaClass != other?.javaClass) return false

        // The cast cannot fail after the class check, and it lets the lines below read other's
        // properties directly.
        other as TradeItem

        // Lists compare element by element in order, so two separate list objects with equal
        // contents count as equal.
        if (buttonList != other.buttonList) return false
        if (buyerId != other.buyerId) return false
        if (buyerMsg != other.buyerMsg) return false
        if (buyerPhone != other.buyerPhone) return false
        if (createdTime != other.createdTime) return false
        if (customerId != other.customerId) return false
        if (customerType != other.customerType) return false
        if (userType != other.userType) return false
        if (deliveryList != other.deliveryList) return false
        if (goodsCount != other.goodsCount) return false
        if (goodsList != other.goodsList) return false
        if (kdtId != other.kdtId) return false
        if (orderNo != other.orderNo) return false
        if (orderRealPay != other.orderRealPay) return false
        // Nested objects are compared through their own equals; where a type does not override it,
        // this becomes an identity check.
        if (deliveryAutoThirdCall != other.deliveryAutoThirdCall) return false
        if (realPointPay != other.realPointPay) return false
        if (orderRemark != other.orderRemark) return false
        if (orderStatus != other.orderStatus) return false
        if (orderStatusText != other.orderStatusText) return false
        if (orderType != other.orderType) return false
        if (orderTypeText != other.orderTypeText) return false
        if (payTime != other.payTime) return false
        if (isDisplayDelivery != other.isDisplayDelivery) return false
        if (displayDeliveryType != other.displayDeliveryType) return false
        if (displayDeliveryText != other.displayDeliveryText) return false
        if (payState != other.payState) return false
        if (selfFetchData != other.selfFetchData) return false
        if (postage != other.postage) return false
        if (pay != other.pay) return false
        if (receiverAddress != other.receiverAddress) return false
        if (receiverCity != other.receiverCity) return false
        if (receiverDistrict != other.receiverDistrict) return false
        if (receiverMobile != other.receiverMobile) return false
        if (buyerName != other.buyerName) return false
        if (receiverState != other.receiverState) return false
        if (star != other.star) return false
        if (tuanId != other.tuanId) return false
        // Nullable values compare with ==, so null matches only null, and null is never equal to
        // 0.
        if (activityType != other.activityType) return false
        if (phasePayment != other.phasePayment) return false
        if (isOldOrder != other.isOldOrder) return false
        if (needShowBuyWayText != other.needShowBuyWayText) return false
        if (buyWayText != other.buyWayText) return false

        return true
    }

    // Folds every property that equals compares into one Int: the running value is multiplied by
    // 31, then the next hash is added, and overflow wraps around. For example, a running value of
    // 7 and a next hash of 2 give 31 * 7 + 2 = 219. Equal items therefore always get equal hashes.
    override fun hashCode(): Int {
        var result = buttonList.hashCode()
        // A null nullable property adds 0.
        result = 31 * result + (buyerId?.hashCode() ?: 0)
        result = 31 * result + buyerMsg.hashCode()
        result = 31 * result + buyerPhone.hashCode()
        result = 31 * result + createdTime.hashCode()
        // customerId, userType, deliveryList, deliveryAutoThirdCall and selfFetchData are var, and
        // all lists are mutable. Changing any of them after the item is stored in a HashSet or
        // used as a HashMap key changes its hash, and the item can then no longer be found there.
        result = 31 * result + (customerId?.hashCode() ?: 0)
        // An Int is its own hash, so it is added directly.
        result = 31 * result + customerType
        result = 31 * result + userType.hashCode()
        result = 31 * result + deliveryList.hashCode()
        result = 31 * result + goodsCount
        result = 31 * result + goodsList.hashCode()
        // Long.hashCode mixes the high and low 32 bits into a single Int.
        result = 31 * result + kdtId.hashCode()
        result = 31 * result + orderNo.hashCode()
        result = 31 * result + orderRealPay.hashCode()
        result = 31 * result + (deliveryAutoThirdCall?.hashCode() ?: 0)
        result = 31 * result + realPointPay.hashCode()
        result = 31 * result + orderRemark.hashCode()
        result = 31 * result + orderStatus.hashCode()
        result = 31 * result + orderStatusText.hashCode()
        result = 31 * result + orderType.hashCode()
        result = 31 * result + orderTypeText.hashCode()
        result = 31 * result + payTime.hashCode()
        // A Boolean hashes to 1231 when true and 1237 when false.
        result = 31 * result + isDisplayDelivery.hashCode()
        result = 31 * result + displayDeliveryType.hashCode()
        result = 31 * result + displayDeliveryText.hashCode()
        result = 31 * result + payState.hashCode()
        result = 31 * result + (selfFetchData?.hashCode() ?: 0)
        result = 31 * result + (postage?.hashCode() ?: 0)
        result = 31 * result + (pay?.hashCode() ?: 0)
        result = 31 * result + receiverAddress.hashCode()
        result = 31 * result + receiverCity.hashCode()
        result = 31 * result + receiverDistrict.hashCode()
        result = 31 * result + receiverMobile.hashCode()
        result = 31 * result + buyerName.hashCode()
        result = 31 * result + receiverState.hashCode()
        result = 31 * result + star.hashCode()
        result = 31 * result + tuanId.hashCode()
        // activityType adds its own value, or 0 when it is null. So null and 0 hash the same,
        // while equals still tells them apart.
        result = 31 * result + (activityType ?: 0)
        result = 31 * result + (phasePayment?.hashCode() ?: 0)
        result = 31 * result + isOldOrder.hashCode()
        result = 31 * result + needShowBuyWayText.hashCode()
        result = 31 * result + buyWayText.hashCode()
        return result
    }

    // Writes the fields in the order the Parcel constructor reads them. Any field added or moved
    // here needs the same change there.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue stores a type tag before the value and handles null, which is why the
        // nullable Long and Int fields use it.
        parcel.writeValue(buyerId)
        parcel.writeString(buyerMsg)
        parcel.writeString(buyerPhone)
        parcel.writeString(createdTime)
        parcel.writeValue(customerId)
        parcel.writeInt(customerType)
        parcel.writeString(userType)
        // Writes the list size and then each element through that element's own writeToParcel. The
        // constructor reads the list back with createTypedArrayList.
        parcel.writeTypedList(deliveryList)
        parcel.writeInt(goodsCount)
        parcel.writeTypedList(goodsList)
        parcel.writeLong(kdtId)
        parcel.writeString(orderNo)
        parcel.writeString(orderRealPay)
        // Stores the object's class name before its data, so readParcelable can find the creator
        // through the given class loader. A null is written as a marker and read back as null.
        parcel.writeParcelable(deliveryAutoThirdCall, flags)
        parcel.writeLong(realPointPay)
        parcel.writeString(orderRemark)
        parcel.writeString(orderStatus)
        parcel.writeString(orderStatusText)
        parcel.writeString(orderType)
        parcel.writeString(orderTypeText)
        parcel.writeString(payTime)
        // Each Boolean takes one byte, 1 or 0. The reader treats any non-zero byte as true.
        parcel.writeByte(if (isDisplayDelivery) 1 else 0)
        parcel.writeString(displayDeliveryType)
        parcel.writeString(displayDeliveryText)
        parcel.writeString(payState)
        parcel.writeParcelable(selfFetchData, flags)
        // postage and pay may be null. writeString records the null, and readString returns null
        // for it.
        parcel.writeString(postage)
        parcel.writeString(pay)
        parcel.writeString(receiverAddress)
        parcel.writeString(receiverCity)
        parcel.writeString(receiverDistrict)
        parcel.writeString(receiverMobile)
        parcel.writeString(buyerName)
        parcel.writeString(receiverState)
        parcel.writeString(star)
        parcel.writeString(tuanId)
        parcel.writeValue(activityType)
        parcel.writeParcelable(phasePayment, flags)
        parcel.writeByte(if (isOldOrder) 1 else 0)
        parcel.writeByte(if (needShowBuyWayText) 1 else 0)
        parcel.writeString(buyWayText)
    }

    // Returns 0 because no field carries a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // Kotlin compiles a companion object named CREATOR into a static CREATOR field, which is the
    // name Android looks up to rebuild a Parcelable.
    companion object CREATOR : Parcelable.Creator<TradeItem> {
        /**
         * Hands the whole read over to the Parcel constructor.
         */
        override fun createFromParcel(parcel: Parcel): TradeItem {
            return TradeItem(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, for the caller to fill in.
         */
        override fun newArray(size: Int): Array<TradeItem?> {
            return arrayOfNulls(size)
        }
    }
}
