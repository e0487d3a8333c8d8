/*
 * Process-wide holder for the current splash route, null until assigned.
 */
package com.youzan.mobile.splash

object ZanSplashRoute {
    var route: SplashRoute? = null
}
