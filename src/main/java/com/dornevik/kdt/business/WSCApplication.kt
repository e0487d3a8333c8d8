/*
 * Application entry point that hands a delegate class name to HotpatchApplication; both overrides
 * only call the superclass.
 */
package com.dornevik.kdt.business

import android.content.Context
import android.support.annotation.Keep

import com.youzan.hotpatch.HotpatchApplication

@Keep
class WSCApplication : HotpatchApplication("com.dornevik.kdt.business.WSCHotFixApplicationLike") {

    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
    }

}
