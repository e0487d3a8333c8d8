/*
 * Shows notification settings fetched by a presenter in a RecyclerView, where each server item
 * becomes a SettingItem carrying a callback that saves switch changes. The presenter ViewModel is
 * obtained in onAttach; onViewCreated observes its list and error LiveData and then starts the
 * fetch, keeping the list hidden behind a progress bar until either one emits. The adapter picks
 * between a plain switch row and order-message rows, which add a choice between a system alert and
 * a human voice. Voice choices are checked in the views at once and reverted by the presenter's
 * failure callback, and order switches re-bind on failure. Every switch change is also sent as an
 * analytics event.
 */
package com.youzan.mobile.notice.frontend.setting

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView

import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.notice.NotificationSettings
import com.youzan.mobile.notice.R
import com.youzan.mobile.notice.frontend.view.CheckableLinearLayout
import com.youzan.mobile.push.ZanPush
import com.youzan.mobile.push.connection.GetuiPushConnection
import com.youzan.mobile.push.connection.HuaweiPushConnection
import com.youzan.mobile.push.connection.MeizuPushConnection
import com.youzan.mobile.push.connection.OppoPushConnection
import com.youzan.mobile.push.connection.VivoPushConnection
import com.youzan.mobile.push.connection.XiaomiPushConnection
import com.youzan.mobile.push.util.PlatformUtil
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.configcenter.IMConfigCenter
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.msglist.notice.NoticeCheckFragment
import com.youzan.mobile.zanim.frontend.view.HorizontalDivider
import com.youzan.mobile.zanim.state.AdminIdStore
import com.youzan.mobile.zanim.imAnalysisTrack
import com.youzan.mobile.zanim.util.SoundUtil
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzMessageDialog

import kotlin.jvm.JvmStatic

/**
 * The host activity must be an AppCompatActivity, because onViewCreated and the order switch
 * handler both cast activity to that type.
 */
class NotificationSettingsFragment : IMBaseFragment() {

