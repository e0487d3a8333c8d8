/*
 * Describes a validity term, and termType chooses its kind. 1 means permanent, 2 is a fixed range
 * from the termBeginAt and termEndAt millisecond timestamps, and 3 is a count of days, termDays.
 * Gson and fastjson both map the fields to the short keys type, start, end and days. equals and
 * hashCode compare all four fields.
 */
package com.youzan.mobile.scrm.entity

import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LeftTime(
        @SerializedName("type")
        @JSONField(name = "type")
        var termType: Int = 1,
        @SerializedName("start")
        @JSONField(name = "start")
        var termBeginAt: Long? = null,
        @SerializedName("end")
        @JSONField(name = "end")
        var termEndAt: Long? = null,
        @SerializedName("days")
        @JSONField(name = "days")
        var termDays: Int? = null
) : Serializable {

    fun getTermDescription(): String = when (termType) {
        1 -> "永久有效"
        // A null bound formats as an empty string, so only one side of 至 may show text.
        2 -> "${SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).run {
            "${termBeginAt?.let { format(Date(it)) } ?: ""}至${termEndAt?.let { format(Date(it)) } ?: ""}"
        }}"
        // A null termDays prints as the text null inside this sentence.
        3 -> "领取后${termDays}天有效"
        else -> ""
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LeftTime

        if (termType != other.termType) return false
        if (termBeginAt != other.termBeginAt) return false
        if (termEndAt != other.termEndAt) return false
        if (termDays != other.termDays) return false

        return true
    }


    fun getTermTypeName(): String = when (termType) {
        1 -> "永久有效"
        2 -> "固定日期"
        3 -> "领卡当日开始计算有效期"
        else -> ""
    }


    override fun hashCode(): Int {
        var result = termType
        result = 31 * result + (termBeginAt?.hashCode() ?: 0)
        result = 31 * result + (termEndAt?.hashCode() ?: 0)
        // An Int's own value equals its hash, so hashCode stays consistent with equals.
        result = 31 * result + (termDays?.toInt() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LeftTime(termType=$termType, termBeginAt=$termBeginAt, termEndAt=$termEndAt, termDays=$termDays)"
    }


}
