/*
 * Gson model of the summary settings switches, whose defaults turn summarizing off and both
 * prompts on.
 */
package com.youzan.mobile.zanim.frontend.summary.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class SummarySettingResponse : BaseResponse() {
    @SerializedName("response")
    lateinit var settings: Settings

    /**
     * Defaults hold when the reply lacks a key, because Settings has a no-argument constructor
     * that Gson uses before setting the fields present.
     */
    class Settings {
        @SerializedName("consult_summarize_enabled")
        var consultSummarizeEnabled: Boolean = false
        @SerializedName("timeout_prompt_enabled")
        var timeoutPromptEnabled: Boolean = true
        @SerializedName("quit_prompt_enabled")
        var quitPromptEnabled: Boolean = true

        /**
         * Compares only the three flags, so two replies with the same switches are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Settings) return false

            if (consultSummarizeEnabled != other.consultSummarizeEnabled) return false
            if (timeoutPromptEnabled != other.timeoutPromptEnabled) return false
            if (quitPromptEnabled != other.quitPromptEnabled) return false

            return true
        }

        /**
         * Folds the three flags in base 31; for example off, on, on gives (0*31+1)*31+1 = 32.
         */
        override fun hashCode(): Int {
            var result = if (consultSummarizeEnabled) 1 else 0
            result = 31 * result + (if (timeoutPromptEnabled) 1 else 0)
            result = 31 * result + (if (quitPromptEnabled) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "Settings(consultSummarizeEnabled=$consultSummarizeEnabled, timeoutPromptEnabled=$timeoutPromptEnabled, quitPromptEnabled=$quitPromptEnabled)"
        }
    }
}
