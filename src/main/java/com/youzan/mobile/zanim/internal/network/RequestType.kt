package com.youzan.mobile.zanim.internal.network

/**
 * RequestType

 * methods参数注解
 */
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequestType(val reqType: Int)