    companion object {

        val voiceAlertKey = "isVoiceAlert"

        val soundKey = "sound"
        val openKey = "is_open"
        val noticeTypeKey = "notice_type"
        val idKey = "id"

        /**
         * The adapter maps settingType 10 to the main order row and 15 to the secondary order row;
         * any other value gets the plain switch row.
         */
        private var switchItemType = 10
        private var orderItemType = 15

        /**
         * Arguments are set to the intent's extras, or to an empty Bundle when the intent or its
         * extras are null, so onCreate's check passes; a fragment built with the bare constructor
         * has null arguments and throws in onCreate.
         */
        @JvmStatic
        fun newInstance(intent: Intent?): NotificationSettingsFragment {
            return NotificationSettingsFragment().apply {
                arguments = intent?.extras ?: Bundle()
            }
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var presenter: NotificationSettingsPresenter
    private lateinit var adapter: SettingsAdapter
    private lateinit var noticeSettings:NotificationSettings
    /**
     * This is the same list the adapter holds, so the observer refills it in place and only has to
     * call notifyDataSetChanged; replacing the reference would leave the adapter on the old list.
     */
    private val settingItems = mutableListOf<SettingItem>()
    private val pendingItems = mutableListOf<SettingItem>()
    private lateinit var progressbar: ProgressBar
    private lateinit var scrollview: ScrollView

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // ViewModelProviders.of(this) scopes the presenter to this fragment, so the instance and
        // its LiveData outlive configuration changes.
        presenter = ViewModelProviders.of(this).get(NotificationSettingsPresenter::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments == null) {
            throw RuntimeException("please init it by # " + NotificationSettingsFragment::class.java.simpleName
                    + ".newInstance(getIntent()) #")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_notice_fragment_notification_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The activity is cast to AppCompatActivity here; NotificationSettings is later used by
        // the system-voice choice to store the human-voice flag locally.
        noticeSettings = NotificationSettings(activity as AppCompatActivity)
        recyclerView = view.findViewById(R.id.setting_list)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(HorizontalDivider.Builder(context)
                .size(1)
                .colorResId(R.color.zanim_notice_line)
                .build())
        adapter = SettingsAdapter(context!!, settingItems)
        recyclerView.adapter = adapter
        progressbar = view.findViewById(R.id.progressbar)
        scrollview = view.findViewById(R.id.scrollView)
        // The list stays hidden until settingListLive or errorLive emits; both observers swap the
        // two views back.
        progressbar.visibility = View.VISIBLE
        scrollview.visibility = View.GONE
        presenter.settingListLive.observe(this, Observer {
            progressbar.visibility = View.GONE
            scrollview.visibility = View.VISIBLE
            // A null list clears every row rather than keeping the previous ones.
            settingItems.clear()
            if (it != null) {
                settingItems.addAll(it.map { item -> toSettingItem(item) })
            }
            adapter.notifyDataSetChanged()
        })
        // An error hides the progress bar, so a failed fetch does not leave it showing.
        presenter.errorLive.observe(this, Observer {
            progressbar.visibility = View.GONE
            scrollview.visibility = View.VISIBLE
        })
        // The fetch starts after both observers are registered, so neither a result nor an error
        // is missed on the first load.
        presenter.fetchSettingList(context!!)

        // NoticeCheckFragment is added only when none is already in the container, including on recreation.
        if (fragmentManager != null) {
            if (fragmentManager!!.findFragmentById(R.id.problem_check) == null) {
                fragmentManager!!.beginTransaction().add(R.id.problem_check, NoticeCheckFragment()).commit()
            }
            // The help icon is shown, and gets its listener, only when a fragment manager is
            // available; otherwise it keeps the visibility set in the layout.
            view.findViewById<ImageView>(R.id.question).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.question)
                    .setOnClickListener(View.OnClickListener {
                        NotificationForegroundDialog.newInstance { }
                                .show(fragmentManager, "NotificationForegroundDialog2")
                    })
        }
    }

    /**
     * Chooses the label in order: isOpen other than 1 gives the closed label; an open item whose
     * isVoiceAlert is null or not 1 gives the bar-only label; otherwise the sound picks human or
     * system. For example, (1, 1, "default.mp3") yields the bar-and-system label.
     */
    private fun getVoiceAlertLabel(isOpen: Int, isVoiceAlert: Int?, sound: String?): String {
        return if (isOpen != 1) {
            getString(R.string.zanim_notice_close)
        } else if (isVoiceAlert == null || isVoiceAlert != 1) {
            getString(R.string.zanim_notice_notification_bar)
        } else {
            if (sound == "trade_human_voice.mp3") {
                getString(R.string.zanim_notice_notification_bar_and_human)
            } else {
                getString(R.string.zanim_notice_notification_bar_and_system)
            }
        }
    }

    /**
     * A server setting as a row: its switch saves through the presenter (the study-update row,
     * marked by the presenter's sentinel type, has its own endpoint).
     */
    private fun toSettingItem(item: NotificationSettingsResponse.Item): SettingItem {
        // settingItem starts null because the lambda must exist before the SettingItem it belongs
        // to; also() fills it in, so the success callback can set isOpen on the finished item.
        var settingItem: SettingItem? = null
        val statusSetter: (Int, Boolean) -> Unit = { type, isChecked ->
            if (type == NotificationSettingsPresenter.sentinelValue) {
                // On success only isOpen changes; on failure the error goes to errorLive, and the
                // switch's visual state is left as the user set it.
                presenter.updateStudySetting(context!!, isChecked, { settingItem?.isOpen = isChecked }, { errorLive(it) })
            } else {
                presenter.setNotificationByType(context!!, type, isChecked, item.id, { settingItem?.isOpen = isChecked }, { errorLive(it) })
            }
        }
        return SettingItem(item.noticeType, item.noticeTypeName, item.isOpen == 1, statusSetter,
                item.isVoiceAlert, item.sound, item.id, null).also { settingItem = it }
    }

    /**
     * postValue is used, so the error can be posted from a background thread and reaches the
     * observer on the main thread.
     */
    private fun errorLive(error: Throwable) {
        presenter.errorLive.postValue(error)
    }

    /**
     * Delegates to the presenter; any refreshed list reaches the screen through the
     * settingListLive observer.
     */
    fun updateSetting(type: Int, voiceAlert: Int, sound: String) {
        presenter.replaceFirstItem(type, voiceAlert, sound)
    }

    inner class SettingsAdapter(
            private val context: Context,
            private val settingItems: List<SettingItem>)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * View-type ids are local to this adapter: 0 for a plain switch row, 1 for the main order
         * row, 2 for the secondary order row.
         */
        private var switchViewType = 0
        private val mainOrderViewType = 1
        private val subOrderViewType = 2

        override fun getItemCount(): Int {
            return settingItems.size
        }

        override fun getItemViewType(position: Int): Int {
            val settingType = settingItems[position].settingType
            if (settingType == switchItemType) {
                return mainOrderViewType
            } else if (settingType == orderItemType) {
                return subOrderViewType
            }
            return switchViewType
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ViewHolder) {
                // The listener is removed before isChecked is set, so binding a recycled holder
                // does not fire onCheckedChanged, which would save the setting and send an
                // analytics event.
                holder.switchView.setOnCheckedChangeListener(null)
                holder.item = settingItems[position]
                holder.titleView.text = settingItems[position].title
                holder.switchView.isChecked = settingItems[position].isOpen
                holder.switchView.setOnCheckedChangeListener(holder)

            } else if (holder is OrderMessageViewHolder) {
                val item = settingItems[position]
                // bindItem detaches and reattaches its own switch listener for the same reason.
                holder.bindItem(item)
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder
            // Both order view types inflate the same layout; the viewType passed to
            // OrderMessageViewHolder decides whether the hint is shown and which local flag a
            // system-voice choice resets.
            if (viewType == switchViewType) {
                val view = LayoutInflater.from(context).inflate(R.layout.zanim_notice_item_im_settings, parent, false)
                holder = ViewHolder(view)
            } else {
                val view = LayoutInflater.from(context).inflate(R.layout.zanim_notice_item_im_settings_order_message, parent, false)
                holder = OrderMessageViewHolder(view, viewType)
            }
            return holder
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
            init {
                // Tapping anywhere on the row toggles the switch, which runs onCheckedChanged just
                // as a direct tap on the switch does.
                itemView.setOnClickListener(this)
            }

            val titleView = itemView.findViewById<TextView>(R.id.title)
            val switchView = itemView.findViewById<Switch>(R.id.setting_switch)
            var item: SettingItem? = null
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // The statusSetter receives the item's settingType, so the study-update row,
                // marked by the presenter's sentinel type, goes to its own endpoint.
                item?.statusSetter?.invoke(item?.settingType!!, isChecked)
                // Missing admin or shop ids are sent as a fixed placeholder string, and a missing
                // item as "unknown", so the map never holds null values.
                val map = mapOf<String, Any>("sourceType" to Analysis.sdkName,
                        "userid" to (AdminIdStore.adminId ?: "未知"),
                        "kdtid" to (AdminIdStore.kdtId ?: "未知"),
                        "noticeType" to (item?.settingType ?: "unknown"),
                        "noticeName" to (item?.title ?: "unknown"),
                        "isOpen" to if (isChecked) 1 else 0)
                this@NotificationSettingsFragment.imAnalysisTrack(eventId = Analysis.notificationSwitchClickEvent, params = map)
            }

            override fun onClick(v: View?) {
                switchView.isChecked = !switchView.isChecked
            }
        }

