/*
 * Holds limits on customer level, member card and per-user take count. Equality, hashing and text
 * are written out by hand so that the two ID arrays are judged by their contents rather than by
 * reference.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

import java.util.Arrays

@Keep
data class SendRule (var customerLevelLimitType: Int = 0,
                   var limitCustomerLevelIds: LongArray? = null,
                   var limitMemberCardIds: LongArray? = null,
                   var memberCardLimitType: Int = 0,
                   var userTakeNumLimit: Int = 0){
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is SendRule) return false
        // Arrays.equals compares the elements, and it counts two null arrays as equal. A null
        // array never equals an empty one.
        return customerLevelLimitType == o.customerLevelLimitType &&
                Arrays.equals(limitCustomerLevelIds, o.limitCustomerLevelIds) &&
                Arrays.equals(limitMemberCardIds, o.limitMemberCardIds) &&
                memberCardLimitType == o.memberCardLimitType &&
                userTakeNumLimit == o.userTakeNumLimit
    }

    override fun hashCode(): Int {
        var result = customerLevelLimitType
        // A null array adds 0 while an empty array adds 1, which keeps the hash consistent with
        // equals. With every field at its default, the result stays 0.
        result = 31 * result + (limitCustomerLevelIds?.let { Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (limitMemberCardIds?.let { Arrays.hashCode(it) } ?: 0)
        result = 31 * result + memberCardLimitType
        result = 31 * result + userTakeNumLimit
        return result
    }

    override fun toString(): String {
        // Arrays.toString prints the IDs as [1, 2], and prints a null array as null.
        return "SendRule(customerLevelLimitType=$customerLevelLimitType, limitCustomerLevelIds=${Arrays.toString(limitCustomerLevelIds)}, limitMemberCardIds=${Arrays.toString(limitMemberCardIds)}, memberCardLimitType=$memberCardLimitType, userTakeNumLimit=$userTakeNumLimit)"
    }
}
