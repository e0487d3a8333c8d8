/*
 * Holds one editable benefit entry, with the user's input kept as strings and a matching error
 * message for each field. It can validate that input and turn it into a Benefit. The caller fills
 * in value, count, items and isSelected, then calls check(). check() runs every validator so that
 * each one writes or clears its own error field. The validator and its rules are picked by the
 * pair of groupType and id. After a passing check, convertBenefit() parses the strings into
 * numbers. An entry of type friends-experience creates and owns a sub-benefit for points, which is
 * validated and exported only when it is selected.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

/**
 * The error fields hold the message shown for a bad input and are reset to "" when that input
 * passes. A validator only enforces its rules when isSelected is true. For an unselected entry it
 * just clears the error.
 */
@Keep
data class BenefitTemplate(
    var groupType: Int = 0,
    var id: Int = 0,
    var customID: Int = 0,
    var name: String = "",
    var mobileCompatible: Boolean = true,

    var value: String = "",
    var count: String = "",
    var consumable: Boolean = false,
    var cycle: Int? = 0,
    var items: ArrayList<GiftTemplate>? = null,

    // 内部自制的权益，用来传递不同权益的参数
    var subBenefit: BenefitTemplate? = null,

    var showError: Boolean = false,
    var valueError: String? = null,
    var countError: String? = null,
    var itemsError: String? = null,
    var isSelected: Boolean = false,
    var cardPeriod: LeftTime? = null
) {

    /**
     * Several constants share a value: POINT and SHIPPING are 1, COUPON and DISCOUNT are 2,
     * FEEDBACK and GIFT are 3. A comparison against any of them is really a comparison against
     * that number, whether it is checking groupType or id.
     */
    companion object {
        const val BENEFIT_TYPE_DEFAULT = 0
        const val BENEFIT_TYPE_POINT = 1
        const val BENEFIT_TYPE_SHIPPING = 1
        const val BENEFIT_TYPE_COUPON = 2
        const val BENEFIT_TYPE_DISCOUNT = 2
        const val BENEFIT_TYPE_FEEDBACK = 3
        const val BENEFIT_TYPE_GIFT = 3
        const val BENEFIT_TYPE_FRIENDS_EXPRIRENCE = 4
        const val BENEFIT_TYPE_CARD_GET_POINTS = 5
    }

    fun check(): Boolean {
        // every check runs so that all error messages get updated
        val check1 = checkValue1()
        // Each validator is called as the left operand of &&, so it runs even when an earlier one
        // has failed. For example, if checkValue1 returns false, checkValue2 still sets countError
        // before the false is carried forward.
        val check2 = checkValue2() && check1
        val check3 = checkSubValue() && check2
        val check4 = checkGift() && check3
        return checkUseLimit() && check4
    }

    /**
     * This only applies to groupType 2 with id 2 (coupon list) or id 3 (gift list). A selected
     * entry must have at least one item, or itemsError is set. Every other pair passes.
     */
    private fun checkGift(): Boolean {
        when {
            groupType == BENEFIT_TYPE_COUPON && id == BENEFIT_TYPE_DISCOUNT ->
                when {
                    isSelected ->
                        when {
                            items.isNullOrEmpty() -> {
                                itemsError = "请选择优惠券"
                                return false
                            }
                            else -> itemsError = ""
                        }
                    else -> itemsError = ""
                }
            groupType == BENEFIT_TYPE_COUPON && id == BENEFIT_TYPE_GIFT ->
                when {
                    isSelected ->
                        when {
                            items.isNullOrEmpty() -> {
                                itemsError = "请选择赠品"
                                return false
                            }
                            else -> itemsError = ""
                        }
                    else -> itemsError = ""
                }
        }
        return true
    }

    // 子权益只支持积分，因此此方法只针对积分
    fun checkSubValue(): Boolean {
        // Only groupType 1 with id 4 owns a sub-benefit. Every other entry passes this check
        // without any change.
        if (groupType != BENEFIT_TYPE_POINT || id != BENEFIT_TYPE_FRIENDS_EXPRIRENCE) {
            return true
        }

        if (subBenefit == null) {
            // The sub-benefit is created on first use with isSelected left false. So the first
            // call only clears its error and returns true.
            subBenefit = BenefitTemplate(groupType = BENEFIT_TYPE_POINT, id = BENEFIT_TYPE_CARD_GET_POINTS, name = "赠卡得积分")
        }

        // Inside run, the bare names isSelected and valueError refer to the sub-benefit, not to
        // this entry. The return false statements are non-local returns that leave checkSubValue
        // itself.
        subBenefit?.run {
            when {
                isSelected ->
                    when {
                        this.value.toFloatOrNull() == null -> {
                            valueError = "请输入积分"
                            return false
                        }
                        this.value.toFloat() < 1 -> {
                            valueError = "赠出体验卡获得积分数不能小于1"
                            return false
                        }
                        // The points value for the sub-benefit must parse as a float within [1,
                        // 999999]. For example, "0.5" fails the lower bound and "1000000" fails
                        // the upper bound.
                        this.value.toFloat() > 999999 -> {
                            valueError = "赠出体验卡获得积分数不能大于999999"
                            return false
                        }
                        else -> this@BenefitTemplate.subBenefit?.valueError = ""
                    }
                else -> valueError = ""
            }
        }

        return true
    }

    fun checkValue1(): Boolean {
        when {
            // This handles an id of 1 under any groupType other than 1: a whole number of points.
            // The rules are tested in order: it must parse, have no significant decimals, be no
            // more than 999999, and be at least 1.
            groupType != BENEFIT_TYPE_POINT && id == BENEFIT_TYPE_POINT ->
                when {
                    isSelected -> {
                        val value = value.toDoubleOrNull()
                        return when {
                            value == null -> {
                                valueError = "请输入积分数"
                                return false
                            }
                            // getDigit ignores trailing zeros. So "12.0" counts as a whole number
                            // and passes, while "12.50" has one significant decimal and is
                            // rejected.
                            getDigit(this.value) > 0 -> {
                                valueError = "积分数不能为小数"
                                return false
                            }
                            value > 999999 -> {
                                valueError = "积分数不能大于999999"
                                return false
                            }
                            value < 1 -> {
                                valueError = "积分数不能小于1"
                                return false
                            }
                            else -> {
                                valueError = ""
                                true
                            }
                        }
                    }
                    else -> {
                        valueError = ""
                    }
                }
            groupType == BENEFIT_TYPE_POINT -> {
                when {
                    // For a discount, the checks run in order: it must parse, must not be 0, may
                    // have at most one significant decimal, and must be below 10. So "8.5" passes,
                    // "8.55" fails on decimals and "10" fails on the bound.
                    id == BENEFIT_TYPE_DISCOUNT ->
                        when {
                            isSelected -> {
                                val value = value.toFloatOrNull()
                                return when {
                                    value == null -> {
                                        valueError = "请输入折扣"
                                        return false
                                    }
                                    value == 0f -> {
                                        valueError = "折扣不能为0"
                                        return false
                                    }
                                    getDigit(this.value) > 1 -> {
                                        valueError = "最多可保留1位小数"
                                        return false
                                    }
                                    value >= 10 -> {
                                        valueError = "折扣要小于10"
                                        return false
                                    }
                                    else -> {
                                        valueError = ""
                                        true
                                    }
                                }
                            }
                            else -> {
                                valueError = ""
                            }
                        }

                    // The feedback rate must lie in (1, 50] with at most one significant decimal.
                    // So "1" fails, "1.5" passes and "50.5" fails the upper bound.
                    id == BENEFIT_TYPE_FEEDBACK ->
                        when {
                            isSelected -> {
                                val value = value.toFloatOrNull()
                                return when {
                                    value == null -> {
                                        valueError = "请输入积分回馈倍率"
                                        return false
                                    }
                                    value <= 1 -> {
                                        valueError = "回馈率必须大于1"
                                        return false
                                    }
                                    value > 50 -> {
                                        valueError = "回馈率不能大于50"
                                        return false
                                    }
                                    getDigit(this.value) > 1 -> {
                                        valueError = "最多可保留1位小数"
                                        return false
                                    }
                                    else -> {
                                        valueError = ""
                                        true
                                    }
                                }
                            }
                            else -> {
                                valueError = ""
                            }
                        }

                    id == BENEFIT_TYPE_FRIENDS_EXPRIRENCE -> when {
                        isSelected -> {
                            val value = value.toFloatOrNull()
                            // days is the parent card's remaining validity from cardPeriod. A
                            // result of 0 means there is no cap.
                            val days = getCardPeriodDays()

                            return when {
                                value == null -> {
                                    valueError = "请输入卡有效期"
                                    return false
                                }
                                value > 999999 -> {
                                    valueError = "体验卡有效期不能大于999999"
                                    return false
                                }
                                // The cap only applies when days is not 0. For example, with days
                                // = 30, a value of "31" is rejected while "30" passes.
                                days != 0 && value > days -> {
                                    valueError = "体验卡有效期不能大于主卡剩余有效期"
                                    return false
                                }
                                value < 1 -> {
                                    valueError = "体验卡有效期不能小于1"
                                    return false
                                }
                                else -> {
                                    valueError = ""
                                    true
                                }
                            }
                        }
                        else -> {
                            valueError = ""
                        }
                    }
                }
            }
        }
        return true
    }

    fun checkValue2(): Boolean {
        when {
            // This checks the number of experience cards for groupType 1 with id 4. It must parse
            // and lie in [1, 5]. The parse uses toFloatOrNull, so "2.0" is accepted.
            groupType == BENEFIT_TYPE_POINT && id == BENEFIT_TYPE_FRIENDS_EXPRIRENCE ->
                when {
                    isSelected -> {
                        val count = count.toFloatOrNull()
                        return when {
                            count == null -> {
                                countError = "请输入体验卡数"
                                return false
                            }
                            count > 5 -> {
                                countError = "体验卡张数不能大于5"
                                return false
                            }
                            count < 1 -> {
                                countError = "体验卡有效期不能小于1"
                                return false
                            }
                            else -> {
                                countError = ""
                                true
                            }
                        }
                    }
                    else -> countError = ""
                }
        }
        return true
    }

    /**
     * The result is the number of significant digits after a single '.', with trailing zeros
     * removed. For example, "3.140" gives 2 and "5" gives 0. Null or empty input gives 0, as does
     * a string with more than one '.', such as "1.2.3".
     */
    private fun getDigit(decimal: String?): Int {
        if (decimal.isNullOrEmpty()) {
            return 0
        }

        val split = decimal.split(".")
        if (split.size != 2) {
            return 0
        }
        var result = split[1]
        while (result.endsWith("0")) {
            result = result.substring(0, result.length - 1)
        }
        return result.length
    }

    private fun checkUseLimit(): Boolean {
        when {
            // This applies to groupType 1 with id 0 when the benefit is consumable, meaning its
            // use count is limited. The count must parse as a Long in [1, 9999]. So "3.0" gets the
            // fill-in message because toLongOrNull returns null for it.
            groupType == BENEFIT_TYPE_POINT && id == 0 ->
                when {
                    isSelected ->
                        when {
                            consumable -> {
                                val countInt = count.toLongOrNull()
                                when {
                                    countInt == null -> {
                                        countError = "请填写限制次数"
                                        return false
                                    }
                                    countInt < 1 || countInt > 9999 -> {
                                        countError = "请输入1-9999的整数"
                                        return false
                                    }
                                    else -> countError = ""
                                }
                            }
                            else -> countError = ""
                        }
                    else -> countError = ""
                }
        }

        return true
    }

    /**
     * This applies the same [1, 9999] range as checkUseLimit but parses with toFloatOrNull, so
     * "3.0" passes here. check() does not call it. When the entry is selected but not consumable,
     * countError is left as it was.
     */
    fun checkLimit(): Boolean {
        when {
            groupType == BENEFIT_TYPE_POINT && id == 0 ->
                when {
                    isSelected -> {
                        val count = count.toFloatOrNull()
                        when {
                            consumable ->
                                when {
                                    count == null -> {
                                        countError = "请输入使用次数"
                                        return false
                                    }
                                    count > 9999 -> {
                                        countError = "请输入1-9999的整数"
                                        return false
                                    }
                                    count < 1 -> {
                                        countError = "请输入1-9999的整数"
                                        return false
                                    }
                                    else -> countError = ""
                                }
                        }
                    }
                    else -> {
                        countError = ""
                    }
                }
        }
        return true
    }

    /**
     * The remaining validity in days is found from cardPeriod.termType. Type 2 gives the span
     * between termBeginAt and termEndAt, type 3 gives termDays, and type 1, any other type,
     * missing dates or a null cardPeriod give 0.
     */
    private fun getCardPeriodDays(): Int =
        when (cardPeriod == null) {
            true -> 0
            else -> {
                when (cardPeriod?.termType) {
                    1 -> 0
                    2 -> when (cardPeriod?.termBeginAt != null && cardPeriod?.termEndAt != null) {
                        true -> {
                            val beginCalendar = cardPeriod?.termBeginAt!!
                            val endCalendar = cardPeriod?.termEndAt!!
                            differentDaysByMillisecond(beginCalendar, endCalendar)
                        }
                        else -> 0
                    }
                    3 -> cardPeriod?.termDays ?: 0
                    else -> 0
                }
            }
        }

    /**
     * The span is in whole days, truncated after adding 1000 ms. For example, begin 0 and end
     * 86,399,000 give (86,399,000 + 1000) / 86,400,000 = 1.
     */
    private fun differentDaysByMillisecond(date1: Long, date2: Long): Int =
        ((date2 - date1 + 1000)
                / (60 * 60 * 24 * 1000)).toInt()

    /**
     * Strings are parsed here with no error reporting. A value or count that does not parse
     * becomes null in the Benefit, so check() should pass before this is called.
     */
    fun convertBenefit(): com.youzan.mobile.scrm.entity.Benefit {
        val id = id
        val groupType = groupType
        val customID = customID
        val name = name
        val value = value.toFloatOrNull()
        val count = count.toIntOrNull()

        var itemList: ArrayList<Gift>? = null
        // Null items produce a null list, and an empty list stays empty. Each GiftTemplate is
        // reduced to its id and count.
        items?.let {
            itemList = ArrayList()
            it.forEach {
                itemList?.add(Gift(it.id, it.count))
            }
        }

        var subBenefit: ArrayList<Benefit>? = null
        this.subBenefit?.run {
            // The sub-benefit is exported only when it is selected, as a one-element list. Only
            // groupType, id, customID, name and its parsed value are carried over.
            if (this.isSelected) {
                subBenefit = arrayListOf(
                    Benefit(this.groupType,
                        this.id, this.customID, this.name, this.value.toFloatOrNull())
                )
            }
        }

        // The arguments are passed by position, so this order must match the parameter order of
        // Benefit's constructor.
        return Benefit(groupType,
            id,
            customID,
            name,
            value,
            count,
            itemList,
            subBenefit,
            mobileCompatible,
            consumable,
            cycle)
    }

    /**
     * This maps cycle 1 to 5 onto the labels for day, week, month, quarter and year. A null or any
     * other value gives "".
     */
    fun getLimitInPeriodString(): String =
        when (cycle) {
            1 -> "日"
            2 -> "周"
            3 -> "月"
            4 -> "季度"
            5 -> "年"
            else -> ""
        }
}
