package com.youzan.mobile.zanim.internal.network

/**
 * RequestChannel

 * methods参数注解
 */
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequestChannel
