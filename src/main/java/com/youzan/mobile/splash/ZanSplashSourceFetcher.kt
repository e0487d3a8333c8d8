/*
 * Contract for producing a SplashItem from a splash config, or null.
 */
package com.youzan.mobile.splash

import com.youzan.mobile.splash.model.SplashItem
import com.youzan.mobile.splash.model.ZanSplashConfig

interface ZanSplashSourceFetcher {
    fun fetch(config: ZanSplashConfig): SplashItem?
}
