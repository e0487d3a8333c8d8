/*
 * Wraps another PushPlatformAdapter and decides which push connection to open, passing timing and
 * foreground questions straight to the wrapped adapter. On construction it fetches the user's
 * notification settings from the server and caches them in NotificationSettings. isVoiceGray reads
 * that cache to tell whether human-voice alerts are on. getDefaultConnection combines that answer
 * with a remotely fetched gray value and the device brand to choose between the wrapped adapter's
 * default and GetuiPushConnection, which is also the only fallback.
 */
package com.youzan.mobile.notice.backend

import android.content.Context
import android.util.Log
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.notice.NotificationSettings
import com.youzan.mobile.notice.frontend.setting.NotificationSettingsAPI
import com.youzan.mobile.push.PushPlatformAdapter
import com.youzan.mobile.push.ZanPush
import com.youzan.mobile.push.ZanPushForegroundConfiguration
import com.youzan.mobile.push.connection.GetuiPushConnection
import com.youzan.mobile.push.connection.PushConnection
import com.youzan.mobile.push.util.PlatformUtil
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.configcenter.IMConfigCenter
import com.youzan.mobile.zanim.ext.subscribeSafely

class CustomPushPlatformAdapter(
        private val context: Context,
        val adapter: PushPlatformAdapter
) : PushPlatformAdapter {
    /**
     * Stays null while no user is logged in, which makes every isVoiceGray check read false.
     */
    private var settings: NotificationSettings? = null
    private val settingsApi by lazy {
        CarmenServiceFactory.createService(NotificationSettingsAPI::class.java)
    }
    /**
     * Notice type codes from the server response that carry a sound choice.
     */
    private val tradeVoiceType = 10
    private val cashierVoiceType = 15

    init {
        getUserSettings()
    }

    fun getUserSettings() {
        // When no account is logged in, nothing is fetched and settings is not created. The
        // request is asynchronous, so the cache may still hold older values when a connection is
        // chosen.
        if (ZanAccount.services().accountStore().isLogin) {
            settings = NotificationSettings(context)
            settingsApi.getSettings()
                    .compose(RemoteTransformer(context))
                    .subscribeSafely {
                        var needTrigger = false
                        it?.apply {
                            response.forEach {
                                settings?.setNoticeEnabled(it.noticeType.toString(), it.isOpen)
                                when (it.noticeType) {
                                    tradeVoiceType -> {
                                        val isNewHumanVoice = it.sound == "trade_human_voice.mp3"
                                        // A change is detected by comparing with the stored flag
                                        // before overwriting it. For example, a stored false with
                                        // a sound equal to the human-voice file marks a change.
                                        if (settings?.isOrderHumanVoice() != isNewHumanVoice) {
                                            needTrigger = true
                                        }
                                        settings?.setOrderHumanVoice(isNewHumanVoice)
                                    }
                                    cashierVoiceType -> {
                                        val isNewHumanVoice = it.sound == "cashier_human_voice.mp3"
                                        if (settings?.isCashierHumanVoice() != isNewHumanVoice) {
                                            needTrigger = true
                                        }
                                        settings?.setCashierHumanVoice(isNewHumanVoice)
                                    }
                                }
                            }
                        }
                        // The push restart is requested at most once per response, after all items
                        // are stored, and only if a voice flag changed.
                        if (needTrigger) {
                            ZanPush.triggerRebootPush()
                        }
                    }
        }
    }

    /**
     * 交易或收银通知开启且使用人声播报时返回 true
     */
    fun isVoiceGray(): Boolean {
        // Example: trade open with human voice and cashier closed gives true; both open with
        // neither using human voice gives false.
        val isTradeOpen = settings?.isNoticeEnabled(tradeVoiceType.toString()) ?: false
        val isCashierOpen = settings?.isNoticeEnabled(cashierVoiceType.toString()) ?: false
        val isTradeHumVoice = settings?.isOrderHumanVoice() ?: false
        val isCashierHumVoice = settings?.isCashierHumanVoice() ?: false
        if (!isTradeOpen && !isCashierOpen) {
            return false
        }
        return (isTradeOpen && isTradeHumVoice) || (isCashierOpen && isCashierHumVoice)
    }

    override fun getDefaultConnection(context: Context): PushConnection {
        // Evaluated only when invoked. It yields GetuiPushConnection while human voice is on, and
        // otherwise the wrapped adapter's default.
        val action = {if(isVoiceGray()) GetuiPushConnection else adapter.getDefaultConnection(context)}
        PushGrayManager.apply {
            val adminId = ZanIMManager.imConfig.userConfig.deviceId
            // Only ids of two or more characters qualify, and the null check here lets the later
            // !! hold.
            val adminIdIsValid = adminId != null && adminId.isNotEmpty() && adminId.length >= 2
            Log.i("ZanPush", "adminId: $adminId, valid: $adminIdIsValid")
            if (adminIdIsValid && (PlatformUtil.isMiui() || PlatformUtil.isHuawei())) {
                try {
                    val config = IMConfigCenter.fetchConfig(
                            IMConfigCenter.zanPushPackage,
                            IMConfigCenter.zanPushGrayKey
                    )
                    val huaWeiGray = config?.get("huawei")?.asInt ?: 0
                    val miPushGray = config?.get("xiaomi")?.asInt ?: 0
                    var adminIdIntValue = 100
                    try {
                        // The last two decimal digits of the id pick its bucket, so "123457" gives
                        // 57. A non-numeric id keeps 100 and passes only with a gray value of 100
                        // or more.
                        adminIdIntValue = (adminId!!.toLong() % 100).toInt()
                    } catch (e: NumberFormatException) {
                    }
                    Log.i("ZanPush", "huawei: ${huaWeiGray}, xiaomi: $miPushGray, adminIdIntValue: $adminIdIntValue")

                    // A device is in the gray when its brand's value is at least its bucket; for
                    // example, xiaomi 60 admits bucket 57. A missing key counts as 0, which still
                    // admits bucket 0.
                    if (PlatformUtil.isMiui() && miPushGray >= adminIdIntValue
                            ||
                            PlatformUtil.isHuawei() && huaWeiGray >= adminIdIntValue) {
                        Log.i("ZanPush", "use first connection")
                        /**
                         *  如果是华为手机，并且在人声播报灰度中 则改为个推
                         */
                        if (PlatformUtil.isHuawei() && isVoiceGray() && PlatformUtil.isEmui()) {
                            return action()
                        }
                        /**
                         * 灰度量化统计
                         */
                        AnalyticsAPI.with(context)
                                .buildEvent("zanpush_voice_gray")
                                .description("推送人声播报灰度").type("click").commit()
                        return adapter.getDefaultConnection(context)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return action()
    }

    override fun getFallbackConnection(context: Context, firstConnection: PushConnection): PushConnection {
        // Always GetuiPushConnection, whatever the first connection was.
        return GetuiPushConnection
    }

    override fun getHeartbeatInterval(context: Context): Long {
        return adapter.getHeartbeatInterval(context)
    }

    override fun getConnectionInterval(context: Context, connection: PushConnection): Long {
        return adapter.getConnectionInterval(context, connection)
    }

    override fun createForegroundConfiguration(context: Context): ZanPushForegroundConfiguration {
        return adapter.createForegroundConfiguration(context)
    }

    override fun isForegroundRequired(context: Context, connection: PushConnection): Boolean {
        return adapter.isForegroundRequired(context, connection)
    }

    override fun getRetryInterval(context: Context, connection: PushConnection): Long {
        return adapter.getRetryInterval(context, connection)
    }
}
