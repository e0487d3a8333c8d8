/*
 * Edits URL query strings as plain text, without encoding names or values. removeParams rebuilds a
 * URL from its base and parsed parameters, re-adding each kept one through addQueryParam.
 */
package com.youzan.mobile.studycentersdk.utils

import android.text.TextUtils

object StudyUrlUtils {

    private fun parseQueryParams(url: String): MutableMap<String, String> {
        val param = HashMap<String, String>()
        val queryPart = getQueryPart(url) ?: return param
        val fragments = queryPart.split("[&]".toRegex()).dropLastWhile { it.isEmpty() }

        for (fragment in fragments) {
            // For example "a=1&b&c=" gives a to "1", b to "" and c to "", since the trailing empty
            // piece is dropped.
            val pair = fragment.split("[=]".toRegex()).dropLastWhile { it.isEmpty() }
            if (pair.size > 1) {
                param[pair[0]] = pair[1]
            } else {
                if (pair[0] != "") {
                    param[pair[0]] = ""
                }
            }
        }
        return param
    }

    fun addQueryParam(url: String?, name: String, value: String): String? {
        var updatedUrl = url
        // A name already present after ? or & goes to replaceQueryParam instead, as does an empty
        // url, which comes back unchanged.
        updatedUrl = if (!TextUtils.isEmpty(updatedUrl) && !Regex("[?&]$name=").containsMatchIn(updatedUrl!!)) {
            var uri = updatedUrl
            // For example "a?x=1" becomes "a?x=1&banner_id=v", and "a" becomes "a?banner_id=v".
            uri += if (updatedUrl.contains("?")) {
                "&"
            } else {
                "?"
            }
            uri += "$name=$value"
            uri
        } else {
            return replaceQueryParam(updatedUrl, name, value)
        }

        return updatedUrl
    }

    fun replaceQueryParam(url: String?, name: String, value: String): String? {
        // An empty value also leaves the url untouched.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(value)) {
            return url
        }
        //获取key=xxx整体replace掉
        val regex = "((?<=[?&])$name=[^&]*)"
        var uri = url
        uri = Regex(regex).replace(uri!!, "$name=$value")
        return uri
    }

    fun removeParams(url: String?, vararg names: String): String? {
        if (TextUtils.isEmpty(url)) {
            return url
        }
        var result = getBaseUrl(url!!)
        val params = parseQueryParams(url)
        for (k in names) {
            params.remove(k)
        }
        // Parameters come from a HashMap, so their order in the result need not match the input.
        for ((k, v) in params) {
            result = addQueryParam(result, k, v)
        }
        return result
    }

    private fun getQueryPart(url: String): String? {
        val uri = url.trim { it <= ' ' }
        val queryParts = uri.split("[?]".toRegex()).dropLastWhile { it.isEmpty() }
        // Only the text between the first and second ? is returned; "a?b=1?c" gives "b=1".
        return if (uri.length > 1 && queryParts.size > 1) queryParts[1] else null
    }

    private fun getBaseUrl(url: String): String? {
        val uri = url.trim { it <= ' ' }
        val baseParts = uri.split("[?]".toRegex()).dropLastWhile { it.isEmpty() }
        return if (uri.length > 0 && baseParts.isNotEmpty()) baseParts[0] else null
    }
}
