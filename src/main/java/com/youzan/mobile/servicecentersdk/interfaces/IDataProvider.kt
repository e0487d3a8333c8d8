package com.youzan.mobile.servicecentersdk.interfaces

/**
 * What the host app tells the service centre about itself.
 */
interface IDataProvider {

    /** The host product, e.g. "wsc"; it picks the help-centre page. */
    fun getProviderName(): String?

    fun getProviderInfo(): String?
}
