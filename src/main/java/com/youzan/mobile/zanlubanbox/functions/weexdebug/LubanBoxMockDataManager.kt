package com.youzan.mobile.zanlubanbox.functions.weexdebug

import com.youzan.mobile.zanlubanbox.util.LubanBoxPrefsUtils
import com.youzan.weex.ZDevTool
import com.youzan.weex.debug.JsMockProvider

/**
 * Mocked JS addresses of Weex pages: per config uri and page (H5) URL, the bundle URL to load
 * instead, kept in LubanBoxPrefsUtils. init() hands it to ZDevTool, so debug renders use a mock
 * where one is set.
 */
class LubanBoxMockDataManager private constructor() : JsMockProvider {

    companion object {
        private const val KEY_PREFIX = "weex_mock_"

        @JvmStatic
        val instance: LubanBoxMockDataManager by lazy { LubanBoxMockDataManager() }
    }

    fun init() {
        ZDevTool.jsMockProvider = this
    }

    private fun key(uri: String?, h5Url: String?) = KEY_PREFIX + (uri ?: "") + "|" + (h5Url ?: "")

    fun getMockData(uri: String?, h5Url: String?): String? =
        LubanBoxPrefsUtils.instance.getString(key(uri, h5Url), null)

    override fun getMockJsUrl(bundleName: String?, uri: String?): String? = getMockData(bundleName, uri)

    /** No request-level mocks: every request goes out as usual. */
    override fun getMockResponse(url: String, method: String?): String? = null
}
