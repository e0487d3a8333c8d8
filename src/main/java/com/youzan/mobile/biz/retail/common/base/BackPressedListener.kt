package com.youzan.mobile.biz.retail.common.base

/**
 * Listeners are tried in registration order until one returns true.
 */
interface BackPressedListener {
    /**
     * callback on certain time occurs when [KAbsBaseActivity.onBackPressed] function invoke
     * @return either true,we will consumer this event no need to handle more.
     * otherwise, will notice other listener to handle this event.
     *
     */
    fun onBackPressed(): Boolean
}
