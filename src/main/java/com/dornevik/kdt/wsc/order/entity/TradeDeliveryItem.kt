/*
 * A delivery package record for an order, with amounts in fen, a state code, and flags for which
 * buttons to show. It is passed between Android components as a Parcelable. The secondary
 * constructor reads sixteen values by position into the primary constructor's parameters.
 * writeToParcel writes those values in the same order, and CREATOR builds instances from a Parcel
 * through that constructor. Strings, ints and booleans each use their own Parcel call, and
 * booleans travel as single bytes.
 */
package com.dornevik.kdt.wsc.order.entity

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

/**
 * 物流item实体类
 */
@Keep
class TradeDeliveryItem(

        /**
         * 物流id
         */
        val packId: String = "",

        /**
         * 订单编号
         */
        val orderNo: String = "",

        /**
         * 操作人(卖家昵称)
         */
        val operatorName: String = "",

        /**
         * 状态编号1:待确认 2:配送中 3:已完成 -1:取消
         */
        val stateCode: Int = 0,

        /**
         * 状态描述
         */
        val stateDesc: String = "",

        /**
         * 配送费用(分)
         */
        val fee: Int = 0,

        /**
         * 骑手小费(分)
         */
        val tip: Int = 0,

        /**
         * 物流单号
         */
        val deliveryNo: String = "",

        /**
         * 物流类型
         */
        val deliveryChannel: Int = 0,

        /**
         * 物流类型名称
         */
        val deliveryChannelName: String = "",

        /**
         * 配送服务商
         */
        val appId: String = "",

        /**
         * 物流文案id
         */
        val deliveryText: String = "",

        /**
         * 非取消等异常状态时为true -1:取消 3:异常 4:异常，接口失败 5:异常，接口重试
         */
        val isNormalDeliveryState: Boolean = false,

        /**
         * 显示取消配送按钮
         */
        val isShowCancelBtn: Boolean = false,

        /**
         * 显示重新配送按钮
         */
        val isShowRedeliveryBtn: Boolean = false,

        /**
         * 显示加小费按钮
         */
        val isShowAddTipBtn: Boolean = false)
    : Parcelable {

    /**
     * Each read fills the next primary-constructor parameter, so this sequence must match
     * writeToParcel line for line. For example, swapping the reads of fee and tip would quietly
     * exchange the two amounts, because both are Int.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte())

    /**
     * The companion object is named CREATOR so that it becomes the static CREATOR field that
     * Android looks up when it rebuilds this class from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TradeDeliveryItem> {
        override fun createFromParcel(parcel: Parcel): TradeDeliveryItem {
            return TradeDeliveryItem(parcel)
        }

        // Returns an array of nulls that the caller fills.
        override fun newArray(size: Int): Array<TradeDeliveryItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packId)
        parcel.writeString(orderNo)
        parcel.writeString(operatorName)
        parcel.writeInt(stateCode)
        parcel.writeString(stateDesc)
        // fee and tip are written as plain ints in fen, so 350 means 3.50 in yuan.
        parcel.writeInt(fee)
        parcel.writeInt(tip)
        parcel.writeString(deliveryNo)
        parcel.writeInt(deliveryChannel)
        parcel.writeString(deliveryChannelName)
        parcel.writeString(appId)
        parcel.writeString(deliveryText)
        // true is written as byte 1 and false as 0. The constructor reads any nonzero byte as
        // true.
        parcel.writeByte(when (isNormalDeliveryState) {
            true -> 1
            false -> 0
        }.toByte())
        parcel.writeByte(when (isShowCancelBtn) {
            true -> 1
            false -> 0
        }.toByte())
        parcel.writeByte(when (isShowRedeliveryBtn) {
            true -> 1
            false -> 0
        }.toByte())
        // This is the last value written, and it must stay last to pair with the final readByte.
        parcel.writeByte(when (isShowAddTipBtn) {
            true -> 1
            false -> 0
        }.toByte())
    }
}
