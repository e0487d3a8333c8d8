package com.youzan.mobile.zanim.internal.network

/**
 * RequestBody

 * 参数注解
 */
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequestBody
