/*
 * Maps each kind of leave-words input to a title string resource and the type string used to look
 * it up.
 */
package com.youzan.mobile.biz.retail.vo

import android.support.annotation.StringRes
import android.text.TextUtils

import com.youzan.mobile.biz.R

enum class LeaveWordsType(@StringRes val titleRes: Int, val type: String) {
    TEXT(R.string.item_sdk_retail_leave_words_text, "text"),
    NUMBER(R.string.item_sdk_retail_leave_words_number, "tel"),
    EMAIL(R.string.item_sdk_retail_leave_words_email, "email"),
    DATE(R.string.item_sdk_retail_leave_words_date, "date"),
    TIME(R.string.item_sdk_retail_leave_words_time, "time"),
    ID_NO(R.string.item_sdk_retail_leave_words_id_no, "id_no"),
    IMAGE(R.string.item_sdk_retail_leave_words_image, "image");

    companion object {
        /**
         * Checks entries in declaration order, and a null or unknown type falls back to TEXT; for
         * example, "tel" gives NUMBER and "phone" gives TEXT.
         */
        fun findByType(type: String?): LeaveWordsType {
            return values().firstOrNull {
                TextUtils.equals(it.type, type)
            } ?: TEXT
        }
    }
}
