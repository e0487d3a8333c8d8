package com.dornevik.kdt.medium.im

import com.dornevik.kdt.core.base.BaseApplicationLike
import com.youzan.mobile.zanim.config.IMBugCollectConfig

/**
 * 注入bug管理逻辑
 */
class WSCIMBugCommitConfig : IMBugCollectConfig {
    override fun reportMessage(message: String?) {
        BaseApplicationLike.instance().postBuglyLog(message)
    }

    override fun reportException(throwable: Throwable?) {
        if (throwable == null) return
        BaseApplicationLike.instance().postBuglyLog(throwable.message)
    }

}
