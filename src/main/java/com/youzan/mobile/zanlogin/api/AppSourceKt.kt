/*
 * Maps the app source stored in ZanLoginManager to numeric codes in several families. Each
 * function reads appSource when called, so ZanLoginManager.init must run first; before that the
 * value is -1 and every function throws IllegalArgumentException. JvmName keeps the Java facade
 * class named AppSourceKt.
 */
@file:JvmName("AppSourceKt")

package com.youzan.mobile.zanlogin.api

/**
 * Maps ALL to 40, SHOP to 48 and B to 64; getAppSourceCode41 and getAppSourceCode43 follow the
 * same three-way pattern.
 */
internal fun getAppSourceCode40(): Int {
    return when (ZanLoginManager.appSource) {
        AppSource.CLIENT_TYPE_ALL -> 40
        AppSource.CLIENT_TYPE_SHOP -> 48
        AppSource.CLIENT_TYPE_B -> 64
        else -> throw IllegalArgumentException("unKnown app source")
    }
}

/**
 * Only CLIENT_TYPE_ALL is accepted here; SHOP and B sources throw, as in getAppSourceCode91.
 */
internal fun getAppSourceCode89(): Int {
    return when (ZanLoginManager.appSource) {
        AppSource.CLIENT_TYPE_ALL -> 89
        else -> throw IllegalArgumentException("unKnown app source")
    }
}

internal fun getAppSourceCode41(): Int {
    return when (ZanLoginManager.appSource) {
        AppSource.CLIENT_TYPE_ALL -> 41
        AppSource.CLIENT_TYPE_SHOP -> 49
        AppSource.CLIENT_TYPE_B -> 65
        else -> throw IllegalArgumentException("unKnown app source")
    }
}

internal fun getAppSourceCode43(): Int {
    return when (ZanLoginManager.appSource) {
        AppSource.CLIENT_TYPE_ALL -> 43
        AppSource.CLIENT_TYPE_SHOP -> 51
        AppSource.CLIENT_TYPE_B -> 67
        else -> throw IllegalArgumentException("unKnown app source")
    }
}

internal fun getAppSourceCode91(): Int {
    return when (ZanLoginManager.appSource) {
        AppSource.CLIENT_TYPE_ALL -> 91
        else -> throw IllegalArgumentException("unKnown app source")
    }
}
