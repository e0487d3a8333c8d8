/*
 * Keeps process-wide state for a privacy-policy flow in one singleton. init must run first: it
 * stores the application, app name and permission lists, and registers JS bridge and web support
 * implementations. isPrivacyPolicyAgreed and initConfig do nothing useful until init has run.
 * showPolicyUpdate and showSecConfirm store the caller's callback on this object and then hand
 * control to YzPrivacyPolicyUpdateModule. Each new call replaces the callback from the previous
 * one.
 */
package com.youzan.mobile.privacypolicytool

import android.app.Activity
import android.app.Application
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport
import com.youzan.mobile.privacypolicytool.data.PrivacyPolicyInfoModel
import com.youzan.mobile.privacypolicytool.ui.YzPrivacyPolicyUpdateModule
import com.youzan.mobile.privacypolicytool.utils.PermUtils
import com.youzan.mobile.privacypolicytool.utils.PrefUtils
import com.youzan.mobile.support.impl.web.jsbridge.JsBridgeSupportImpl
import com.youzan.mobile.support.impl.web.web.WebSupportImpl

object YzPrivacyPolicyModule  {

    interface PrivacyPolicyInterface {
        // 同意协议
        fun onAgree(activity: Activity?)
        // 拒绝协议
        fun onRefuse(activity: Activity?)
        // 点击协议
        fun onOpenPolicy(activity: Activity?)
    }

    interface PrivacyPolicyUpdateInterface {
        // 更新协议完成
        fun onUpdate()
    }

    interface PrivacyPolicySecConfirmInterface {
        fun onCancel()
        fun onConfirm()
    }

    interface PrivacyPolicyExtraInterface {
        fun onExtraClick(title: String)
    }

    /**
     * Null until init runs. While it is null, isPrivacyPolicyAgreed returns false and initConfig
     * does nothing.
     */
    var application: Application? = null
        private set
    var appName: String? = ""
        private set
    var permissions: List<String>? = null
        private set
    var firstRequestPermissions: List<String>? = null
        private set
    var policyInterface: PrivacyPolicyInterface? = null
        private set
    var policyInfo: PrivacyPolicyInfoModel? = null
        private set
    var extraInterface: PrivacyPolicyExtraInterface? = null
        private set
    /**
     * Replaced on every showPolicyUpdate call that gets a non-null context and fragment, so only
     * the latest callback is kept.
     */
    var updateInterface: PrivacyPolicyUpdateInterface? = null
        private set
    /**
     * Replaced on every showSecConfirm call that gets a non-null context and manager.
     */
    var secConfirmInterface: PrivacyPolicySecConfirmInterface? = null
        private set


    fun isPrivacyPolicyAgreed(): Boolean {
        application?.let {
            // Reads a boolean under a fixed key. It defaults to false when the key has never been
            // written.
            return PrefUtils.getPreferences(it).getBoolean("AGREE_PRIVACY_POLICY_MARK", false)
        }

        return false
    }

    fun setPolicyInterface(policyInterface: PrivacyPolicyInterface?) {
        this.policyInterface = policyInterface
    }



    /**
     * 初始化
     */
    fun init(application: Application, appName: String,
             permissions: List<String>,
             firstRequestPermissions: List<String>) {
        this.application = application
        this.appName = appName
        this.permissions = permissions
        this.firstRequestPermissions = firstRequestPermissions

        // Registers only when no implementation is present, so one the host app put in earlier is
        // kept and a second init replaces nothing.
        if (CoreSupport.getSupport(IJsBridgeSupport::class.java) == null) {
            CoreSupport.putSupport(
                IJsBridgeSupport::class.java,
                JsBridgeSupportImpl
            )
        }

        if (CoreSupport.getSupport(IWebSupport::class.java) == null) {
            CoreSupport.putSupport(
                IWebSupport::class.java,
                WebSupportImpl
            )
        }
    }

    /**
     * 检测权限
     */
    fun hasPermissions(activity: Activity): Boolean {
        return PermUtils.hasAllPermissions(activity)
    }

    fun requestPermissions(activity: Activity, requestCode: Int) {
        PermUtils.requestAllPermissions(activity, requestCode)
    }

    fun setPolicyInfo(info: PrivacyPolicyInfoModel) {
        policyInfo = info
    }

    fun initConfig(clientId: String, clientSecret: String) {
        // Registers the module under a fixed name and version "1.0.0" with the given client
        // credentials, and is skipped entirely before init.
        application?.let {
            ConfigCenter.init(it).registerModule(
                "PrivacyPolicyTool",
                "1.0.0",
                "",
                clientId,
                clientSecret,
                null
            )
        }
    }

    /**
     * 隐私新政策更新弹窗
     */
    fun showPolicyUpdate(context: Context?, fragment: Fragment?, updateInterface: PrivacyPolicyUpdateInterface) {
        // Returns early without storing the callback, so nothing is shown and no callback is kept.
        if(context == null || fragment == null) return
        // Stored before the update module runs, so it is in place for the whole call.
        this.updateInterface = updateInterface
        YzPrivacyPolicyUpdateModule.run {
            getNeedUpdatePrivacyPolicy(context, fragment)
        }
    }

    /**
     * 拒绝权限时弹套和确认弹窗
     */
    fun showSecConfirm(context: Context?, manager: FragmentManager?,
                        secConfirmInterface: PrivacyPolicySecConfirmInterface){
        // Returns early without storing the callback or showing a dialog.
        if(context == null || manager == null) return
        this.secConfirmInterface = secConfirmInterface
        YzPrivacyPolicyUpdateModule.run {
            showPermissionRefuseDialog(context, manager)
        }
    }
}
