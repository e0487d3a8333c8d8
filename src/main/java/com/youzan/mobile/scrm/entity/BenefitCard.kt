/*
 * Holds one benefit card as parsed from JSON and turns its raw codes into display values and
 * edits. The acquire type comes from getAcquireSettingType, which reconciles the card's own type
 * with the nested AcquireSetting. The tag, label and is*Card methods branch on that type, and the
 * color methods also check isInUse, so disabled or expired cards render gray. The update* methods
 * write into the shared LeftTime and AcquireSetting objects and convert money to cents. The
 * get*String methods read those values back as text, giving an empty string when a value is
 * missing.
 */
package com.youzan.mobile.scrm.entity

import android.graphics.Color
import android.support.annotation.Keep
import android.text.TextUtils
import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.scrm.R
import java.io.Serializable
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Keep
data class BenefitCard(
    var id: Long = 0,
    var alias: String = "",
    var name: String = "",
    var price: Long? = null,
    var stock: Long? = null,
    var goodsId: Long? = null,
    var skuId: Long? = null,
    var description: String = "",
    @SerializedName("bags") @JSONField(name = "bags") var benefitBag: ArrayList<Benefit>? = null,
    @SerializedName("rights") @JSONField(name = "rights") var rights: ArrayList<Benefit>? = null,
    @SerializedName("validityPeriod") @JSONField(name = "validityPeriod") var leftTime: LeftTime = LeftTime(),
    var isExpired: Boolean = false,
    var isEnabled: Boolean = true,
    var isOnSale: Boolean = true,
    @SerializedName("backgroundColor") @JSONField(name = "backgroundColor") var colorCode: String? = null,
    @SerializedName("backgroundImageURL") @JSONField(name = "backgroundImageURL") var coverUrl: String? = null,
    @SerializedName("cardIDWhenExpired") @JSONField(name = "cardIDWhenExpired") var expiredCardId: Long = 0,
    @SerializedName("cardNameWhenExpired") @JSONField(name = "cardNameWhenExpired") var expiredCardName: String = "无法享受该卡权益",
    var phone: String = "",
    var notes: String = "",
    var type: Int? = ACQUIRE_TYPE_DIRECT,
    var acquireSetting: AcquireSetting = AcquireSetting(),
    var distributionTimes: Int? = null,
    var hasBeenTaken: Boolean = false,
    var isRenewable: Boolean = false,
    var availableKdtIdList: List<Long>? = null,
    var availableKdtList: List<Shop>? = null
) : Serializable, Cloneable {

    companion object {
        const val CATEGORY_TYPE_USING = 1
        const val CATEGORY_TYPE_UNENABLE = 2
        const val CATEGORY_TYPE_EXPIRED = 3

        /**
         * Validity codes compared against leftTime.termType by the has*Validity methods and
         * accepted by setValidityType.
         */
        const val VALIDITY_TYPE_FOREVER = 1
        const val VALIDITY_TYPE_FIXED = 2
        const val VALIDITY_TYPE_RELATIVE = 3

        /**
         * Acquire codes held in both type and acquireSetting.type. ACQUIRE_TYPE_DIRECT is also the
         * default of type, and getAcquireSettingType lets acquireSetting.type override that value.
         */
        const val ACQUIRE_TYPE_DIRECT = 3
        const val ACQUIRE_TYPE_RULE = 6
        const val ACQUIRE_TYPE_PAID = 8
    }

    // Object.clone makes a shallow copy, so the clone shares leftTime, acquireSetting and both
    // lists with this card. Edits made through the update methods on either card show in both.
    public override fun clone(): Any = super.clone()

    // Compares only the card's own fields; goods, sku, distribution and shop fields are left out.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BenefitCard

        if (id != other.id) return false
        if (alias != other.alias) return false
        if (name != other.name) return false
        if (price != other.price) return false
        if (stock != other.stock) return false
        if (description != other.description) return false
        if (benefitBag != other.benefitBag) return false
        if (rights != other.rights) return false
        if (leftTime != other.leftTime) return false
        if (isExpired != other.isExpired) return false
        if (isEnabled != other.isEnabled) return false
        if (isOnSale != other.isOnSale) return false
        if (colorCode != other.colorCode) return false
        if (coverUrl != other.coverUrl) return false
        if (expiredCardId != other.expiredCardId) return false
        if (expiredCardName != other.expiredCardName) return false
        if (phone != other.phone) return false
        if (notes != other.notes) return false
        if (type != other.type) return false
        if (acquireSetting != other.acquireSetting) return false

        return true
    }

    // Hashes exactly the fields that equals compares, in the same order, so equal cards hash
    // alike. Each nullable field contributes 0 when it is null.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + alias.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (price?.hashCode() ?: 0)
        result = 31 * result + (stock?.hashCode() ?: 0)
        result = 31 * result + description.hashCode()
        result = 31 * result + (benefitBag?.hashCode() ?: 0)
        result = 31 * result + (rights?.hashCode() ?: 0)
        result = 31 * result + leftTime.hashCode()
        result = 31 * result + isExpired.hashCode()
        result = 31 * result + isEnabled.hashCode()
        result = 31 * result + isOnSale.hashCode()
        result = 31 * result + (colorCode?.hashCode() ?: 0)
        result = 31 * result + (coverUrl?.hashCode() ?: 0)
        result = 31 * result + expiredCardId.hashCode()
        result = 31 * result + expiredCardName.hashCode()
        result = 31 * result + phone.hashCode()
        result = 31 * result + notes.hashCode()
        // type is an Int, so its value serves directly as its hash.
        result = 31 * result + (type ?: 0)
        result = 31 * result + acquireSetting.hashCode()
        return result
    }

    // Excluded from fastjson writing and parsing, so this computed getter is never treated as a
    // JSON property.
    @JSONField(deserialize = false, serialize = false)
    fun getCardTagBackgroundColor() = if (isInUse()) {
        // An acquire type outside the three known codes yields 0, which names no drawable.
        when (getAcquireSettingType()) {
            ACQUIRE_TYPE_DIRECT -> R.drawable.scrm_card_tag_orange
            ACQUIRE_TYPE_RULE -> R.drawable.scrm_card_tag_blue
            ACQUIRE_TYPE_PAID -> R.drawable.scrm_card_tag_red
            else -> 0
        }
    } else {
        // Disabled or expired cards get the gray tag whatever their acquire type.
        R.drawable.scrm_card_tag_gray
    }

    @JSONField(deserialize = false, serialize = false)
    fun getCardTagTextColor() = if (isInUse()) {
        when (getAcquireSettingType()) {
            ACQUIRE_TYPE_DIRECT -> Color.parseColor("#FFED6A0C")
            ACQUIRE_TYPE_RULE -> Color.parseColor("#FF1989FA")
            ACQUIRE_TYPE_PAID -> Color.parseColor("#FFE70000")
            else -> Color.parseColor("#FF000000")
        }
    } else {
        Color.parseColor("#FF969799")
    }

    @JSONField(deserialize = false, serialize = false)
    fun getCardNameTextColor() = if (isInUse()) {
        Color.parseColor("#FF323233")
    } else {
        Color.parseColor("#FF7D7E80")
    }

    fun getPriceColor() = if (isInUse()) {
        Color.parseColor("#FFE70000")
    } else {
        Color.parseColor("#FF7D7E80")
    }

    // Gives an empty label for a null or unknown acquire type.
    @JSONField(deserialize = false, serialize = false)
    fun getCardTag() = when (getAcquireSettingType()) {
        ACQUIRE_TYPE_DIRECT -> "无门槛卡"
        ACQUIRE_TYPE_RULE -> "规则卡"
        ACQUIRE_TYPE_PAID -> "付费卡"
        else -> ""
    }

    @JSONField(deserialize = false, serialize = false)
    fun isPaidCard() = getAcquireSettingType() == ACQUIRE_TYPE_PAID

    @JSONField(deserialize = false, serialize = false)
    fun isDirectCard() = getAcquireSettingType() == ACQUIRE_TYPE_DIRECT

    @JSONField(deserialize = false, serialize = false)
    fun isRuleCard() = getAcquireSettingType() == ACQUIRE_TYPE_RULE

    // A card is in use only when it is enabled and not expired. Each color method falls back to
    // its gray or muted color when this is false.
    fun isInUse() = isEnabled && !isExpired

    fun isJoinedGroup() = acquireSetting.isGroupPurchased

    // The card's own type wins unless it is ACQUIRE_TYPE_DIRECT and acquireSetting.type differs.
    // For example, type 3 with acquireSetting.type 8 gives 8 (paid), while type 6 with
    // acquireSetting.type 8 gives 6. A null type is returned as null, which the when blocks here
    // treat as unknown.
    fun getAcquireSettingType() = if (type != acquireSetting.type && type == ACQUIRE_TYPE_DIRECT) {
        acquireSetting.type
    } else {
        type
    }

    // The card's own price takes precedence over acquireSetting.price, and the amount is divided
    // by 100 as cents. So 1250 gives "12.5" and 100 gives "1.0" through Double.toString, and no
    // price at all gives "".
    fun getPriceString() =
        (price ?: acquireSetting.price)?.let {
            ((it.toDouble()) / 100).toString()
        } ?: ""

    fun getStockString() = acquireSetting.stock?.toString() ?: ""

    fun getPointsLimit() = acquireSetting.points?.toString() ?: ""

    // termBeginAt is read as epoch milliseconds and formatted in the device's default time zone.
    // The same timestamp can therefore show a different day on devices set to other zones.
    fun getBeginTime() = if (leftTime.termBeginAt != null) {
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(leftTime.termBeginAt!!))
    } else {
        ""
    }

    fun getEndTime() = if (leftTime.termEndAt != null) {
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(leftTime.termEndAt!!))
    } else {
        ""
    }

    fun getAcquireSettingString() = when (getAcquireSettingType()) {
        ACQUIRE_TYPE_DIRECT -> "可直接领取"
        ACQUIRE_TYPE_RULE -> "满足一下任一条件即到账"
        ACQUIRE_TYPE_PAID -> "需付费购买"
        else -> ""
    }

    // paidMoney is stored in cents by updateAmountLimit, so 999 reads back as "9.99".
    fun getAmountLimit() = acquireSetting.paidMoney?.let {
        (it.toDouble() / 100).toString()
    } ?: ""

    fun getTradeLimit() = acquireSetting.ordersCount?.toString() ?: ""

    fun getValidityString() = leftTime.getTermDescription()

    fun getValidityDays() = leftTime.termDays?.toString() ?: ""

    fun getValidityType() = leftTime.termType

    fun getValidityTypeString() = leftTime.getTermTypeName()

    fun hasFixedValidity() = leftTime.termType == VALIDITY_TYPE_FIXED

    fun hasForeverValidity() = leftTime.termType == VALIDITY_TYPE_FOREVER

    fun hasRelativeValidity() = leftTime.termType == VALIDITY_TYPE_RELATIVE

    // Unknown codes are ignored. A known code is written to both type and acquireSetting.type, so
    // getAcquireSettingType returns it whichever field it picks.
    fun setAcquireSettingType(type: Int) {
        when (type) {
            ACQUIRE_TYPE_DIRECT, ACQUIRE_TYPE_RULE, ACQUIRE_TYPE_PAID -> {
                this.type = type
                this.acquireSetting.type = type
            }
        }
    }

    // Any code other than the three VALIDITY_TYPE values leaves termType unchanged.
    fun setValidityType(type: Int) {
        when (type) {
            VALIDITY_TYPE_FOREVER, VALIDITY_TYPE_FIXED, VALIDITY_TYPE_RELATIVE -> {
                this.leftTime.termType = type
            }
        }
    }

    // colorCode holds a palette index as a string. A null colorCode, or any value outside "0" to
    // "5", falls back to the blue background.
    fun getDrawable() = when (colorCode) {
        "0" -> R.drawable.scrm_card_background_blue
        "1" -> R.drawable.scrm_card_background_black
        "2" -> R.drawable.scrm_card_background_green
        "3" -> R.drawable.scrm_card_background_red
        "4" -> R.drawable.scrm_card_background_gold
        "5" -> R.drawable.scrm_card_background_pink
        else -> R.drawable.scrm_card_background_blue
    }

    // BigDecimal.valueOf works from the double's decimal string, so 9.99 becomes 999 cents without
    // binary rounding error. toLong then drops any fraction of a cent.
    fun updateAmountLimit(payAmount: Double) {
        acquireSetting.paidMoney = BigDecimal.valueOf(payAmount).movePointRight(2).toLong()
    }

    fun updateTradeLimit(payCount: Int) {
        acquireSetting.ordersCount = payCount
    }

    fun updatePointsLimit(points: Int) {
        acquireSetting.points = points
    }

    // Stores the limit as given, so null clears any earlier distribution limit.
    fun updateAcquireLimit(limit: Int?) {
        distributionTimes = limit
    }

    fun updateGoodsCode(code: String) {
        acquireSetting.merchantCode = code
    }

    // Stores the price in cents, so 12.5 becomes 1250. The toLong conversion truncates any
    // fraction of a cent.
    fun updateGoodsPrice(price: Double) {
        acquireSetting.price = BigDecimal.valueOf(price).movePointRight(2).toLong()
    }

    fun updateGoodsStock(stock: Int) {
        acquireSetting.stock = stock
    }

    fun getMerchantCode() = acquireSetting.merchantCode ?: ""

    // Like the two setters below, this writes straight into leftTime, which is shared with any
    // clone of this card.
    fun updateDays(days: Int?) {
        leftTime.termDays = days
    }

    fun updateBeginTime(beginAt: Long?) {
        leftTime.termBeginAt = beginAt
    }

    fun updateEndTime(endAt: Long?) {
        leftTime.termEndAt = endAt
    }

    // TextUtils.isEmpty treats both null and "" as meaning no custom cover.
    fun isCustomBackground() = !TextUtils.isEmpty(coverUrl)

    // Both arguments default to null, and both fields are always overwritten. Passing only a
    // colorCode therefore clears any cover image and puts the card back on the palette background.
    fun updateCardBackground(colorCode: String? = null, coverUrl: String? = null) {
        this.coverUrl = coverUrl
        this.colorCode = colorCode
    }
}
