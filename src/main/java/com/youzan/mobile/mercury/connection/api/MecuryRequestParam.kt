package com.youzan.mobile.mercury.connection.api

/**
 * 推送服务 request 参数
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class MecuryRequestParam(

        val mv: Int,
        /**
         * 接口的版本号
         */
        val version: Int,
        /**
         * 接口的clientId
         */
        val cId: Int,
        /**
         * 接口的ID
         */
        val mId: Int)
