/*
 * Loads and changes notification settings through a lazily created remote API, and exposes the
 * combined setting list and any load error as LiveData. fetchSettingList runs four requests one
 * after another and keeps each result in a local variable. It then builds one list: the last
 * request's items first, then a built-in study item, the other settings and the education
 * settings. Each update method sends one request and reports back through the caller's success and
 * error callbacks instead of LiveData. replaceFirstItem edits the loaded list locally.
 */
package com.youzan.mobile.notice.frontend.setting

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.ext.subscribeSafely
import com.youzan.mobile.zanim.state.AdminIdStore

class NotificationSettingsPresenter : ViewModel() {
    val settingListLive = MutableLiveData<List<NotificationSettingsResponse.Item>>()
    val errorLive = MutableLiveData<Throwable>()

    /**
     * The service is created on first access of settingsApi and reused by every later call.
     */
    private val settingsApiDelegate = lazy {
        CarmenServiceFactory.createService(NotificationSettingsAPI::class.java)
    }

    private val settingsApi
        get() = settingsApiDelegate.value

    fun fetchSettingList(context: Context) {
        // The map steps below only fill these captured variables and pass nothing downstream. A
        // variable left null is skipped when the final list is assembled.
        var educationSettings: MutableList<NotificationSettingsResponse.Item>? = null
        var recentContacts1v1Settings: NotificationSettingsResponse.Item? = null
        var otherSettings: List<NotificationSettingsResponse.Item>? = null

        settingsApi.getEducationSettings().compose(RemoteTransformer(context)).map {
            educationSettings = it.response.toMutableList()
        }.flatMap {
            settingsApi.getStudySetting().compose(RemoteTransformer(context))
        }.map {
            // Turns the study setting into a list item tagged with sentinelValue so it stands
            // apart from server notice types. needPush true gives isOpen 1, otherwise 0.
            recentContacts1v1Settings = NotificationSettingsResponse.Item(
                    isOpen = if (it.response["needPush"].asBoolean) 1 else 0,
                    noticeType = sentinelValue, noticeTypeName = "服务号更新提醒", isVoiceAlert = 0)
        }.flatMap {
            settingsApi.getOtherSettings().compose(RemoteTransformer(context))
        }.map {
            // An empty response leaves otherSettings null, so the merge adds nothing for it.
            if (it.response.isNotEmpty()) {
                otherSettings = it.response
            } else {
                emptyList<NotificationSettingsResponse.Item>()
            }
        }.flatMap {
            // These items lead the merged list. For example, server items [a, b], study item s,
            // others [o] and education [e] give [a, b, s, o, e].
            settingsApi.getSettings().compose(RemoteTransformer(context))

        }.map { list ->
            list.response.toMutableList().also { mutableList ->
                recentContacts1v1Settings?.let { mutableList.add((it)) }
                otherSettings?.let { mutableList.addAll(it) }
                educationSettings?.let { mutableList.addAll(it) }
            }
        }.subscribeSafely({
            settingListLive.postValue(it)
        }, {
            errorLive.postValue(it)
        })
    }

    fun updateStudySetting(context: Context, isEnabled: Boolean, successAction: () -> Unit, errorAction: (Throwable) -> Unit) {
        settingsApi.updateStudySetting(isEnabled).compose(RemoteTransformer(context)).subscribeSafely({
            successAction.invoke()
        }, { errorAction.invoke(it) })
    }

    fun updateApprovalSetting(context: Context, isEnabled: Boolean, recentContactInterface: Int, successAction: () -> Unit, errorAction: (Throwable) -> Unit) {
        val onOff = if (isEnabled) 1 else 0
        // A missing or non-numeric kdtId falls back to store id 0.
        val currentKdtId = AdminIdStore.kdtId?.toLongOrNull() ?: 0L
        val userId = ZanIMManager.imConfig.userConfig.userId
        // value is always sent as "1", and the caller's interface number is sent as a string.
        settingsApi.updateApprovalSetting(onOff = onOff, storeId = currentKdtId, userId = userId, value = "1", currentUserInterface = recentContactInterface.toString())
                .compose(RemoteTransformer(context))
                .subscribeSafely({
                    successAction.invoke()
                }, { errorAction.invoke(it) })
    }

    /**
     * 更新对应类型的通知设置
     */
    fun setNotificationByType(
            context: Context,
            type: Int,
            isEnabled: Boolean,
            cooperatorId: Long?,
            successAction: () -> Unit,
            errorAction: (Throwable) -> Unit) {

        val onOff = if (isEnabled) 1 else 0
        // The switch state goes to the API as 1 or 0, and cooperatorId is passed through even when
        // null.
        val result = settingsApi.updateSetting(type, onOff, cooperatorId).compose(RemoteTransformer(context))
        result.subscribeSafely({
            successAction.invoke()
        }, { errorAction.invoke(it) })
    }

    fun updateEducationSetting(context: Context, serviceStatus: Int, instanceId: Int, successAction: () -> Unit, errorAction: (Throwable) -> Unit) {
        settingsApi.updateEducationSetting(serviceStatus, instanceId).compose(RemoteTransformer(context)).subscribeSafely({ successAction.invoke() }, { errorAction.invoke(it) })
    }

    fun setSoundByType(context: Context, type: Int, isEnabled: Boolean, successAction: () -> Unit, errorAction: (Throwable) -> Unit, value: String?) {
        val onOff = if (isEnabled) 1 else 0
        // The sound value is forwarded unchanged, including null.
        val result = settingsApi.updateVoiceSetting(type = type, onOff = onOff, value = value).compose(RemoteTransformer(context))
        result.subscribeSafely({ successAction.invoke() }, { errorAction.invoke(it) })
    }

    /**
     * Requires settingListLive to already hold a non-empty list, or the !! or removeAt throws.
     * Publishes a new list whose first item is a copy with the given switch, voice and sound
     * values.
     */
    fun replaceFirstItem(open: Int, voiceAlert: Int, sound: String) {
        val originList = this.settingListLive.value!!
        val result = originList.toMutableList()
        result.removeAt(0)
        result.add(0, this.settingListLive.value!![0].copy(
                isOpen = open,
                isVoiceAlert = voiceAlert,
                sound = sound))
        this.settingListLive.postValue(result)
    }

    companion object {
        /**
         * Marks the built-in study item as its noticeType, so it can be told apart from setting
         * types returned by the server.
         */
        val sentinelValue = -10000
    }
}
