/*
 * Models a serializable benefit, either plain or a bag per the group-type constants, and converts
 * it into a BenefitTemplate whose numbers become text and whose gifts become GiftTemplate entries.
 * Equality and hashing cover the same nine properties, leaving consumable and cycle out, so the
 * two stay consistent.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import java.io.Serializable

@Keep
open class Benefit(@IBenefitGroupType var groupType: Int = 1,
                   var id: Int = 0,
                   var customID: Int = 0,
                   var name: String = "",
                   var value: Float? = null,
                   var count: Int? = null,
                   var items: ArrayList<Gift>? = null,
                   var subRights: ArrayList<Benefit>? = null,
                   var mobileCompatible: Boolean = true,
                   var consumable: Boolean = false,
                   var cycle: Int? = 0) : Serializable {

    companion object {
        /**
         * 普通权益
         */
        const val GROUP_TYPE_BENEFITS: Int = 1

        /**
         * 权益单
         */
        const val GROUP_TYPE_BAGS: Int = 2
    }


    /**
     * Builds a template from this benefit: value and count become their toString text, or an empty
     * string when null, so a value of 5.0f becomes "5.0"; cycle passes through unchanged.
     */
    fun convertToBenefitTemplate(): BenefitTemplate {
        return BenefitTemplate(
                groupType = this.groupType,
                id = this.id,
                customID = this.customID,
                name = this.name,
                mobileCompatible = this.mobileCompatible,
                value = this.value?.toString() ?: "",
                count = this.count?.toString() ?: "",
                consumable = this.consumable,
                cycle = this.cycle,
                items = this.items?.run {
                    // Both local checks read the enclosing Benefit's groupType and id, not the
                    // gift's, so every gift of one benefit gets the same couponType: group type 1
                    // with id 2 gives 1, with id 3 gives 2, anything else gives 0.
                    fun Gift.isCashCoupon() = this@Benefit.run {
                        groupType == Benefit.GROUP_TYPE_BENEFITS && id == 2
                    }

                    fun Gift.isCashCouponGroup() = this@Benefit.run {
                        groupType == Benefit.GROUP_TYPE_BENEFITS && id == 3
                    }

                    ArrayList<GiftTemplate>().apply {
                        this@run.forEach {
                            add(
                                    GiftTemplate(
                                            couponType = when {
                                                it.isCashCoupon() -> 1
                                                it.isCashCouponGroup() -> 2
                                                else -> 0
                                            },
                                            id = it.id,
                                            count = it.count))
                        }
                    }
                },
                subBenefit = this.subRights?.run {
                    // Only the first sub right is converted, marked selected, using its own
                    // groupType, customID, id, value and name; a non-null but empty list throws
                    // here.
                    this[0].run {
                        // the sub right takes the parent's mobile compatibility
                        BenefitTemplate(
                                groupType = groupType,
                                customID = customID,
                                id = id,
                                value = value?.toString() ?: "",
                                name = name,
                                mobileCompatible = this@Benefit.mobileCompatible,
                                isSelected = true)
                    }
                })
    }

    /**
     * Compares every constructor property except consumable and cycle; the javaClass check means a
     * subclass instance never equals a plain Benefit.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Benefit

        if (groupType != other.groupType) return false
        if (id != other.id) return false
        if (customID != other.customID) return false
        if (name != other.name) return false
        if (value != other.value) return false
        if (count != other.count) return false
        if (items != other.items) return false
        if (subRights != other.subRights) return false
        if (mobileCompatible != other.mobileCompatible) return false

        return true
    }

    /**
     * Chains the same properties as equals with the multiply-by-31 pattern; a null value, count,
     * items or subRights adds 0, and count adds its own Int value.
     */
    override fun hashCode(): Int {
        var result = groupType
        result = 31 * result + id
        result = 31 * result + customID
        result = 31 * result + name.hashCode()
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (count ?: 0)
        result = 31 * result + (items?.hashCode() ?: 0)
        result = 31 * result + (subRights?.hashCode() ?: 0)
        result = 31 * result + mobileCompatible.hashCode()
        return result
    }


}
