/*
 * Builds banner tracking URLs by appending a tilde-joined banner_id and a content_id query
 * parameter, and generates short random alphanumeric ids.
 */
package com.youzan.mobile.studycentersdk.utils

import java.util.Random

object BannerIdUtils {

    fun buildBannerId(tabId: Long?, url: String, type: String, index: Int, pointType: String, analyticsBannerIdSalt: String): String? {
        // For example type "t", pointType "p", index 3 and salt "s" give "t~p~3~s".
        val newBannerId = type + "~" + pointType + "~" + index + "~" + analyticsBannerIdSalt
        var newUrl = StudyUrlUtils.addQueryParam(url, "banner_id", newBannerId)
        newUrl = StudyUrlUtils.addQueryParam(newUrl, "content_id", tabId.toString())
        return newUrl
    }

    private fun buildCharSet(): CharArray {
        var string = "qwertyuiopasdfghjklzxcvbnm"
        string += string.toUpperCase()
        string += "1234567890"
        return string.toCharArray()
    }

    fun generateRandomId(): String {
        val charSet = buildCharSet()
        val random = Random()
        val result = StringBuilder()
        // Draws each of the eight characters uniformly from the 62-character set.
        for (i in 0 until 8) {
            result.append(charSet[random.nextInt(charSet.size)])
        }
        return result.toString()
    }

}
