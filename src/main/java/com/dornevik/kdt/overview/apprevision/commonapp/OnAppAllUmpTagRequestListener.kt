/*
 * Receives either the AllAppUmpTagResponse when the request succeeds or the Throwable when it
 * fails.
 */
package com.dornevik.kdt.overview.apprevision.commonapp

import com.dornevik.kdt.overview.apprevision.service.AllAppUmpTagResponse

interface OnAppAllUmpTagRequestListener {

    fun onSuccess(response: AllAppUmpTagResponse)

    fun onError(throwable: Throwable)

}
