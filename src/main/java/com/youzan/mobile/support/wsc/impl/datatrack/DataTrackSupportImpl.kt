/*
 * Implements IDataTrackSupport with no members, and create returns a fresh instance on each call.
 */
package com.youzan.mobile.support.wsc.impl.datatrack

import com.youzan.mobile.support.wsc.datatrack.IDataTrackSupport

class DataTrackSupportImpl : IDataTrackSupport {
    companion object {
        fun create(): DataTrackSupportImpl {
            return DataTrackSupportImpl()
        }
    }
}
