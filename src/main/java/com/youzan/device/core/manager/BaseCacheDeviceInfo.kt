/*
 * A device cache record whose equality and hash use only cacheKey, deviceID and filterId, so
 * records that differ only in name, extra data or enable state count as the same entry.
 */
package com.youzan.device.core.manager

import android.support.annotation.Keep
import android.text.TextUtils

@Keep
open class BaseCacheDeviceInfo {

    var cacheKey: String = ""
    var name: String = ""
    var deviceID: String? = null
    var filterId: String? = null
    var extraJsonData: String? = null
    var enable: Boolean? = null

    override fun equals(other: Any?): Boolean {
        return other != null && other is BaseCacheDeviceInfo && TextUtils.equals(cacheKey, other.cacheKey)
                && TextUtils.equals(deviceID, other.deviceID) && TextUtils.equals(filterId, other.filterId)
    }

    override fun hashCode(): Int {
        // Uses the same three fields as equals, with a null id hashing as 0, so equal records
        // always hash alike.
        return 31 * (31 * cacheKey.hashCode() + (deviceID?.hashCode() ?: 0)) + (filterId?.hashCode() ?: 0)
    }
}
