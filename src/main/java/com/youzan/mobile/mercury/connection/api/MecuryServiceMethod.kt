/*
 * Turns a proxied interface method into its MecuryRequestParam numbers, and rejects any call whose
 * arguments are null or not exactly one value.
 */
package com.youzan.mobile.mercury.connection.api

import java.lang.reflect.Method

class MecuryServiceMethod internal constructor(internal val method :Method, internal val args :Array<out Any>?) {
    
    internal var messageVersion = 0
    internal var version = 0
    internal var clientId = 0
    internal var messageId = 0
    internal var hasRequestParam = false
    
    init {
        // A method without the annotation leaves all four numbers at 0 and hasRequestParam false,
        // and no exception is raised for that.
        method.annotations.forEach {
            if (it is MecuryRequestParam){
                clientId = it.cId
                messageId = it.mId
                messageVersion = it.mv
                version = it.version
                hasRequestParam = true
            }
        }
        if (args == null){
            throw RuntimeException("method args null")
        }
        if (args!!.size != 1){
            throw RuntimeException("A method can only have one param \"T\"")
        }
    }
    
}
