package com.youzan.mobile.support.wsc.impl.app

import android.app.Application
import com.youzan.mobile.ebizcore.support.app.IApplicationSupport
import com.youzan.mobile.support.wsc.impl.BaseSupportManager

/**
 * Registers the IApplicationSupport that hands the host Application and its label to the modules.
 */
object ApplicationSupportManager : BaseSupportManager<IApplicationSupport>() {

    fun initSupport(application: Application) {
        super.initSupport(IApplicationSupport::class.java, object : IApplicationSupport {
            override fun getApplication(): Application? = application

            // The label the manifest gives the application; null when it has none.
            override fun getAppName(): String? =
                    application.applicationInfo?.loadLabel(application.packageManager)?.toString()
        })
    }
}
