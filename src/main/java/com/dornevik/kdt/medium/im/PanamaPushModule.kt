package com.dornevik.kdt.medium.im

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.dornevik.kdt.medium.module.weex.WSCWeexManager
import com.youzan.mobile.zanim.eventpush.IMEventPush

object PanamaPushModule {

    private val gson: Gson = Gson()

    @SuppressLint("CheckResult")
    fun register(application: Application) {
        IMEventPush.observeEvent("assist", "assistUnread").map {
            gson.fromJson<PanamaUnread>(it,
                    object : TypeToken<PanamaUnread>() {}.getType())
        }.subscribe({
            Log.i("Mercury", "get unread: ${it.unread}")
            WSCWeexManager.broadcastGlobalEvent(
                    application,
                    "serviceCenterAutoRefresh",
                    hashMapOf<String, Any>("managerImCount" to it.unread)
            )
        }) {
            Log.e("Mercury", "registerByType get error")
            it.printStackTrace()
        }

    }

    internal data class PanamaUnread(
            @SerializedName("unread")
            val unread: Int
    )

}
