/*
 * Builds the extra tools for a conversation screen's toolbox from the host fragment's conversation
 * info. customToolBoxes copies that info into one FansInfo, and both tool actions capture it and
 * read it when tapped. The current user's permission then decides which tools are returned.
 */
package com.dornevik.kdt.business.customer.ui.detail

import android.content.Intent
import android.text.TextUtils

import com.dornevik.kdt.business.customer.R
import com.dornevik.kdt.core.utils.ToastUtils
import com.dornevik.kdt.medium.biz.user.fans.FansInfo
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.youzan.mobile.zanim.frontend.conversation.toolbox.IToolBoxProvider
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBox
import com.youzan.mobile.zanrouter.ZanURLRouter

import org.jetbrains.anko.bundleOf

class WSCToolBoxProvider(val host: WSCConversationFragment) : IToolBoxProvider {
    val tag = "user_info"
    override fun customToolBoxes(): List<ToolBox> {
        val fansInfo = FansInfo()
        val ctx = host.conversationInfo
        try {
            if (!TextUtils.isEmpty(ctx.fansId)) {
                // toLong throws on a non-numeric id, and the catch below then leaves fansId at
                // whatever FansInfo defaults to.
                fansInfo.fansId = ctx.fansId!!.toLong()
            }
        } catch (e: Exception) {
            // a fans id that cannot be parsed is left unset
        }
        fansInfo.registerType = ctx.registerType
        fansInfo.nickname = ctx.nickname
        fansInfo.avatar = ctx.avatar
        fansInfo.conversationId = ctx.conversationId

        // The coupon list opens only when nickname and avatar are non-null and registerType and
        // conversationId are non-empty. Missing profile fields show a toast, while an empty
        // conversationId alone leads to no action.
        val couponToolBox = ToolBox(host.getString(R.string.zanim_coupons),
                R.drawable.zim_more_coupons, action = { view, context ->
            if (fansInfo.nickname != null && fansInfo.avatar != null && !TextUtils.isEmpty(fansInfo.registerType)) {
                if (!TextUtils.isEmpty(fansInfo.conversationId)) {
                    // REORDER_TO_FRONT brings an existing instance of the target activity forward
                    // instead of stacking a new one.
                    ZanURLRouter.from(host.context)
                            .action(Intent.ACTION_VIEW)
                            .putExtra("coupon_mode", 1)
                            .putExtra(tag, fansInfo)
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .url("wsc://marketing/coupon/list")
                            .requestCode(16).navigate()
                }
            } else {
                ToastUtils.show(host.context, host.getString(R.string.not_found_fans_info))
            }
        })

        // The recommend action uses only registerType from the fan data, and it passes that value
        // without any check.
        val recommendToolBox = ToolBox(host.getString(R.string.zanim_good_recommend),
                R.drawable.ic_good_recommend, action = { view, context ->
            val params = bundleOf(Pair("registerType", fansInfo.registerType))
            ZanURLRouter.from(host.context).action(Intent.ACTION_VIEW).putExtras(params)
                    .url("wsc://goods/onsale/select").requestCode(17).navigate()
        })
        val permission = UserPermissionManage.getUserPermissionManage()
        // A restricted user gets only the recommend tool; every other user gets coupons first,
        // then recommend.
        return if (permission.isRestricted()) {
            listOf(recommendToolBox)
        } else {
            listOf(couponToolBox, recommendToolBox)
        }
    }
}
