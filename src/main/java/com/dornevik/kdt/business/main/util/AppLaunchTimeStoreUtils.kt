package com.dornevik.kdt.business.main.util

/**
 * Holds the recorded app launch time.
 */
object AppLaunchTimeStoreUtils {
    /**
     * Zero until a launch time is stored, so readers must treat zero as not yet recorded.
     */
    var launchTime: Long = 0
}
