package com.youzan.mobile.push.exception

import android.support.annotation.Keep

/** A push channel gave no device token, so nothing can be uploaded. */
@Keep
class TokenNullException : Exception("push token is null")
