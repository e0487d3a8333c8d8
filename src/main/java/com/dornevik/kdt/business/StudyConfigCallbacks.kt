/*
 * Supplies the study-center SDK with the login token, a share sheet and a preparation step.
 * Sharing builds a common model from the given fields and opens a share screen with WeChat,
 * Moments, QQ, Qzone, copy-link and Weibo targets. Preparing opens a fixed Weex page.
 */
package com.dornevik.kdt.business

import android.content.Context
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.module.weex.WSCWeexUtils
import com.youzan.mobile.share.model.ShareCommonModel
import com.youzan.mobile.share.util.ShareChain
import com.youzan.mobile.studycentersdk.config.StudyConfigData

class StudyConfigCallbacks : StudyConfigData {

    override fun isEnabled(): Boolean {
        // Defers to the interface's default implementation.
        return super.isEnabled()
    }

    /**
     * Yields an empty string when no token is stored.
     */
    override val accessToken: String
        get() = AccountsManager.getToken() ?: ""

    override fun shareStudyData(context: Context?, type: String, title: String?, desc: String?,
                                url: String?, imgUrl: String?, extras: Map<String, Any>?) {
        // Only the image URL falls back to an empty string; title, description and URL pass
        // through as given, null included.
        val commonModel = ShareCommonModel(title, desc, url, imgUrl ?: "")
        // Weibo receives the title as its text, separately from the common model.
        ShareChain.Builder()
                .setCommonModel(commonModel)
                .setWeiboText(title)
                .build(context).addWechat()
                .addWechatMoment()
                .addQq()
                .addQzone()
                .addCopyUrl()
                .addWeibo()
                .startShareActivity()
    }

    override fun prepare(context: Context?) {
        WSCWeexUtils.openWeexPage(context, "https://weex.example/mobile/ebiz-weex/app-search.html")
    }
}
