/*
 * Keeps one lazily created, process-wide marketing configuration. init first sets up the Weex
 * helper with the application; instance returns the same object without that setup.
 */
package com.youzan.mobile.marketing

import android.app.Application
import com.youzan.mobile.marketing.base.weex.MarketingWeexUtils

class MarketingConfig private constructor() {
    private var bizType: BizType = BizType.WSC
    var bizData: BizData? = null

    companion object {

        private val lazyInstance = lazy { MarketingConfig() }
        fun init(app: Application) : MarketingConfig {
            MarketingWeexUtils.init(app)
            return lazyInstance.value
        }

        val instance: MarketingConfig
            get() = lazyInstance.value
    }
}
