/*
 * Handles calls made on a dynamic proxy. Methods declared by Any run on the handler itself. Every
 * other method is turned into a MecuryServiceMethod, cached by Method, and answered with an
 * Observable<Int> whose subscribe block does nothing.
 */
package com.youzan.mobile.mercury.connection.api

import io.reactivex.Observable
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

class MercuryApiFacoty {
    
    private val serviceMethodCache = ConcurrentHashMap<Method,MecuryServiceMethod>()
    
    
    inner class ApiInvocationHander(): InvocationHandler {
        
        // This must be assigned before the first proxied call, because invoke reads it and throws
        // UninitializedPropertyAccessException if it is unset.
        lateinit var facoty :MercuryApiFacoty
        
        override fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any? {
            if (method.declaringClass == Any::class.java) {
                return method.invoke(this, *args.orEmpty())
            }
            var serviceMethod = facoty.serviceMethodCache[method]
            
            if (serviceMethod == null){
                // The constructor throws for a null or wrong-sized argument array, so such a call
                // fails here and nothing is cached.
                serviceMethod = MecuryServiceMethod(method,args)
                facoty.serviceMethodCache[method] = serviceMethod
            }
            return Observable.create<Int> { }
        }
        
    }

    
}
