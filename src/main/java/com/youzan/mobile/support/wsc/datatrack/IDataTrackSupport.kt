/*
 * Declares an empty interface with no members for data tracking.
 */
package com.youzan.mobile.support.wsc.datatrack

interface IDataTrackSupport {
}
