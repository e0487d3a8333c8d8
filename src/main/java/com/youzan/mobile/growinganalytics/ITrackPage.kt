package com.youzan.mobile.growinganalytics

/**
 * A screen that names itself (and extra parameters) for its page events.
 */
interface ITrackPage {

    fun getPageName(): String?

    fun getTrackParams(): Map<String, String>?
}
