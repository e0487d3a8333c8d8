/*
 * On each call, returns the bug-collect config currently held by ZanIMManager.imConfig, which may
 * be null.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.config.IMBugCollectConfig

private object BugCollectConfigProvider : () -> IMBugCollectConfig? {
    override fun invoke() = ZanIMManager.imConfig.bugCollectConfig
}
