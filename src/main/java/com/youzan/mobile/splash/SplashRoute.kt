/*
 * Holds a tap target: the router URL and its router type.
 */
package com.youzan.mobile.splash

data class SplashRoute(
        var routerURL: String? = null,
        var routerType: String? = null
)
