/*
 * Defines an exception with a fixed message for an unsupported push version.
 */
package com.youzan.mobile.push.exception

import android.support.annotation.Keep

@Keep
class PushVersionUnSupportException : Exception("push version unSupport")
