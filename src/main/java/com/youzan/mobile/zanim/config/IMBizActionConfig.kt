/*
 * Hooks the host supplies to launch business actions, optionally with an extra string, or to open
 * a page by URL.
 */
package com.youzan.mobile.zanim.config

import android.content.Context

/**
 * 一些业务能力配置
 */
interface IMBizActionConfig {
    fun launchBizAction(context: Context, action: String)
    fun launchBizActionWithExtra(context: Context, action: String, extra: String)
    fun openBizPage(context: Context, url: String)
}
