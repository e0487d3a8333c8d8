/*
 * One verification record as parsed by Gson. The annotations map JSON keys such as veriTime, num,
 * veriType and customerInfo onto the property names the adapter reads. Equality compares all nine
 * fields, including the nested CusInfo through its own equals. hashCode mixes the same nine
 * fields, so equal records hash alike.
 */
package com.dornevik.kdt.business.verification.entity

import com.google.gson.annotations.SerializedName

class VerifyRecordingEntity {

    @SerializedName("title") val title: String = ""
    /**
     * The JSON key veriTime fills verifyTime. The adapter shows it as the row time and sends it as
     * "time".
     */
    @SerializedName("veriTime") val verifyTime: String = ""
    /**
     * The JSON key num fills verifyTimes. The adapter shows it after the count label and sends it
     * as "verifyTimes".
     */
    @SerializedName("num") val verifyTimes: Int = 0
    @SerializedName("operator") val operator: String = ""
    @SerializedName("id") val id: Int = 0
    @SerializedName("source") val source: String = ""
    @SerializedName("veriType") val verifyType: String = ""

    /**
     * Defaults to a new CusInfo, so the adapter's customInfo.name and customInfo.mobile have an
     * object to read when the JSON lacks customerInfo.
     */
    @SerializedName("customerInfo") val customInfo: CusInfo = CusInfo()
    @SerializedName("validStr") val validStr: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VerifyRecordingEntity) return false

        if (title != other.title) return false
        if (verifyTime != other.verifyTime) return false
        if (verifyTimes != other.verifyTimes) return false
        if (operator != other.operator) return false
        if (id != other.id) return false
        if (source != other.source) return false
        if (verifyType != other.verifyType) return false
        // This uses CusInfo.equals, so two records match only when both name and mobile match.
        if (customInfo != other.customInfo) return false
        if (validStr != other.validStr) return false

        return true
    }

    override fun hashCode(): Int {
        // fields may be set to null by Gson
        var result = title?.hashCode() ?: 0
        result = 31 * result + (verifyTime?.hashCode() ?: 0)
        // Int fields are added directly without a null check, because a primitive int cannot hold
        // null.
        result = 31 * result + verifyTimes
        result = 31 * result + (operator?.hashCode() ?: 0)
        result = 31 * result + id
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (verifyType?.hashCode() ?: 0)
        // This uses CusInfo.hashCode, which agrees with the CusInfo.equals used in equals.
        result = 31 * result + (customInfo?.hashCode() ?: 0)
        result = 31 * result + (validStr?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VerifyRecordingEntity(title=$title, verifyTime=$verifyTime, verifyTimes=$verifyTimes, operator=$operator, id=$id, source=$source, verifyType=$verifyType, customInfo=$customInfo, validStr=$validStr)"
    }

}
