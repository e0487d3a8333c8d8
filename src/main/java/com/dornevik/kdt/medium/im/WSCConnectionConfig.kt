package com.dornevik.kdt.medium.im

import com.dornevik.kdt.medium.utils.PrefUtils
import com.youzan.mobile.remote.ZanRemote
import com.youzan.mobile.zanim.config.IMConnectionConfig

import okhttp3.OkHttpClient

class WSCConnectionConfig : IMConnectionConfig {
    override fun getServerUrl(): String? {
        return PrefUtils.getDefault().getStringOrEmpty("LubanBoxIP").let {
            if (it.isNullOrEmpty()) "im-app.example" else it
        }
    }

    override fun getHttpClient(): OkHttpClient {
        return ZanRemote.getHttpClient()
    }

    override fun getConnectionMode(): Int {
        return 7079
    }
}
