/*
 * Holds fixed names, keys and values for the config center module; uuidKey and extrasKey are
 * private to this class.
 */
package com.youzan.mobile.config.constant

class ConfigConstants {

    companion object {

        val moduleName = "ConfigCenter"

        val sdkVersion = "1.8.4"

        val platform = "Android"

        val dataKey = "ebiz_config_center_data"

        val versionKey = "ebiz_config_center_version"

        private val uuidKey = "uuid"

        private val extrasKey = "extras"

        val ssoUrl = "https://uic.example/sso/"

    }

}
