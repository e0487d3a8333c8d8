/*
 * Bundles the host's required account callback with optional register and login callbacks.
 */
package com.youzan.mobile.zanlogin.api

data class AccountCallbacks(
    val accountCallback: ZanAccountCallback,
    val registerCallback: RegisterCallback?,
    val loginCallback: LoginCallback?
)
