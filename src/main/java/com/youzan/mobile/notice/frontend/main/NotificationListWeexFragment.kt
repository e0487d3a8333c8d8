/*
 * Hosts a Weex-rendered notification type list in a fragment and passes native events into that
 * page. newInstance packs the customer-service flag, the bundle identifier and any extra data into
 * the arguments. onCreateView reads them back, adds navigation colours and the pad flag, and loads
 * the page from either the online location or the debug host, depending on the environment. From
 * onCreate on, incoming pushes are narrowed to notification messages and fired as a global event
 * on the render instance, and onResume fires the problem count the same way. The other lifecycle
 * callbacks are forwarded to the renderer, which is built for each view and dropped in
 * onDestroyView.
 */
package com.youzan.mobile.notice.frontend.main

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.notice.R
import com.youzan.mobile.notice.backend.ModuleNoticeCenter
import com.youzan.mobile.notice.frontend.util.WeexColorUtil
import com.youzan.mobile.notice.frontend.util.WeexUtil
import com.youzan.mobile.remote.rx2.transformer.SchedulerTransformer
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.ext.subscribeSafely
import com.youzan.mobile.zanim.frontend.NoticeCheckService
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.model.Message
import com.youzan.weex.IZWeexRenderCallback
import com.youzan.weex.ZWeexRender
import io.reactivex.disposables.Disposable
import org.json.JSONObject

class NotificationListWeexFragment : IMBaseFragment() {

    /**
     * Built in onCreateView and set to null in onDestroyView, so every use goes through a safe
     * call, and events that arrive while no view exists are dropped.
     */
    private var weexRender: ZWeexRender? = null
    /**
     * Assigned by registerNotificationPush in onCreate and disposed in onDestroy, so it is set for
     * the whole span between those two callbacks.
     */
    private lateinit var notificationObserver: Disposable
    private val className = NotificationListWeexFragment::class.java.canonicalName
    val gson: Gson

    init {
        this.gson = Factory.getInstance().gson
    }

    companion object {
        /**
         * These key names serve both as the Bundle argument keys and as the parameter names handed
         * to the Weex page.
         */
        val bundleIdentifyKey = "bundleIdentify"
        val customerServiceKey = "isCustomerService"

        @JvmStatic
        fun newInstance(isCustomerService: Boolean, bundleIdentify: String?):NotificationListWeexFragment {
            val fragment = NotificationListWeexFragment()
            val b = Bundle()
            b.putBoolean(customerServiceKey, isCustomerService)
            b.putString(bundleIdentifyKey, bundleIdentify)
            fragment.arguments = b
            return fragment
        }

        /**
         * The extra data is copied after the two keys, so an extra entry with either key name
         * overwrites the flag or the identifier.
         */
        @JvmStatic
        fun newInstance(isCustomerService: Boolean,
                extraData: Bundle?,
                bundleIdentify: String ?= null):NotificationListWeexFragment {
            val fragment = NotificationListWeexFragment()
            val b = Bundle()
            b.putBoolean(customerServiceKey, isCustomerService)
            b.putString(bundleIdentifyKey, bundleIdentify)
            extraData?.let { b.putAll(it) }
            fragment.arguments = b
            return fragment
        }
    }

    /**
     * Pushes with an empty body are dropped, only type 11 is kept, the body is parsed as a
     * Message, and only messageType "notification" reaches the page, with its content under
     * "data". Any error, such as a body that fails to parse, goes to the empty handler and
     * terminates the stream, so no later pushes are delivered.
     */
    fun registerNotificationPush() {
        notificationObserver = Factory.getInstance()
                .api
                .pushObservable
                .filter { !TextUtils.isEmpty(it.body) }
                .filter { it.type == 11 }
                .map { gson.fromJson<Message>(it.body, object : TypeToken<Message>() {}.type) }
                .filter { it.messageType == "notification" }
                .subscribe({
                    weexRender?.instance?.fireGlobalEventCallback("reveivedNotification", mapOf("data" to it.content))
                }, {})
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerNotificationPush()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.zanim_notice_weex_list_fragment, null, false)
        val layout = view.findViewById<RelativeLayout>(R.id.root_layout)

        weexRender = ZWeexRender(this, ModuleNoticeCenter.getBaseUrl(), object : IZWeexRenderCallback {
            override fun onRenderFailed(pageName: String?) {
            }

            override fun onRenderWarning(pageName: String?) {
            }

            // Clearing the layout first means a repeated render replaces the old content instead
            // of stacking on it; a null view leaves the layout unchanged.
            override fun onRenderSuccess(renderedView: View?, pageName: String?) {
                renderedView?.let {
                    layout.removeAllViews()
                    layout.addView(renderedView)
                }
            }

            override fun onRenderError(pageName: String?, errCode: Int, errorMessage: String?) {
                Log.i(className,
                    "render notification list error, errCode = $errCode, errorMessage = $errorMessage")
            }

            override fun onRenderProgress(pageName: String?, progress: Int) {
                Log.i(className, "render notification successful")
            }
        })

        val url = "notification-TypeList"
        // Falls back to the application's package name and then to an empty string, so the page
        // always receives a non-null identifier.
        val bundleIdentify: String = arguments?.getString(bundleIdentifyKey) ?:
                view.context?.applicationInfo?.packageName ?: ""
        // The customer-service value is null when there are no arguments and false when the key is
        // absent. noticeType is only present if the extra data carried "notice_type". activity!!
        // throws if the fragment is not attached.
        val params = mapOf(
                bundleIdentifyKey to bundleIdentify,
                customerServiceKey to arguments?.getBoolean(customerServiceKey),
                "navBgColor" to WeexColorUtil.getNavBgColor(activity!!),
                "navTitleColor" to WeexColorUtil.getNavTitleColor(activity!!),
                "navIconColor" to WeexColorUtil.getNavIconColor(activity!!),
                "isPad" to ModuleNoticeCenter.isPad(),
                "noticeType" to arguments?.getString("notice_type")
        )

        // The same parameters go to the renderer twice, once as a map and once serialised as a
        // JSON string.
        val render = JSONObject(params)
        // The online environment loads the published HTML page; any other environment loads the JS
        // bundle from the debug host through updateUrl.
        if (WeexUtil.getEnv() == WeexUtil.getOnlineEnv()) {
            weexRender?.loadUrl("https://weex.example/weex/notice_center/$url.html",
                    params,
                    render.toString())
        } else {
            weexRender?.updateUrl("${WeexUtil.getDebugHost()}/dist/$url.js", params, render.toString())
        }

        return view
    }

    override fun onDestroy() {
        weexRender?.onDestroy()
        notificationObserver.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        weexRender?.onPause()
        super.onPause()
    }

    override fun onResume() {
        weexRender?.onResume()
        // The count returned for the current activity is sent to the page as the
        // PushProblemDetection event under "num".
        NoticeCheckService.getProblemNumber(activity ?: return)
                .compose(SchedulerTransformer<Int>()).subscribeSafely {
                    weexRender?.instance?.fireGlobalEventCallback("PushProblemDetection", mapOf("num" to it))
                }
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

    /**
     * The renderer is destroyed along with the view and cleared, so a recreated view builds a
     * fresh renderer in onCreateView.
     */
    override fun onDestroyView() {
        weexRender?.onDestroy()
        weexRender = null
        super.onDestroyView()
    }
}
