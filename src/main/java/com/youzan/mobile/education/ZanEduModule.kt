/*
 * Sets up the education module at app start. It stores the Application and installs the default JS
 * bridge and web support in CoreSupport only where none is registered yet. It then adds the native
 * sign-up jump bridge call and starts the Weex component loader.
 */
package com.youzan.mobile.education

import android.app.Application
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport
import com.youzan.mobile.education.interfaces.IZanEduInterface
import com.youzan.mobile.education.ui.web.JsJumpToNativeSignUpPageCall
import com.youzan.mobile.support.impl.web.jsbridge.JsBridgeSupportImpl
import com.youzan.mobile.support.impl.web.web.WebSupportImpl
import com.youzan.wantui.weex.ComponentWeexLoader

object ZanEduModule {
    /**
     * Must be assigned by the host before first read, or the access throws.
     */
    lateinit var zanEduInterface: IZanEduInterface
    lateinit var application: Application

    fun init(app: Application) {
        application = app
        if (CoreSupport.getSupport(IJsBridgeSupport::class.java) == null) {
            CoreSupport.putSupport(IJsBridgeSupport::class.java, JsBridgeSupportImpl)
        }
        if (CoreSupport.getSupport(IWebSupport::class.java) == null) {
            CoreSupport.putSupport(IWebSupport::class.java, WebSupportImpl)
        }
        // Registered on JsBridgeSupportImpl directly, even if another IJsBridgeSupport was
        // installed earlier.
        JsBridgeSupportImpl.registerJsBridgeCall(JsJumpToNativeSignUpPageCall())
        ComponentWeexLoader.initialize(app)
    }
}
