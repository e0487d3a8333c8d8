/*
 * Shows a notice-type detail page rendered by Weex and links it to native events in both
 * directions. onCreate registers a local broadcast receiver for detail clicks and subscribes to a
 * push stream, whose notification messages go into the Weex page as a global event. onCreateView
 * builds the render, passes it the type, sub-type, colours and pad flag, and loads the online or
 * debug bundle. The lifecycle callbacks are forwarded to the render, and onDestroy disposes the
 * subscription, unregisters the receiver and releases the render. Clicks that arrive as broadcasts
 * are decoded and handed to the ClickListener given to newInstance.
 */
package com.youzan.mobile.notice.frontend.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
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
import com.youzan.mobile.notice.backend.NoticeCenterConstants
import com.youzan.mobile.notice.frontend.util.WeexColorUtil
import com.youzan.mobile.notice.frontend.util.WeexUtil
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.model.Message
import com.youzan.weex.IZWeexRenderCallback
import com.youzan.weex.ZWeexRender
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import kotlin.jvm.JvmStatic

internal class NotificationDetailWeexFragment : IMBaseFragment() {

    /**
     * Created in onCreateView and set to null in onDestroy, hence the safe calls, including from
     * the push subscription, which can emit before any view exists.
     */
    private var weexRender: ZWeexRender? = null
    private var clickListener: ClickListener? = null

    /**
     * Assigned in onCreate and disposed in onDestroy; being lateinit, it relies on onCreate having
     * run before onDestroy.
     */
    private lateinit var notificationObserver: Disposable

    /**
     * 通知详情点击回调
     */
    interface ClickListener {
        fun onNotificationClick(redirectKey: String?, redirectUrl: String?, time: Long, title: String?, type: Int)
    }

    val gson: Gson = Factory.getInstance().gson!!

    companion object {
        @JvmStatic
        fun newInstance(intent: Intent?, listener: ClickListener?): NotificationDetailWeexFragment {
            // A null intent, or one without extras, gives an empty Bundle, which makes the
            // notice_type and sub_type casts in onCreateView throw.
            val args = intent?.extras ?: Bundle()
            return NotificationDetailWeexFragment().apply {
                arguments = args
                clickListener = listener
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(context!!)
                .registerReceiver(broadcastReceiver, IntentFilter(NoticeCenterConstants.detailClickAction))

        registerNotificationPush()
    }

    private fun registerNotificationPush() {
        // Drops pushes with an empty body or a type other than 11, parses the body as a Message
        // and keeps only those whose messageType is "notification"; each remaining message's
        // content goes to the page under "data". The error handler is empty, so an error such as
        // malformed JSON ends the subscription silently.
        notificationObserver = Factory
                .get()
                .api
                .pushObservable()
                .filter { !TextUtils.isEmpty(it.body) }
                .filter { it.type == 11 }
                .map {
                    gson.fromJson<Message>(it.body, object : TypeToken<Message>() {}.type)
                }
                .filter { !(it.messageType != "notification") }
                .subscribe({ message ->
                    weexRender?.instance?.fireGlobalEventCallback("receiveNotificationDetail", mapOf("data" to message.content))
                }, {
                })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.zanim_notice_weex_list_fragment, null, false)
        val rootLayout = root.findViewById<RelativeLayout>(R.id.root_layout)

        // On success the rendered view replaces whatever the root layout held, so a re-render
        // never stacks views.
        weexRender = ZWeexRender(this, ModuleNoticeCenter.getBaseUrl(), object : IZWeexRenderCallback {
            override fun onRenderWarning(message: String?) {
            }

            override fun onRenderProgress(message: String?, percent: Int) {
                Log.i(tag, "render notification successful")
            }

            override fun onRenderFailed(message: String?) {
            }

            override fun onRenderError(message: String?, errCode: Int, errorMessage: String?) {
                Log.i(tag, "render notification detail error, errCode = $errCode, errorMessage = $errorMessage")
            }

            override fun onRenderSuccess(view: View?, message: String?) {
                view?.let {
                    rootLayout.removeAllViews()
                    rootLayout.addView(it)
                }
            }
        })

        // Uses an explicit bundleIdentify argument first, then the app's package name, then an
        // empty string.
        val bundleIdentify = arguments?.getString("bundleIdentify")
                ?: root.context?.applicationInfo?.packageName
                ?: ""
        // notice_type and sub_type must be in the arguments as Int; a missing key casts null to
        // Int and throws.
        val noticeType = arguments!!["notice_type"] as Int

        val activity = activity!!

        val subType = arguments!!["sub_type"] as Int

        val args = mapOf(
                "bundleIdentify" to bundleIdentify,
                "notificationType" to noticeType,
                "navBgColor" to WeexColorUtil.getNavBgColor(activity),
                "navTitleColor" to WeexColorUtil.getNavTitleColor(activity),
                "navIconColor" to WeexColorUtil.getNavIconColor(activity),
                "isPad" to ModuleNoticeCenter.isPad(),
                "subType" to subType
        ) as Map<String, Any>
        // The same values are sent twice: as the options map and as its JSON text.
        val prototypeObject = JSONObject(args)

        // The fixed published page is used only in the online environment; every other environment
        // loads the built bundle from the debug host.
        if (WeexUtil.getEnv() == WeexUtil.getOnlineEnv()) {
            weexRender?.loadUrl("https://weex.example/weex/ZanIM_notification/notification-TypeDetail.html",
                    args, prototypeObject.toString())
        } else {
            val renderUrl = WeexUtil.getDebugHost() + "/dist/notification-TypeDetail.js"
            weexRender?.updateUrl(renderUrl, args, prototypeObject.toString())
        }

        return root
    }

    private val tag = NotificationDetailWeexFragment::class.java.canonicalName

    override fun onDestroy() {
        // Undoes what onCreate registered before releasing the render; the null field then makes
        // the later lifecycle forwards no-ops.
        notificationObserver.dispose()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadcastReceiver)
        weexRender?.release()
        weexRender = null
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

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: return
            // Both the type extra and the JSON params extra must be present, or the broadcast is
            // ignored; the -1 default applies only when the type extra is not an Int.
            if (!intent.hasExtra(NoticeCenterConstants.detailClickTypeKey) ||
                    !intent.hasExtra(NoticeCenterConstants.detailClickParamsKey)) {
                return
            }
            val type = intent.getIntExtra(NoticeCenterConstants.detailClickTypeKey, -1)
            val params = intent.getStringExtra(NoticeCenterConstants.detailClickParamsKey)
            // Params arrive as a JSON object of strings. For example, {"time":"1500","title":"A"}
            // gives time 1500, title "A" and an empty redirect key and URL. A non-numeric time
            // makes toLong throw NumberFormatException.
            val paramsMap = Gson().fromJson<Map<String, String>>(params, object : TypeToken<Map<String, String>>() {}.type)

            val timeString = paramsMap["time"]
            var time = timeString?.toLong() ?: 0L
            val title = paramsMap["title"]
                    ?: ""
            val redirectKey = paramsMap["redirectKey"]
                    ?: ""
            val redirectUrl = paramsMap["redirectURL"]
                    ?: ""
            clickListener?.onNotificationClick(redirectKey, redirectUrl, time, title, type)
        }
    }

}
