/*
 * Response for a password change, adding no fields to code, msg and ok().
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep

@Keep
class ChangePasswordResult : BaseAccountResult()
