/*
 * Holds the consultation settings that Gson parses from JSON, mapping each snake_case key to a
 * property through @SerializedName. The nested ConsultationTimeout carries two timeout rules, one
 * for customer service and one for the customer, each with an enabled flag, a minute count and a
 * message. An instance can be stored in the package-level current variable so other code can read
 * the same settings.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ConsultationResponse(
    @SerializedName("admin_reject") val admin_reject: Boolean,
    @SerializedName("allow_browser_guest") val allow_browser_guest: Boolean,
    @SerializedName("consultation_timeout") val consultation_timeout: ConsultationTimeout,
    @SerializedName("discard_wechat_msg") val discard_wechat_msg: Boolean,
    @SerializedName("distribution_type") val distribution_type: String,
    @SerializedName("hide_quick_reply_guide") val hide_quick_reply_guide: Boolean,
    @SerializedName("is_in_blacklist") val is_in_blacklist: Boolean,
    @SerializedName("recents_first") val recents_first: Boolean,
    @SerializedName("allow_recall_msg") val allow_recall_msg: Boolean,
    @SerializedName("target_distribution") val target_distribution: Boolean,
    @SerializedName("target_distribution_type") val target_distribution_type: String,
    @SerializedName("waiting_distribution") val waiting_distribution: String,
    @SerializedName("wechat_auto_reply_on_reception_enabled") val wechat_auto_reply_on_reception_enabled: Boolean
) {
    /**
     * The properties are var, so the timeout rules can be changed after parsing. For example,
     * customer_timeout_enabled true with customer_timeout_minutes 5 is read as enabled = true and
     * 5 minutes, paired with customer_timeout_msg.
     */
    data class ConsultationTimeout(
        @SerializedName("customer_service_timeout_enabled") var customerServiceTimeoutEnabled: Boolean,
        @SerializedName("customer_service_timeout_minutes") var customerServiceTimeoutMinutes: Int,
        @SerializedName("customer_service_timeout_msg") var customerServiceTimeoutMsg: String,
        @SerializedName("customer_timeout_enabled") var customerTimeoutEnabled: Boolean,
        @SerializedName("customer_timeout_minutes") var customerTimeoutMinutes: Int,
        @SerializedName("customer_timeout_msg") var customerTimeoutMsg: String
    ) {
        // Reports the serialized field names rather than the property names
        override fun toString(): String =
            "ConsultationTimeout(customer_service_timeout_enabled=$customerServiceTimeoutEnabled" +
                ", customer_service_timeout_minutes=$customerServiceTimeoutMinutes" +
                ", customer_service_timeout_msg=$customerServiceTimeoutMsg" +
                ", customer_timeout_enabled=$customerTimeoutEnabled" +
                ", customer_timeout_minutes=$customerTimeoutMinutes" +
                ", customer_timeout_msg=$customerTimeoutMsg)"
    }
}
