package com.youzan.mobile.yzcoverage

/**
 * Holds the build facts that coverage uploads and coverage builds are tagged with. The host fills
 * in [config] at start; until then the fields are empty and the addresses unset.
 */
class YZCoverage private constructor() {

    /**
     * Build facts: the source branch, commit and repository address, the platform and bundle id,
     * this device's id, and the coverage file server and Jenkins job addresses.
     */
    class Config {
        var branch: String = ""
        var commitId: String = ""
        var gitUrl: String? = null
        var platform: String = "android"
        var bundleId: String = ""
        var uuid: String = ""
        var serverUrl: String? = null
        var jenkinsUrl: String? = null
    }

    val config: Config = Config()

    companion object {
        private val instance = YZCoverage()

        @JvmStatic
        fun getInstance(): YZCoverage = instance
    }
}
