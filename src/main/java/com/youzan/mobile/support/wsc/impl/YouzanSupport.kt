/*
 * Static entry points that wire up the support services for a host application. Each init variant
 * ignores a null Application, records the business type and runs the shared registration in
 * initAllSupport. The WSC variants then add JS bridge actions. initWSCModule also sets up account,
 * IM, push, business permission and icon fonts. The remaining methods set account resources, share
 * keys and data tracking separately.
 */
package com.youzan.mobile.support.wsc.impl

import android.app.Application
import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.Keep

import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport
import com.youzan.mobile.iconfont.ZanIconFontModule
import com.youzan.mobile.iconify.Iconify
import com.youzan.mobile.support.impl.web.jsbridge.JsBridgeSupportImpl
import com.youzan.mobile.support.impl.web.web.WebSupportImpl
import com.youzan.mobile.support.impl.web.web.wsc.JsDoActionBackCall
import com.youzan.mobile.support.impl.web.web.wsc.JsDoActionCopyCall
import com.youzan.mobile.support.wsc.impl.account.AccountSupportManager
import com.youzan.mobile.support.wsc.impl.app.ApplicationSupportManager
import com.youzan.mobile.support.wsc.impl.carmen.CarmenManager
import com.youzan.mobile.support.wsc.impl.datatrack.DataTrackManager
import com.youzan.mobile.support.wsc.impl.im.IMSupportManager
import com.youzan.mobile.support.wsc.impl.image.ImageLoadManager
import com.youzan.mobile.support.wsc.impl.internal.SupportBiz
import com.youzan.mobile.support.wsc.impl.permission.BizPermissionImpl
import com.youzan.mobile.support.wsc.impl.permission.BizPermissionManager
import com.youzan.mobile.support.wsc.impl.phone.PhoneSupportManager
import com.youzan.mobile.support.wsc.impl.push.AppPushManager
import com.youzan.mobile.support.wsc.impl.share.ShareSupportManager
import com.youzan.mobile.support.wsc.impl.shop.ShopSupportManager

import kotlin.jvm.JvmStatic

@Keep
class YouzanSupport {

  companion object {

    /**
     * Business type chosen by the most recent init call; each init method overwrites it.
     */
    private var supportBiz: SupportBiz? = null

    @JvmStatic
    fun initWSC(application: Application?) {
      if (application == null) {
        return
      }
      supportBiz = SupportBiz.WSC
      initAllSupport(application)
      // Runs after initAllSupport because registerJsActions looks up the WebSupportImpl registered
      // there.
      registerJsActions()
    }

    @JvmStatic
    fun initWSCModule(application: Application?) {
      if (application == null) return
      supportBiz = SupportBiz.WSC
      // In this variant setupAccount runs twice. The first call passes no resources and only
      // registers the account support. The second passes the security and share drawables, which
      // installs security, builds the account singleton and registers again.
      initAllSupport(application)
      // registers the account support only; no security resource is given here
      AccountSupportManager.setupAccount(application)

      // register jsbridge's doAction
      YouzanSupport.registerJsActions()
      //init account support
      AccountSupportManager.setupAccount(application, R.drawable.ebiz_support_wsc_default_emoji_1f602, R.drawable.ebiz_support_default_wsc_sec_share)
      // init IM support
      IMSupportManager.initSupport(application)
      //init push
      AppPushManager.registerAppPush()
      // biz permission
      BizPermissionManager.init(application)
      BizPermissionImpl.fetchBizPermission()
      //init iconfont
      Iconify.with(ZanIconFontModule())
    }

    @JvmStatic
    fun initRetail(application: Application?) {
      if (application == null) return
      // Retail setup stops after the shared registration, with no JS actions and no account, IM or
      // push setup.
      supportBiz = SupportBiz.Retail
      initAllSupport(application)
    }

    private fun registerJsActions() {
      // If no IWebSupport provider is found, both actions are skipped without any error.
      val webSupport: IWebSupport? = CoreSupport.getSupport(IWebSupport::class.java)
      if (webSupport != null) {
        webSupport.registerJsBridgeCall(JsDoActionBackCall())
        webSupport.registerJsBridgeCall(JsDoActionCopyCall())
      }
    }

    @JvmStatic
    private fun initAllSupport(application: Application) {
      // Application support is registered first, and AccountSupportImpl later reads its
      // preferences through IApplicationSupport.
      ApplicationSupportManager.initSupport(application)
      CoreSupport.registerProvider(IJsBridgeSupport::class.java, JsBridgeSupportImpl)
      CoreSupport.registerProvider(IWebSupport::class.java, WebSupportImpl)
      PhoneSupportManager.registerPhoneSupport()
      ImageLoadManager.initSupport(application)
      CarmenManager.initSupport()
      ShopSupportManager.registerShopSupport()
    }

    @JvmStatic
    fun initAccount(context: Context?, @DrawableRes secretRes: Int) {
      // With a non-null context this installs security from secretRes and the default share
      // drawable, builds the account singleton and registers the support. A null context only
      // registers the support.
      AccountSupportManager.setupAccount(context, secretRes, R.drawable.ebiz_support_default_wsc_sec_share)
    }

    @JvmStatic
    fun initShare(wechatKey: String, qqKey: String, weiboKey: String) {
      ShareSupportManager.configureKeys(wechatKey, qqKey, weiboKey)
    }

    @JvmStatic
    fun initDataTrack(context: Context?, appId: String?, channel: String?) {
        DataTrackManager.initSupport(context, appId, channel)
    }
  }
}