        /**
         * viewType is kept so that bindItem and the voice handlers can tell the main order row
         * from the secondary one.
         */
        inner class OrderMessageViewHolder(itemView: View, val viewType: Int) : RecyclerView.ViewHolder(itemView), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
            private val titleView = itemView.findViewById<TextView>(R.id.title)
            private val hintView = itemView.findViewById<TextView>(R.id.hint)
            private val orderSwitch = itemView.findViewById<Switch>(R.id.zanim_notice_order_notification_switch)
            private val switchItemView = itemView.findViewById<View>(R.id.zanim_notice_switch_item)
            private val optionsGroup = itemView.findViewById<View>(R.id.zanim_notice_options_group)
            private val systemVoiceView = itemView.findViewById<CheckableLinearLayout>(R.id.zanim_notice_order_notification_system_voice)
            private val humanVoiceView = itemView.findViewById<CheckableLinearLayout>(R.id.zanim_notice_order_notification_human_voice)

            /**
             * The orderSwitch listener is detached while bindItem sets isChecked, so binding does
             * not call onCheckedChanged. The failure callback rebinds, which returns the
             * switch to item.isOpen.
             */
            init {
                hintView.setOnClickListener(this)
                switchItemView.setOnClickListener(this)
                orderSwitch.setOnCheckedChangeListener(this)
                systemVoiceView.setOnClickListener(this)
                humanVoiceView.setOnClickListener(this)
            }

            /**
             * Set by bindItem before any click can arrive, since handlers read it and lateinit
             * would throw if it were unset.
             */
            lateinit var item: SettingItem

