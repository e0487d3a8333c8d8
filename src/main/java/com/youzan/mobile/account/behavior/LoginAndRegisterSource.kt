/*
 * CommonSource that also supplies a session id for SMS login or registration.
 */
package com.youzan.mobile.account.behavior

interface LoginAndRegisterSource : CommonSource {

    fun sessionId(): String
}
