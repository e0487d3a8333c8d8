/*
 * Shows an IM settings screen as a fragment that must be created with a "channel" argument, which
 * onAttach uses to build an IMSettingsPresenter view model scoped to this fragment. onViewCreated
 * binds the rows, wires each one to start an activity, subscribes to the presenter's speaker
 * stream and live data, and asks it to fetch the current reception limit. Rows are then hidden by
 * role, by permission and by the page config's excluded item ids through isSettingEnabled.
 * onResume refreshes the system notification prompt each time the page returns to the foreground,
 * and onDestroyView disposes the speaker subscription.
 */
package com.youzan.mobile.zanim.frontend.settings

import android.app.Application
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatTextView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.push.util.NotificationUtil
import com.youzan.mobile.push.util.PlatformUtil
import com.youzan.mobile.push.util.SystemUtil
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.config.IMSettingItems
import com.youzan.mobile.zanim.ext.defaultButtonStyle
import com.youzan.mobile.zanim.ext.makeLinksClickable
import com.youzan.mobile.zanim.ext.openTutorial
import com.youzan.mobile.zanim.ext.resolveIntent
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.settings.speaker.SpeakerSettingActivity
import com.youzan.mobile.zanim.impermission.IMPermissionManager
import com.youzan.mobile.zanim.state.AdminIdStore
import com.youzan.mobile.zanim.imAnalysisTrack
import com.youzan.mobile.zanim.util.AppUtils
import com.youzan.mobile.zanlog.Log
import com.youzan.wantui.widget.LoadingButton

import io.reactivex.disposables.Disposable

import kotlin.jvm.JvmStatic

class IMSettingsFragment: IMBaseFragment() {

    /**
     * Bound in onViewCreated; onResume also relies on enableBtn and enableText, which works
     * because onResume runs after the view is created.
     */
    private lateinit var newMessageContainer: View
    private lateinit var autoReceptionMaxNum: TextView

    private lateinit var autoReceptionContainer: View
    private lateinit var notificationSettings: View
    private lateinit var customerMessageSettings: View
    private lateinit var weChatOfficialAccountsSettings: View
    private lateinit var automaticReplySettings: View
    private lateinit var speakerBuy: View
    private lateinit var speakerSettings: View
    private lateinit var closeTip: TextView

    private lateinit var channel: String
    private var isCustomerServe = false

    private lateinit var presenter: IMSettingsPresenter
    /**
     * Last reception limit reported by resultLiveData; it is sent back to the presenter as the old
     * value when the user picks a new limit.
     */
    private var maxReceptionNum = 0

    private var disposable: Disposable? = null
    /**
     * Filled from the speaker stream and passed to the speaker settings screen; it stays null
     * until that stream succeeds with the item enabled.
     */
    private var peripheralId: String? = null

    /**
     * Falls back to an empty string when AppUtils returns no name, so the formatted texts never
     * contain "null".
     */
    private val appName
        get() = AppUtils.instance.getAppName(activity) ?: ""

    private lateinit var enableBtn: LoadingButton
    private lateinit var enableText: AppCompatTextView

