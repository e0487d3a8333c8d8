/*
 * Describes one card operation record (card, customer, operator, apply time, order) and turns its
 * numeric type and state codes into display values. The type code (3, 6 or 8) selects the tag
 * label, drawable and text color, and the state code selects the state label. The getters marked
 * with JSONField are kept out of fastjson serialization and deserialization. The class is
 * Serializable so a whole record can be passed around as one value.
 */
package com.youzan.mobile.scrm.entity

import android.graphics.Color
import android.support.annotation.Keep
import android.text.TextUtils

import com.alibaba.fastjson.annotation.JSONField
import com.youzan.mobile.scrm.R

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Keep
data class CardOperationHistory(
        var id: Long = 0L, //id

        var name: String = "", //卡类名字

        var alias: String = "", //卡别名

        var number: String = "", // 卡编号

        var customerCardID: Long = 0L, //顾客卡ID

        var customerID: Long = 0L, //顾客ID

        var customerName: String = "", //顾客名字

        var operatorID: Long = 0L, //操作人ID

        var operatorName: String = "", //操作人名称

        var applyTime: Long = 0L, // 申请时间

        var order: Order? = null, //卡类订单

        /**
         * 卡状态，文案见 stateString
         */
        var state: Int = 0,

        /**
         * 3-无门槛卡
         * 6-规则卡
         * 8-付费卡
         */
        var type: Int = 3,

        var recycleList: List<String>? = null

) : Serializable {

    /**
     * A card is refundable only when it is a paid card (type 8) and its state is 0, 1 or 8; for
     * example, type 8 with state 2 gives false, and so does type 6 with state 1.
     */
    fun canRefundCard(): Boolean {
        return type == 8 && (state == 0 || state == 1 || state == 8)
    }

    @get:JSONField(serialize = false, deserialize = false)
    val isPaidCard: Boolean
        get() = type == 8

    @get:JSONField(serialize = false, deserialize = false)
    val isRuleCard: Boolean
        get() = type == 6

    @get:JSONField(serialize = false, deserialize = false)
    val isDirectCard: Boolean
        get() = type == 3

    /**
     * An unknown type code gives an empty label here, drawable 0 and the fallback color in the
     * next two getters, so callers should check for those.
     */
    @get:JSONField(serialize = false, deserialize = false)
    val cardTag: String
        get() = when (type) {
            3 -> "无门槛卡"
            6 -> "规则卡"
            8 -> "付费卡"
            else -> ""
        }

    @get:JSONField(serialize = false, deserialize = false)
    val cardTagBackgroundDrawable: Int
        get() = when (type) {
            3 -> R.drawable.scrm_card_tag_orange
            6 -> R.drawable.scrm_card_tag_blue
            8 -> R.drawable.scrm_card_tag_red
            else -> 0
        }

    @get:JSONField(serialize = false, deserialize = false)
    val cardTagTextColor: Int
        get() {
            return when (type) {
                3 -> Color.parseColor("#FFED6A0C")
                6 -> Color.parseColor("#FF1989FA")
                8 -> Color.parseColor("#FFE70000")
                else -> Color.parseColor("#FF000000")
            }
        }

    /**
     * An empty operator name shows as "-"; the customer name below follows the same rule.
     */
    val operatorNameString: String
        get() = if (TextUtils.isEmpty(operatorName)) "-" else operatorName

    val customerNameString: String
        get() = if (TextUtils.isEmpty(customerName)) "-" else customerName

    /**
     * This is null when the record has no order.
     */
    val priceString: String?
        get() = order?.priceString

    val operationTime: String
        get() {
            // applyTime is read as epoch milliseconds and formatted in the device's default time
            // zone. A new formatter is built on each call, so no SimpleDateFormat instance is
            // shared between threads.
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(applyTime))
        }

    val stateString: String
        get() {
            // States 4, 6 and 7 share the same label, and any unlisted code gives an empty string.
            return when (state) {
                0 -> "未激活"
                1 -> "使用中"
                2 -> "已退卡"
                3 -> "已过期"
                4 -> "已删除"
                5 -> "不可用"
                6 -> "已删除"
                7 -> "已删除"
                8 -> "未生效"
                else -> ""
            }
        }
}