            override fun onClick(v: View?) {
                val settingType = item.settingType
                if (v == switchItemView) {
                    // performClick toggles the switch, so the save and animation run in
                    // onCheckedChanged rather than being repeated here.
                    orderSwitch.performClick()
                } else if (v == hintView) {
                    // The dialog's button listener returns false and every other listener is null,
                    // so it only shows the text and closes.
                    YzMessageDialog.showDialogWithListeners(context as FragmentActivity,
                            "订单消息提醒",
                            "自定义角色不会收到订单消息提醒，仅以下四种角色可以收到：高级管理员、普通管理员、普通客服、网点管理员（仅当前网点订单消息）",
                            "知道了",
                            OnYzDialogButtonClickListener { _, _ -> false }, null, null, null, null, null)
                } else if (v == systemVoiceView) {
                    // The choice is shown before the save and reverted by the failure callback;
                    // item.sound changes only on success.
                    systemVoiceView.isChecked = true
                    humanVoiceView.isChecked = false
                    SoundUtil.playSystemAlert(context)
                    presenter.setSoundByType(context,
                            settingType,
                            true,
                            { item.sound = "default.mp3" },
                            {
                                systemVoiceView.isChecked = false
                                humanVoiceView.isChecked = true
                            },
                            "default.mp3")
                    // The main order row clears the order human-voice flag; any other order row
                    // clears the cashier flag.
                    if (viewType == mainOrderViewType) {
                        noticeSettings.setOrderHumanVoice(false)
                    } else {
                        noticeSettings.setCashierHumanVoice(false)
                    }
                    // Reconnecting lets the push layer pick up the changed local voice flags.
                    ZanPush.reconnectWithAdapter()
                } else if (v == humanVoiceView) {
                    // The connection is read before the rollout check; the fallback after the
                    // check compares against this value.
                    val connection = ZanPush.connection
                    val humanVoiceAction = {
                        systemVoiceView.isChecked = false
                        humanVoiceView.isChecked = true
                        presenter.setSoundByType(context,
                                settingType,
                                true,
                                { item.sound = "trade_human_voice.mp3" },
                                {
                                    systemVoiceView.isChecked = true
                                    humanVoiceView.isChecked = false
                                },
                                "trade_human_voice.mp3")
                    }
                    val adminId = AdminIdStore.adminId
                    // For example, "1234" is valid; null, "" and "7" are not, and they skip the
                    // rollout check.
                    val valid = adminId != null && adminId.isNotEmpty() && adminId.length >= 2
                    Log.i("ZanPush", "adminId: " + adminId + ", valid: " + valid)
                    // Gray rollout: the admin id's last two digits decide whether this ROM push is enabled
                    if (valid && (PlatformUtil.isMiui() || PlatformUtil.isHuawei())) {
                        try {
                            val config = IMConfigCenter.fetchConfig(IMConfigCenter.zanPushPackage,IMConfigCenter.zanPushGrayKey)
                            val hwGrayValue = config?.get("huawei")?.asInt ?: 0
                            val xmGrayValue = config?.get("xiaomi")?.asInt ?: 0
                            // 100 is the value used when the id does not parse as a Long, so only
                            // a rollout value of 100 or more can enable it in that case.
                            var adminIdIntValue  = 100
                            try {
                                // For example, id 123456 gives 56; a xiaomi value of 60 on a MIUI
                                // device passes (60 >= 56), while a value of 50 does not. With a
                                // missing key the value is 0, which passes only when the last two
                                // digits are 00.
                                adminIdIntValue  = (adminId!!.toLong() % 100).toInt()
                            } catch (e: NumberFormatException) {
                            }
                            Log.i("ZanPush", "huawei: " + hwGrayValue + ", xiaomi: " + xmGrayValue + ", adminIdIntValue: " + adminIdIntValue)
                            // The rollout value of the current platform must be at least the id's
                            // last two digits, and a device matches only its own key.
                            if ((PlatformUtil.isMiui() && xmGrayValue >= adminIdIntValue)
                                    || (PlatformUtil.isHuawei() && hwGrayValue >= adminIdIntValue)) {
                                Log.i("ZanPush", "use first connection")
                                // Huawei devices below EMUI 10 (isEmui() is false) fall through to the
                                // connection check below instead of switching to ROM push.
                                if (PlatformUtil.isHuawei() && !PlatformUtil.isEmui()) {
                                    Log.i("ZanPush", "emui < 10.0.0")
                                } else {
                                    Log.i("ZanPush", "human voice setting use rom push")
                                    ZanPush.reconnectWithAdapter()
                                    humanVoiceAction()
                                    AnalyticsAPI.get(context).eventKey("zanpush_voice_gray").desc("推送人声播报灰度").type("click").track()
                                    // Returning here skips the connection-based dialog below,
                                    // since the ROM push path already applied the human voice.
                                    return
                                }
                            }
                        } catch (e: Exception) {
                            // A failure while reading the config falls through to the normal
                            // connection check instead of aborting the choice.
                            e.printStackTrace()
                        }
                    }
                    // Vendor connections show NotificationForegroundDialog first and pass
                    // humanVoiceAction to it as its callback; the Getui connection applies the
                    // choice directly; any other connection leaves the choice unchanged.
                    if (connection == XiaomiPushConnection
                            || connection == HuaweiPushConnection
                            || connection == MeizuPushConnection
                            || connection == VivoPushConnection
                            || connection == OppoPushConnection) {
                        NotificationForegroundDialog.newInstance { humanVoiceAction() }
                                .show(fragmentManager, "NotificationForegroundDialog")
                    } else if (connection == GetuiPushConnection) {
                        humanVoiceAction()}
                }
            }

            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    // The group becomes visible when the fade-in starts and is removed only after
                    // the fade-out ends, so it does not vanish before fading; bindItem cancels
                    // these animations when it rebinds.
                    optionsGroup.animate().alpha(1f).withStartAction {
                        optionsGroup.visibility = View.VISIBLE
                    }
                } else {
                    optionsGroup.animate().alpha(0f).withEndAction {
                        optionsGroup.visibility = View.GONE
                    }
                }
                val settingType = item.settingType
                val id = item.id

                var map = mapOf<String, Any>("sourceType" to Analysis.sdkName,
                        "userid" to (AdminIdStore.adminId ?: "未知"),
                        "kdtid" to (AdminIdStore.kdtId ?: "未知"),
                        "noticeType" to item.settingType,
                        "noticeName" to item.title,
                        "isOpen" to if (isChecked) 1 else 0)
                this@NotificationSettingsFragment.imAnalysisTrack(eventId = Analysis.notificationSwitchClickEvent, params = map)

                // Failure calls bindItem with the unchanged item, which restores the switch and
                // options group from item.isOpen without firing this listener again.
                presenter.setNotificationByType(activity as AppCompatActivity,
                        settingType,
                        isChecked,
                        id,
                        { item.isOpen = isChecked },
                        { bindItem(item) })
            }

            fun bindItem(item: SettingItem) {
                this.item = item
                titleView.text = item.title
                // Detaching the listener keeps a rebind, including one after a failed save, from
                // triggering another save.
                orderSwitch.setOnCheckedChangeListener(null)
                orderSwitch.isChecked = item.isOpen
                orderSwitch.setOnCheckedChangeListener(this)
                val sound = item.sound
                // The running animation is cancelled first so that a pending end action from an
                // earlier fade-out cannot hide the group after this bind shows it.
                optionsGroup.animate().cancel()
                if (item.isOpen) {
                    optionsGroup.alpha = 1f
                    optionsGroup.visibility = View.VISIBLE
                } else {
                    optionsGroup.visibility = View.GONE
                }
                // Only "default.mp3" selects the system voice; any other value, null included,
                // shows the human voice as chosen.
                if (sound == "default.mp3") {
                    systemVoiceView.isChecked = true
                    humanVoiceView.isChecked = false
                } else {
                    systemVoiceView.isChecked = false
                    humanVoiceView.isChecked = true
                }
                if (viewType == mainOrderViewType) {
                    hintView.visibility = View.VISIBLE
                } else {
                    // The secondary row hides the hint and centres its title; the rule stays on
                    // this holder's layout params, which is consistent because a holder's viewType
                    // never changes.
                    hintView.visibility = View.GONE
                    (titleView.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_VERTICAL)
                }
            }
        }
    }

    /**
     * A data class whose equals and hashCode also compare the statusSetter lambda by reference;
     * isOpen and sound are mutable so the save callbacks can update them in place, and
     * toSettingItem always passes a null hint.
     */
    data class SettingItem(val settingType: Int,
                           val title: String,
                           var isOpen: Boolean,
                           val statusSetter: (Int, Boolean) -> Unit,
                           val isVoiceAlert: Int?,
                           var sound: String?,
                           val id: Long?,
                           val hint:String?)
}
