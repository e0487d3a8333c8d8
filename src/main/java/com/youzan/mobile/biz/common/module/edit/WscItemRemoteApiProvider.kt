/*
 * A factory that asks the Carmen service factory for a WscItemRemoteApi implementation each time
 * it is invoked.
 */
package com.youzan.mobile.biz.common.module.edit

import com.youzan.mobile.biz.wsc.api.WscItemRemoteApi
import com.youzan.mobile.remote.CarmenServiceFactory

internal object WscItemRemoteApiProvider : Function0<WscItemRemoteApi> {
    override fun invoke(): WscItemRemoteApi {
        return CarmenServiceFactory.createService(WscItemRemoteApi::class.java)
    }
}
