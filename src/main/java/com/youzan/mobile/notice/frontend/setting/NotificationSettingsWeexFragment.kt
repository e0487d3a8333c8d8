/*
 * Hosts a Weex notification-settings page inside an IM fragment and relays incoming notification
 * pushes to it. On creation it subscribes to the IM push stream and keeps type-11 pushes whose
 * JSON body parses to a Message of messageType "notification". The content of each such push is
 * fired to the page as a global event. On view creation it builds a parameter map
 * (customer-service flag, navigation colours, pad flag), then loads the online page URL or, in
 * other environments, a script from the debug host. Lifecycle callbacks are forwarded to the
 * renderer; onDestroy releases it and disposes the push subscription.
 */
package com.youzan.mobile.notice.frontend.setting

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.notice.R
import com.youzan.mobile.notice.backend.ModuleNoticeCenter
import com.youzan.mobile.notice.frontend.util.WeexColorUtil
import com.youzan.mobile.notice.frontend.util.WeexUtil
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.model.Message
import com.youzan.weex.IZWeexRenderCallback
import com.youzan.weex.ZWeexRender
import io.reactivex.disposables.Disposable
import org.json.JSONObject

class NotificationSettingsWeexFragment : IMBaseFragment() {

  val gson = Factory.getInstance().gson
  private var weexRender : ZWeexRender? = null
  private val tag = NotificationSettingsWeexFragment::class.java.canonicalName
  /**
   * Assigned in onCreate and disposed in onDestroy; if registerNotificationPush has not run first,
   * the access in onDestroy throws.
   */
  private lateinit var notificationObserver: Disposable

    fun registerNotificationPush() {
      notificationObserver = Factory.getInstance().api.pushObservable()
          .filter { !TextUtils.isEmpty(it.body) }
          .filter { it.type == 11 }
          .map<Message> {
            // The anonymous TypeToken gives Gson the Message type; a parse failure reaches the
            // empty error callback and ends the subscription.
            gson.fromJson(it.body, object: TypeToken<Message>(){}.type)
          }
          .filter { it.messageType == "notification" }
          .subscribe({
            // Pushes that arrive before the renderer or its instance exist are silently dropped.
            weexRender?.instance?.fireGlobalEventCallback("reveivedNotification", mapOf("data" to it.content))
          }, {

          })
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    registerNotificationPush()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.zanim_notice_weex_list_fragment, null, false)
    val rootView = view.findViewById<RelativeLayout>(R.id.root_layout)
    weexRender = ZWeexRender(this, ModuleNoticeCenter.getBaseUrl(), object : IZWeexRenderCallback {
      override fun onRenderError(url: String?, i: Int, s: String?) {
        Log.i(tag, "render notification list error, errCode = " + i + ", errorMessage = " + s)
      }

      override fun onRenderFailed(url: String?) {}

      override fun onRenderProgress(url: String?, i: Int) {
        Log.i(tag, "render notification successful")
      }

      override fun onRenderSuccess(v: View?, url: String?) {
        // Replaces whatever the root layout held with the rendered Weex view.
        v?.run {

          rootView.removeAllViews()
          rootView.addView(v)
        }
      }

      override fun onRenderWarning(url: String?) {

      }
    })
      val bundle = HashMap<String, Any?>()
      // Stores null when the fragment has no arguments.
      bundle.put("isCustomerService", arguments?.getBoolean(customerServiceKey))
      bundle.put("navBgColor", WeexColorUtil.getNavBgColor(activity!!))
      bundle.put("navTitleColor", WeexColorUtil.getNavTitleColor(activity!!))
      bundle.put("navIconColor", WeexColorUtil.getNavIconColor(activity!!))
      bundle.put("isPad", ModuleNoticeCenter.isPad())
      // The same parameters reach the renderer both as a map and as a JSON string.
      val bundleJson = JSONObject(bundle).toString()
    if (WeexUtil.getEnv() == WeexUtil.getOnlineEnv()) {
      val loadUrl = "https://weex.mall.example/weex/im_notification/notification-NotificationSettings.html"
      weexRender?.loadUrl(loadUrl, bundle, bundleJson)
    } else {
      val loadUrl = WeexUtil.getDebugHost() + "/dist/notification-NotificationSettings.js"
      weexRender?.updateUrl(loadUrl, bundle, bundleJson)
    }
    return view
  }

  override fun onDestroy() {
    weexRender?.release()
    notificationObserver.dispose()
    super.onDestroy()
  }

  override fun onPause() {
    weexRender?.onPause()
    super.onPause()
  }

  override fun onResume() {
    weexRender?.onResume()
    super.onResume()
  }

  override fun onStart() {
    weexRender?.onStart()
    super.onStart()
  }

  override fun onStop() {
    weexRender?.onStop()
    super.onStop()
  }

  companion object {

    private var customerServiceKey = "isCustomerService"
  }
}
