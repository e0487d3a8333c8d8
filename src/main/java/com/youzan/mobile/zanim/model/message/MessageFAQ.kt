/*
 * Gson-mapped FAQ reply holding a message and a list of FAQ entries under the keys "message" and
 * "faq_items". Every constructor parameter has a default, so Kotlin also emits a no-argument
 * constructor and absent keys fall back to "" or an empty list. Equality on the outer object
 * compares the lists, which in turn relies on FAQEntity's equals.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

class MessageFAQ(@SerializedName("message")
                 val message: String = "",
                 @SerializedName("faq_items")
                 val faqList: List<FAQEntity> = ArrayList()) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageFAQ) return false

        if (message != other.message) return false
        // List equality is element-wise and order-sensitive, so the same entries in a different
        // order compare unequal.
        if (faqList != other.faqList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = message.hashCode()
        result = 31 * result + faqList.hashCode()
        return result
    }

    override fun toString(): String {
        return "MessageFAQ(message=$message, faqList=$faqList)"
    }


    /**
     * One FAQ option, identified by "faq_id" and carrying a keyword and a title, with value
     * equality over all three.
     */
    class FAQEntity(@SerializedName("faq_id") val id: Long = 0,
                    @SerializedName("keyword") val keyword: String = "",
                    @SerializedName("title") val title: String = "") {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FAQEntity) return false

            if (id != other.id) return false
            if (keyword != other.keyword) return false
            if (title != other.title) return false

            return true
        }

        override fun hashCode(): Int {
            // Folds the Long ID into an Int by XORing its high and low halves, as Long.hashCode
            // does.
            var result = (id xor (id ushr 32)).toInt()
            result = 31 * result + keyword.hashCode()
            result = 31 * result + title.hashCode()
            return result
        }

        override fun toString(): String {
            return "FAQEntity(id=$id, keyword=$keyword, title=$title)"
        }
    }
}
