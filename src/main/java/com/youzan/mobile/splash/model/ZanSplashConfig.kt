package com.youzan.mobile.splash.model

import android.support.annotation.NonNull
import java.io.Serializable

/**
 * Serializable so it can be passed in a Bundle or Intent. The default duration of 2000 is 2
 * seconds. A layoutId of -1 means no layout was set.
 */
data class ZanSplashConfig(
    /**
     * 开屏布局 Layout Id
     */
    var layoutId: Int = -1,
    /**
     * 以 ms 为单位的开屏显示时长
     */
    var duration: Long = 2000,
    /**
     * App ClientId
     */
    @NonNull var clientId: String,

    /**
     * App Client Secret
     */
    @NonNull var clientSecret: String,

    /**
     * 配置中心 Key
     */
    @NonNull var configCenterKey: String
) : Serializable
