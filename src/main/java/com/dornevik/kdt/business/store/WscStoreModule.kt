/*
 * On creation, runs the base module setup, then looks up the web support service and registers two
 * JS bridge call handlers with it. If no such service is returned, nothing is registered.
 */
package com.dornevik.kdt.business.store

import android.support.annotation.Keep
import com.dornevik.kdt.business.store.jsbridge.JsGetDataStoreAddressCall
import com.dornevik.kdt.business.store.jsbridge.JsPutDataMapStoreAddressCall
import com.dornevik.kdt.core.base.WscBaseModule
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport

@Keep
public class WscStoreModule : WscBaseModule() {

    override fun onCreate() {
        super.onCreate()
        val iWebSupport = CoreSupport.getSupport(IWebSupport::class.java)
        iWebSupport?.run {
            registerJsBridgeCall(JsGetDataStoreAddressCall())
            registerJsBridgeCall(JsPutDataMapStoreAddressCall())
        }

    }
}
