/*
 * A process-wide singleton that init fills with the host Application and biz type. init then wires
 * web support, JS bridge calls, image loading, a background hook and the remote config module.
 * themeColor reads application, so it needs init to have run first. The biz type picks the theme
 * color and decides whether the retail share call is registered, while shopBizTag lives in
 * preferences and feeds RequestBizType.
 */
package com.youzan.mobile.studycentersdk.config

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.support.v4.content.ContextCompat
import com.github.hienao.floatwindow.FloatWindow
import com.youzan.mobile.app.lifecycle.AppLifecycleCallbacks
import com.youzan.mobile.app.lifecycle.AppLifecycleManager
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport
import com.youzan.mobile.security.ZanSecurity
import com.youzan.mobile.studycentersdk.R
import com.youzan.mobile.studycentersdk.constant.StudyBizType
import com.youzan.mobile.studycentersdk.constant.StudyCenterConstants
import com.youzan.mobile.studycentersdk.ui.web.call.JsAudioAssetsSyncCall
import com.youzan.mobile.studycentersdk.ui.web.call.JsHeadlineSetMenuCall
import com.youzan.mobile.studycentersdk.ui.web.call.JsRetailDoActionShareCall
import com.youzan.mobile.studycentersdk.ui.web.call.JsServiceAccShareCall
import com.youzan.mobile.studycentersdk.ui.web.call.JsStudyNewCommentCall
import com.youzan.mobile.studycentersdk.ui.web.call.JsStudySeekTimeCall
import com.youzan.mobile.studycentersdk.ui.web.call.JsSyncAudioPlaybackCall
import com.youzan.mobile.studycentersdk.utils.StudySDKImageUriFilter
import com.youzan.mobile.studycentersdk.utils.StudySDKPrefUtils
import com.youzan.mobile.support.impl.web.jsbridge.JsBridgeSupportImpl
import com.youzan.mobile.support.impl.web.web.WebSupportImpl
import com.youzan.yzimg.YzImg

/**
 * @Description: 配置类
 */
class StudyCenterConfig private constructor() {

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var application: Application
        private set

    /**
     * Stays WSC until init replaces it.
     */
    var bizType = StudyBizType.WSC
        private set

    var uaSuffix = ""
        private set

    /**
     * Public and null until something sets it; nothing in this class assigns it.
     */
    var configData: StudyConfigData? = null

    /**
     * 黑板悬浮窗口状态是否关闭
     */
    val statusLiveData = MutableLiveData<Boolean>()

    /**
     * RETAIL and CHAIN map to the retail color, and WSC or any other value maps to the red one. It
     * reads application, so it throws if init has not run.
     */
    val themeColor: Int
        get() = when (bizType) {
            StudyBizType.WSC -> ContextCompat.getColor(application, R.color.study_sdk_red_FF4444)
            StudyBizType.RETAIL -> ContextCompat.getColor(application, R.color.study_sdk_retail_dsb4)
            StudyBizType.CHAIN -> ContextCompat.getColor(
                application,
                R.color.study_sdk_retail_dsb4
            )
            else -> ContextCompat.getColor(application, R.color.study_sdk_red_FF4444)
        }

    /**
     * Stored through StudySDKPrefUtils and read as 0 when never stored; RequestBizType treats any
     * positive value as an override.
     */
    var shopBizTag: Int
        get() = StudySDKPrefUtils.getInt(StudyCenterConstants.KEY_SHOP_BIZ_TAG, 0)
        set(value) {
            StudySDKPrefUtils.putInt(StudyCenterConstants.KEY_SHOP_BIZ_TAG, value)
        }

    companion object {
        /**
         * Created on the first getInstance call and reused afterwards.
         */
        private var sInstance: StudyCenterConfig? = null

        /** The shared instance, the same one getInstance() gives. */
        val instance: StudyCenterConfig
            @JvmName("instance") get() = getInstance()

        fun getInstance(): StudyCenterConfig {
            if (sInstance == null) {
                sInstance = StudyCenterConfig()
            }
            return sInstance!!
        }
    }

    /**
     * Does nothing when no float window is registered under the study tag; init also hooks this to
     * the app going to the background.
     */
    fun hideFloatWindow() {
        FloatWindow.get(StudyCenterConstants.FLOAT_WINDOW_TAG)?.hide()
    }


    /**
     * Sets up the SDK and returns the singleton so calls can be chained. The default clientId and
     * clientSecret are looked up through ZanSecurity only when the caller leaves them out.
     */
    fun init(
        app: Application,
        biz: StudyBizType,
        customUASuffix: String = "",
        clientId: String = ZanSecurity.getSecString(StudyCenterConstants.Security.CLIENT_ID),
        clientSecret: String = ZanSecurity.getSecString(StudyCenterConstants.Security.CLIENT_SECRET)
    ): StudyCenterConfig {
        application = app
        bizType = biz
        // The built-in supports are installed only when none is registered yet, so a support the
        // host placed earlier is kept.
        if (CoreSupport.getSupport(
                IJsBridgeSupport::class.java
            ) == null
        ) {
            CoreSupport.putSupport(
                IJsBridgeSupport::class.java,
                JsBridgeSupportImpl
            )
        }

        if (CoreSupport.getSupport(IWebSupport::class.java) == null) {
            CoreSupport.putSupport(IWebSupport::class.java, WebSupportImpl)
        }

        // The calls are added directly to JsBridgeSupportImpl, whichever IJsBridgeSupport is
        // registered, and each init call registers them again.
        JsBridgeSupportImpl.registerJsBridgeCall(JsSyncAudioPlaybackCall())
        JsBridgeSupportImpl.registerJsBridgeCall(JsHeadlineSetMenuCall())
        JsBridgeSupportImpl.registerJsBridgeCall(JsAudioAssetsSyncCall())
        JsBridgeSupportImpl.registerJsBridgeCall(JsServiceAccShareCall())
        JsBridgeSupportImpl.registerJsBridgeCall(JsStudySeekTimeCall())
        JsBridgeSupportImpl.registerJsBridgeCall(JsStudyNewCommentCall())
        // Only RETAIL and CHAIN get the retail share call; WSC adds nothing.
        when (bizType) {
            StudyBizType.RETAIL,
            StudyBizType.CHAIN
            -> JsBridgeSupportImpl.registerJsBridgeCall(JsRetailDoActionShareCall())
            StudyBizType.WSC -> Unit
        }

        // Image requests go through StudySDKImageUriFilter, which is set before YzImg is
        // initialised with the app.
        YzImg.getInstance().setRequestSupplier(StudySDKImageUriFilter()).init(app)

        // Hides the float window whenever the app moves to the background; entering the foreground
        // does nothing.
        AppLifecycleManager.install(application).addCallback(object : AppLifecycleCallbacks {
            override fun onEnterBackground() {
                hideFloatWindow()
            }

            override fun onEnterForeground() {
            }
        })

        uaSuffix = customUASuffix
        // Registers the content-center module with tab_config.json and the client credentials
        // passed to init.
        ConfigCenter.init(application)
            .registerModule("com.youzan.contentcenter", "1.0.1", "tab_config.json", clientId, clientSecret, null)
        return sInstance!!
    }

}
