/*
 * Handles app push by uploading the push token through ZanPush. The upload needs the Application
 * from CoreSupport, and its outcome goes to the UploadPushTokenSuccess and UploadPushTokenError
 * consumers.
 */
package com.youzan.mobile.support.wsc.impl.push

import android.app.Application
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.app.IApplicationSupport
import com.youzan.mobile.push.ZanPush
import com.youzan.mobile.support.wsc.push.IAppPush

/**
 * 应用相关推送的实现类，目前只是实现了token上传
 */
internal object AppPushImpl : IAppPush {

    override fun onAppPush() {
        val application = CoreSupport.getSupport(IApplicationSupport::class.java)?.getApplication()
        // Without an application support or an application, nothing is uploaded and no consumer is
        // called.
        application ?: return
        ZanPush.uploadToken(application)
                .subscribe(
                        UploadPushTokenSuccess,
                        UploadPushTokenError
                )
    }

}