    /**
     * Reads the arguments written by newInstance. Without a "channel" key it throws, so a fragment
     * built without newInstance fails here before any view is made.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (arguments?.containsKey("channel") == true) {
            channel = arguments?.get("channel") as String
            isCustomerServe = arguments?.getBoolean("is_customer_serve", false) ?: false
            val application = context?.applicationContext as Application

            // The factory receives the channel, and ViewModelProviders keeps one presenter per
            // fragment, which survives configuration changes.
            presenter = ViewModelProviders.of(this, IMSettingsPresenter.create(application, channel))
                    .get(IMSettingsPresenter::class.java)
        } else {
            throw RuntimeException("GIVE ME CHANNEL")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imAnalysisTrack(
                Analysis.pageViewEvent,
                mapOf("controllerName" to "IMSettingsFragment")
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_im_settings, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the speakerSetting subscription so its callbacks no longer touch views that have
        // been destroyed.
        disposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // The check repeats on every resume, so coming back from the system notification settings
        // switches between the enable button and the enabled text.
        if (!NotificationUtil.areNotificationsEnabled2(context)) {
            enableBtn.visibility = View.VISIBLE
            enableBtn.setOnClickListener {
                NotificationUtil.openNotificationSettings(enableBtn.context)
            }
            enableText.visibility = View.GONE
        } else {
            enableText.visibility = View.VISIBLE
            enableBtn.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Used only to decide whether the new-message tip shows.
        val settings = IMSettings(context!!)
        newMessageContainer = view.findViewById(R.id.new_message_container)
        autoReceptionContainer = view.findViewById(R.id.auto_reception_container)
        autoReceptionMaxNum = view.findViewById(R.id.auto_reception_max_num)
        notificationSettings = view.findViewById(R.id.notification_settings)
        customerMessageSettings = view.findViewById(R.id.customer_message_settings)
        weChatOfficialAccountsSettings = view.findViewById(R.id.we_chat_official_accounts_settings)
        automaticReplySettings = view.findViewById(R.id.automatic_reply_settings)
        speakerBuy = view.findViewById(R.id.speaker_buy_layout)
        speakerSettings = view.findViewById(R.id.speaker_setting_layout)
        closeTip = view.findViewById(R.id.close_tip)

        enableBtn = view.findViewById(R.id.notification_enable_button)
        enableText = view.findViewById(R.id.notification_enabled_text)

        enableBtn.setCustomStyle(defaultButtonStyle)


        // The tip shows only while new-message alerts are off; the format string takes the app
        // name twice.
        closeTip.visibility = if (settings.isNewMessageEnabled()) View.GONE else View.VISIBLE
        closeTip.text = String.format(getString(R.string.zanim_im_settings_new_message_tip), appName, appName)
        notificationSettings.setOnClickListener {
            // Each row's click handler starts the activity only when resolveIntent yields a
            // non-null intent; otherwise the click does nothing.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://im/notificationSettings"))
                    .resolveIntent(activity!!)

            intent?.let {
                activity?.startActivity(it)
            }
        }
        customerMessageSettings.setOnClickListener {
            // The same container activity serves two lists; type 1 with the customer title here,
            // type 2 for official accounts below.
            val intent = Intent(activity!!, MessageSettingContainerActivity::class.java)
                    .resolveIntent(activity!!)
            intent?.let {
                it.putExtra("title", getString(R.string.zanim_im_settings_customer))
                it.putExtra("type", 1)
                activity?.startActivity(it)
            }
        }
        weChatOfficialAccountsSettings.setOnClickListener {
            val intent = Intent(activity!!, MessageSettingContainerActivity::class.java)
                    .resolveIntent(activity!!)
            intent?.let {
                it.putExtra("title", getString(R.string.zanim_im_settings_we_chat_official_accounts))
                it.putExtra("type", 2)
                activity?.startActivity(it)
            }
        }
        automaticReplySettings.setOnClickListener {
            // "disabled" is true only when both permission checks fail; it is sent as JSON in
            // EXTRA_DATA to the weex page.
            val h5PropertiesMap = mapOf("disabled" to (!IMPermissionManager.instance.hasPermission("")
                    && !IMPermissionManager.instance.hasPermission("")))
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://im/weex"))
                    .resolveIntent(activity!!)
            intent?.let {
                it.putExtra("EXTRA_H5_URL", "https://weex.example/weex/im_notification/welcome-page-welcome-setting.html")
                it.putExtra("EXTRA_DATA", JSON.toJSONString(h5PropertiesMap))
                activity?.startActivity(it)
            }
        }

        speakerBuy.setOnClickListener {
            imAnalysisTrack("speaker_buy")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(""))
                    .resolveIntent(activity!!)
            intent?.let {
                activity?.startActivity(it)
            }
        }
        // The disposable is kept for onDestroyView. The row becomes visible only when item 7 is
        // not excluded, and peripheralId is read from the first element of the response array; any
        // error hides the row.
        disposable = presenter.speakerSetting
                .subscribe({
                    if (isSettingEnabled(7)) {
                        speakerSettings.visibility = View.VISIBLE
                        peripheralId = it.response.asJsonArray
                                .get(0)
                                .asJsonObject
                                .get("peripheralId")
                                .asString
                    }
                }, {
                    speakerSettings.visibility = View.GONE
                    Log.warn("", it.message)
                })

        speakerSettings.setOnClickListener {
            imAnalysisTrack(Analysis.speakerSettingEnterPageEvent)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://im/speakerSetting"))
                    .resolveIntent(activity!!)
            intent?.let {
                it.putExtra(SpeakerSettingActivity.peripheralIdKey(), peripheralId)
                activity?.startActivity(it)
            }
        }

        autoReceptionContainer.setOnClickListener {
            // Fixed choices; which is an index into numbers, so picking the third entry sends 50
            // together with the current maxReceptionNum, for example 20.
            val numbers = intArrayOf(10, 20, 50, 100, 200)
            val strings = numbers.map {
                it.toString()
            }.toTypedArray()
            AlertDialog.Builder(activity!!).setTitle(R.string.zanim_setting_menu_set_max_reception)
                    .setItems(strings) { dialog, which ->
                        presenter.updateStatus(numbers[which], maxReceptionNum)

                    }.show()
        }

        // Both observers use this fragment as lifecycle owner; a null value would throw at the !!
        // dereference.
        presenter.resultLiveData.observe(this, Observer {
            autoReceptionMaxNum.text = it!!.toString() + ""
            maxReceptionNum = it
        })

        presenter.errorLiveData.observe(this, Observer {
            Toast.makeText(context, it!!.message, Toast.LENGTH_LONG).show()
        })
        // Requested only after the observers are registered, so the label and maxReceptionNum
        // receive the fetched limit.
        presenter.fetchReception()
        // Customer message, reception limit and official account rows apply only to customer-serve
        // users.
        if (!isCustomerServe) {
            customerMessageSettings.visibility = View.GONE
            autoReceptionContainer.visibility = View.GONE
            weChatOfficialAccountsSettings.visibility = View.GONE
        }
        // Automatic reply is made visible only when a permission check passes and item 6 is not
        // excluded; the later hideIfSettingDisabled call can only hide it.
        if (IMPermissionManager.instance.hasPermission("") ||
                IMPermissionManager.instance.hasPermission("")) {
            if (isSettingEnabled(6)) {
                automaticReplySettings.visibility = View.VISIBLE
            }
        }
        showAutoRunTips(view)

        view.findViewById<View>(R.id.tutorial).setOnClickListener {
            activity?.openTutorial()
        }
        val accessToken = ZanAccount.services().accountStore().token()
        val contactCustomerServiceUrl = "https://help.example/online/wscApp/index?kdt_id=${AdminIdStore.kdtId}&access_token=${accessToken}&access_token_type=oauth"

        // The link text is filled in, but the view is then set to GONE and nothing here shows it
        // again.
        view.findViewById<TextView>(R.id.contact_customer).let {
            it.text = Html.fromHtml("无法收到消息？<a href='$contactCustomerServiceUrl")
            it.makeLinksClickable()
            it.visibility = View.GONE
        }

        // 消息提醒是否展示
        hideIfSettingDisabled(newMessageContainer, 1)
        hideIfSettingDisabled(customerMessageSettings, 2)
        hideIfSettingDisabled(notificationSettings, 3)
        hideIfSettingDisabled(autoReceptionContainer, 4)
        hideIfSettingDisabled(weChatOfficialAccountsSettings, 5)
        hideIfSettingDisabled(automaticReplySettings, 6)
        hideIfSettingDisabled(speakerBuy, 7)
        hideIfSettingDisabled(speakerSettings, 7)
    }

    // A setting is enabled unless the page config lists it as excluded
    private fun isSettingEnabled(@IMSettingItems item: Int): Boolean {
        // A missing settingPageConfig or id list makes the comparison null != true, so every item
        // counts as enabled; with ids [6, 7], item 7 is disabled.
        return ZanIMManager.imConfig.settingPageConfig?.getSettingItemIds()?.contains(item) != true
    }

    private fun showAutoRunTips(view: View?) {
        val autoRunTips = view!!.findViewById<TextView>(R.id.auto_run_tips)
        // OPPO and vivo get their brand padded with spaces; brands not listed get the brand from
        // SystemUtil.
        val customPrefix = when {
            PlatformUtil.isHuawei() -> ""
            PlatformUtil.isOppo() -> " oppo "
            PlatformUtil.isVivo() -> " vivo "
            PlatformUtil.isXiaomi() -> ""
            PlatformUtil.isMeizu() -> ""
            PlatformUtil.isOnePlus() -> ""
            else -> " ${SystemUtil.getBrand()} "
        }
        // The tutorial link carries the shop id and the current account token as query parameters.
        val accessToken = ZanAccount.services().accountStore().token()
        val tutorialUrl = "https://help.example/online/wscApp/index?kdt_id=" +
                "${AdminIdStore.kdtId}&access_token=" +
                "${accessToken}&access_token_type=oauth"

        autoRunTips.text = Html.fromHtml("$customPrefix" +
                "手机系统的限制，导致${appName}在后台无法及时接收新消息，通过设置来提高接收消息的及时性。" +
                "<a href='${tutorialUrl}")
        autoRunTips.makeLinksClickable()
    }

    /**
     * Only ever hides; a row already hidden for another reason stays hidden.
     */
    private fun hideIfSettingDisabled(view: View, @IMSettingItems item: Int) {
        if (!isSettingEnabled(item)) {
            view.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Writes exactly the two keys onAttach reads; "is_customer_serve" controls whether the
         * customer-serve rows stay visible.
         */
        @JvmStatic fun newInstance(channel: String, isCustomerServe: Boolean): IMSettingsFragment {
            return IMSettingsFragment().apply {
                arguments = Bundle().apply {
                    this.putString("channel", channel)
                    this.putBoolean("is_customer_serve", isCustomerServe)
                }
            }
        }
    }
}
