package com.youzan.mobile.remote.exception

/**
 * Any failure of a Bifrost gateway call: HTTP, gateway or backend.
 */
open class BifrostException(message: String?) : RuntimeException(message)
