/*
 * Builds and adjusts request URLs: it appends kdt_id, access_token and access_token_type query
 * parameters whose values come from OrderCenterConfig.instance.configData, swaps a stale
 * access_token value for the current one, appends a thumbnail suffix, and compares URLs while
 * ignoring scheme and fragment. Every append function ends in urlAddParam, which keeps any '#'
 * fragment at the end, skips empty values and does not add a key that is already present.
 */
package com.dornevik.kdt.wsc.order.utils

import android.text.TextUtils
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig

/**
 * Oauth2处理公用类
 *
 */
object UrlUtils {
    /**
     * ACCESS_TOKEN, KDT_ID and TOKEN are also matched against parameter name lists in
     * OrderUrlUtils.
     */
    const val ACCESS_TOKEN = "access_token"
    const val ACCESS_TOKEN_TYPE = "access_token_type"
    const val KDT_ID = "kdt_id"
    const val NAME = "name"
    const val TOKEN = "token"
    const val INSTA_BUG = "instabug"
    /**
     * Suffix that smallify appends to image URLs.
     */
    const val ADD_SMALL_IMAGE_URL = "!160x160.jpg"

    /**
     * 返回带TOKEN的URL
     */
    fun getDefaultUrlWithToken(originalUrl: String): String {
        // Gives the same result as appendAccessTokenWithType; both add access_token first, then
        // access_token_type.
        return urlAddAccessTokenAndAccessTokenType(originalUrl)
    }

    /**
     * 返回带TOKEN 和 access_token_type 的URL
     */
    fun appendAccessTokenWithType(originalUrl: String): String {
        return urlAddAccessTokenAndAccessTokenType(originalUrl)
    }

    /**
     * 根据token生成带token参数的URL
     */
    fun urlAddAccessToken(url: String): String = urlAddParam(url, ACCESS_TOKEN, OrderCenterConfig.instance.configData?.getAccessToken() ?: "")

    /**
     * 生成带access_token_type参数的OAUTH2授权的URL
     */
    fun urlAddAccessTokenType(url: String): String = urlAddParam(url, ACCESS_TOKEN_TYPE, "oauth")

    /**
     * 生成带kdt_id参数的URL
     */
    fun urlAddKdtId(url: String): String {
        // If configData or the shop id is null, the value is empty and so nothing is appended.
        val shopMark = OrderCenterConfig.instance.configData?.getKdtId()?.toString() ?: ""
        return urlAddParam(url, KDT_ID, shopMark)
    }

    /**
     * 根据token生成带access_token和access_token_type参数的OAUTH2授权的URL
     * 参数位于"#"号前
     */
    fun urlAddAccessTokenAndAccessTokenType(url: String): String = urlAddAccessTokenType(urlAddAccessToken(url))

    /**
     * 生成一个带参数的url
     */
    fun urlAddParam(url: String, key: String, value: String): String {
        // An empty URL yields "" even when key and value are set.
        if (TextUtils.isEmpty(url)) {
            return ""
        }

        var urlTemp = url
        val mark = "#"

        // An empty value leaves the URL as is, so a missing token or shop id adds nothing.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return urlTemp
        }

        var suffix = ""
        // The fragment is cut at the first '#' and put back at the end, e.g. "a/b#x" with k=v
        // becomes "a/b?k=v#x".
        if (urlTemp.contains(mark)) {
            suffix = urlTemp.substring(urlTemp.indexOf(mark))
            urlTemp = urlTemp.substring(0, urlTemp.indexOf(mark))
        }

        // Without '?' the query is started. Otherwise the regex looks for the key after '?' or '&'
        // and followed by '=', '&' or the end, so "a?kdt_id=5" is left unchanged while
        // "a?xkdt_id=5" still gets "&kdt_id=…"; Regex.escape makes any regex characters in the key
        // match literally.
        if (-1 == urlTemp.indexOf("?")) {
            urlTemp += "?" + key + "=" + value
        } else if (!Regex("[?&]" + Regex.escape(key) + "(=|&|$)").containsMatchIn(urlTemp)) {
            // 对有"?"的URL，判断是否已经添加过相同的字段, 如果重复添加会出现无效数据
            urlTemp += "&" + key + "=" + value
        }
        urlTemp += suffix
        return urlTemp
    }

    /**
     * 请使用当前系统的token替换原有token
     */
    fun getUrlWithCorrectToken(urlWithToken: String): String {
        val accessParam = "access_token="
        if (TextUtils.isEmpty(urlWithToken)) {
            return ""
        }
        var result: String = urlWithToken
        if (result.contains(accessParam)) {
            // The text after the first "access_token=" holds the current value.
            val accessParams = result.split(accessParam)
            if (accessParams.size > 1) {
                var token = accessParams[1]
                if (token.contains("&")) {
                    val params = token.split("&")

                    // Cuts the value at the next '&', e.g. "a?access_token=old&kdt_id=1" gives
                    // "old".
                    token = params[0]
                }
                // With no config or token the local value is empty, so a differing stored token is
                // replaced with an empty value.
                val localToken = OrderCenterConfig.instance.configData?.getAccessToken() ?: ""
                // 如果token与本地不同， result替换本地最新的token
                if (token != localToken) {
                    // Only the first access_token parameter value is swapped; the rest of the URL
                    // is left as is.
                    result = result.replaceFirst(accessParam + token, accessParam + localToken)
                }
            }
        }
        return result
    }

    /**
     * 给图片URL添加缩略
     */
    fun smallify(url: String): String {
        // Appended without checks, so calling it twice adds the suffix twice.
        return url+ ADD_SMALL_IMAGE_URL
    }


    fun isUrlEqual(url1: String, url2: String): Boolean {
        var urlTemp1 = url1
        var urlTemp2 = url2
        // Any empty input, including two empty strings, counts as not equal.
        if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2)) return false
        if (url1.contains("://")) {
            val splits = url1.split("://")
            urlTemp1 = splits[1]
        }
        if (url1.contains("#")) {
            val splits = urlTemp1.split("#")
            urlTemp1 = splits[0]
        }
        if (url2.contains("://")) {
            val splits = url2.split("://")
            urlTemp2 = splits[1]
        }
        if (url2.contains("#")) {
            val splits = urlTemp2.split("#")
            urlTemp2 = splits[0]
        }
        return urlTemp1 == urlTemp2
    }

    interface UrlCallback {
        fun onRequested(url: String?)
    }
}
