/*
 * Holds one refund record and carries it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor work as a pair: the constructor reads fields in exactly the order
 * they are written, and CREATOR calls that constructor when the object is rebuilt. buttonList is
 * left out on both sides, so every rebuilt copy starts with an empty button list. equals and
 * hashCode cover every constructor property, including the mutable userType.
 */
package com.dornevik.kdt.wsc.order.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming the class, so its members and CREATOR stay
 * as written.
 */
@Keep
class TradeRefundItem(val refundState: Int = 0,
                      val refundStateText: String = "",
                      val orderNo: String = "",
                      val refundNo: String = "",
                      val refundTime: String = "",
                      val kdtId: Long = 0,
                      val goodsList: List<TradeRefundGoodsItem> = ArrayList(),
                      val refundPhase: Int = 0,
                      val refundPhaseText: String = "",
                      val buyerPhone: String = "",
                      val buyerName: String = "",
                      val leftTime: Long = 0,
                      val refundDemandText: String = "",
                      val buttonList: List<TradeButton> = ArrayList(),
                      val refundDemand: Int = 0,
                      val customerId: Long? = null,
                      val customerType: Int = 0,
                      val buyerId: Long? = null,
                      var userType: String = "") : Parcelable {

    /**
     * Reads values in the same order writeToParcel wrote them, so adding or moving a field means
     * changing both places together; otherwise every later value is read from the wrong slot. Each
     * readString()!! relies on the writer never writing null, which holds because those properties
     * are non-null. The nullable ids use readValue, so a null written by writeValue comes back as
     * null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.createTypedArrayList(TradeRefundGoodsItem.CREATOR)!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readString()!!,
            // buttonList is not written to the parcel
            ArrayList(),
            parcel.readInt(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readInt(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString()!!) {
    }

    /**
     * Compares every constructor property and stops at the first difference. The javaClass check
     * rejects null and other types before the cast. Because buttonList is compared too, an object
     * rebuilt from a parcel equals its source only when the source's buttonList was empty.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TradeRefundItem

        if (refundState != other.refundState) return false
        if (refundStateText != other.refundStateText) return false
        if (orderNo != other.orderNo) return false
        if (refundNo != other.refundNo) return false
        if (refundTime != other.refundTime) return false
        if (kdtId != other.kdtId) return false
        if (goodsList != other.goodsList) return false
        if (refundPhase != other.refundPhase) return false
        if (refundPhaseText != other.refundPhaseText) return false
        if (buyerPhone != other.buyerPhone) return false
        if (buyerName != other.buyerName) return false
        if (leftTime != other.leftTime) return false
        if (refundDemandText != other.refundDemandText) return false
        if (buttonList != other.buttonList) return false
        if (refundDemand != other.refundDemand) return false
        if (customerId != other.customerId) return false
        if (customerType != other.customerType) return false
        if (buyerId != other.buyerId) return false
        if (userType != other.userType) return false

        return true
    }

    /**
     * Folds each property into result by multiplying by 31 at each step. Int fields are added
     * directly, and a null customerId or buyerId counts as 0. For example, refundState 2 starts
     * result at 2, and the next step gives 62 plus the hash of refundStateText. Since userType is
     * a var, changing it changes the hash, so it should not change while the object sits in a
     * hash-based collection.
     */
    override fun hashCode(): Int {
        var result = refundState
        result = 31 * result + refundStateText.hashCode()
        result = 31 * result + orderNo.hashCode()
        result = 31 * result + refundNo.hashCode()
        result = 31 * result + refundTime.hashCode()
        result = 31 * result + kdtId.hashCode()
        result = 31 * result + goodsList.hashCode()
        result = 31 * result + refundPhase
        result = 31 * result + refundPhaseText.hashCode()
        result = 31 * result + buyerPhone.hashCode()
        result = 31 * result + buyerName.hashCode()
        result = 31 * result + leftTime.hashCode()
        result = 31 * result + refundDemandText.hashCode()
        result = 31 * result + buttonList.hashCode()
        result = 31 * result + refundDemand
        result = 31 * result + (customerId?.hashCode() ?: 0)
        result = 31 * result + customerType
        result = 31 * result + (buyerId?.hashCode() ?: 0)
        result = 31 * result + userType.hashCode()
        return result
    }

    /**
     * buttonList is skipped between refundDemandText and refundDemand, which matches the
     * ArrayList() the constructor supplies in that slot. writeTypedList pairs with
     * createTypedArrayList on the read side, and writeValue records a type marker so that a null
     * Long survives.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(refundState)
        parcel.writeString(refundStateText)
        parcel.writeString(orderNo)
        parcel.writeString(refundNo)
        parcel.writeString(refundTime)
        parcel.writeLong(kdtId)
        parcel.writeTypedList(goodsList)
        parcel.writeInt(refundPhase)
        parcel.writeString(refundPhaseText)
        parcel.writeString(buyerPhone)
        parcel.writeString(buyerName)
        parcel.writeLong(leftTime)
        parcel.writeString(refundDemandText)
        parcel.writeInt(refundDemand)
        parcel.writeValue(customerId)
        parcel.writeInt(customerType)
        parcel.writeValue(buyerId)
        parcel.writeString(userType)
    }

    /**
     * Returns 0 because no property holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparcelling. newArray returns an array of nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<TradeRefundItem> {
        override fun createFromParcel(parcel: Parcel): TradeRefundItem {
            return TradeRefundItem(parcel)
        }

        override fun newArray(size: Int): Array<TradeRefundItem?> {
            return arrayOfNulls(size)
        }
    }
}
