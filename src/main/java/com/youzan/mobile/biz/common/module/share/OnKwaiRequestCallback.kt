/*
 * Contract for receiving the request's resolved URL or its failure.
 */
package com.youzan.mobile.biz.common.module.share

interface OnKwaiRequestCallback {
    fun onSchemeReceived(scheme: String)
    fun onRequestFailed()
}
