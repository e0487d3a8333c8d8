package com.youzan.mobile.studycentersdk.utils

import com.youzan.mobile.studycentersdk.config.StudyCenterConfig

object StudySDKUrlUtils {

    /**
     * Adds (or updates) the host app's access token and access_token_type=oauth, so that study
     * pages opened in the web view are signed in. Without a configured token the url stays as is.
     */
    @JvmStatic
    fun appendAccessTokenAndType(url: String): String {
        val token = StudyCenterConfig.instance.configData?.accessToken
        if (url.isEmpty() || token.isNullOrEmpty()) {
            return url
        }
        val withToken = StudyUrlUtils.addQueryParam(url, "access_token", token) ?: url
        return StudyUrlUtils.addQueryParam(withToken, "access_token_type", "oauth") ?: withToken
    }
}
