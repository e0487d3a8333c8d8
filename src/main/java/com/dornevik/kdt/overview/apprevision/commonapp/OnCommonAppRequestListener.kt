/*
 * Receives either the CommonAppListResponse when the request succeeds or the Throwable when it
 * fails.
 */
package com.dornevik.kdt.overview.apprevision.commonapp

import com.dornevik.kdt.overview.apprevision.service.CommonAppListResponse

interface OnCommonAppRequestListener {

    fun onSuccess(response: CommonAppListResponse)

    fun onError(throwable: Throwable)
}
