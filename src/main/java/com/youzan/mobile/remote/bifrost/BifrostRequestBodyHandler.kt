/*
 * Contract for turning one request body string into another string.
 */
package com.youzan.mobile.remote.bifrost

interface BifrostRequestBodyHandler {
    fun transformRequestBody(body:String):String
}
