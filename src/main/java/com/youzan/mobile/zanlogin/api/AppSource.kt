/*
 * A marker kept at runtime for app-source ints, with three known client type codes.
 */
package com.youzan.mobile.zanlogin.api

@Retention(AnnotationRetention.RUNTIME)
annotation class AppSource {
    companion object {
        const val CLIENT_TYPE_ALL = 0
        const val CLIENT_TYPE_SHOP = 1
        const val CLIENT_TYPE_B = 2
    }
}
