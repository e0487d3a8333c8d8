package com.youzan.mobile.push.exception

import android.support.annotation.Keep

/** No push channel could be opened (no network, or every connection failed). */
@Keep
class PushInitException : Exception("push init failed")
