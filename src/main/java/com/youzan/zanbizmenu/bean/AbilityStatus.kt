/*
 * The status of a shop ability, with a numeric code and a description for each value.
 */
package com.youzan.zanbizmenu.bean

import android.support.annotation.Keep
import kotlin.jvm.JvmStatic

/**
 * 商家能力状态
 */
@Keep
enum class AbilityStatus constructor(val code: Int, val desc: String) {
    /**
     * 未知错误
     */
    UNDEFINED(-1, "未知错误"),
    /**
     * 能力可用
     */
    VALID(1, "能力可用"),
    /**
     * 过期不可用
     */
    INVALID_EXPIRED(2, "过期不可用"),
    /**
     * 未购买不可用
     */
    INVALID_NATURAL(3, "未购买不可用");

    companion object {

        /**
         * Looks up a status by numeric code and can be called as AbilityStatus[2]. Any unknown
         * code, such as 0 or 99, maps to UNDEFINED instead of throwing.
         */
        @JvmStatic
        operator fun get(code: Int): AbilityStatus {
            return when (code) {
                VALID.code -> VALID
                INVALID_EXPIRED.code -> INVALID_EXPIRED
                INVALID_NATURAL.code -> INVALID_NATURAL
                else -> UNDEFINED
            }
        }
    }
}
