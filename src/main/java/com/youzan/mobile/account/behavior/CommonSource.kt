/*
 * Shared behavior-source inputs: an optional captcha, an account source and a password.
 */
package com.youzan.mobile.account.behavior

import com.youzan.mobile.account.api.AccountSource

interface CommonSource : BehaviorSource {

    val captcha: String?

    @AccountSource
    fun source(): Int

    fun passWord(): String

}
