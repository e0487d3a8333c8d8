/*
 * Builds the share sheet for a group purchase. A static entry point registers share platform keys
 * once and decides whether mini program options appear. It then shows a ListShareDialog that
 * carries the DTO and that flag in its arguments. The dialog reads them back in onCreate and fills
 * its container with rows of share icons. Each icon either opens the share code activity, passes a
 * ShareCommonModel to ShareAction for WeChat, or shortens the share URL and copies it. The
 * companion fields are process-wide and cache the registration and, after a successful lookup, the
 * mini program decision.
 */
package com.youzan.mobile.group_purchase.ui.share

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.widget.LinearLayout
import com.youzan.mobile.group_purchase.GroupPurchaseSDK
import com.youzan.mobile.group_purchase.R
import com.youzan.mobile.group_purchase.remote.response.GroupPurchaseDTO
import com.youzan.mobile.group_purchase.remote.task.GroupPurchaseTask
import com.youzan.mobile.group_purchase.ui.share.ShareIconItemView.ShareIcon
import com.youzan.mobile.share.constant.ShareAppKey
import com.youzan.mobile.share.model.ShareCommonModel
import com.youzan.mobile.share.model.ZanShareModel
import com.youzan.mobile.share.remote.ShortUrls
import com.youzan.mobile.share.ui.ShareAction
import com.youzan.mobile.share.util.ToastUtil
import com.youzan.ovulaovum.YZShareSDK
import com.youzan.ovulaovum.model.SharePlatform
import kotlin.jvm.JvmStatic

class GroupPurchaseShare {
    class ListShareDialog : GroupPurchaseShareDialog() {
        private var groupPurchase: GroupPurchaseDTO? = null
        /**
         * Defaults to false, and onCreate overwrites it from the arguments, so a dialog created
         * without newInstance shows no mini program options.
         */
        private var showMiniProgram = false

        companion object {
            /**
             * Values go into the arguments bundle under "data" and "isShowMiniProgram", and
             * onCreate reads them back by the same keys, so a key change must be made in both
             * places.
             */
            fun newInstance(dto: GroupPurchaseDTO?, showMiniProgram: Boolean): ListShareDialog {
                val dialog = ListShareDialog()
                val bundle = Bundle().apply {
                    putParcelable("data", dto)
                    putBoolean("isShowMiniProgram", showMiniProgram)
                }
                dialog.arguments = bundle
                return dialog
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A missing arguments bundle leaves groupPurchase null, and then the WeChat and copy
            // actions do nothing.
            groupPurchase = arguments?.getParcelable("data")
            showMiniProgram = arguments?.getBoolean("isShowMiniProgram") ?: false
        }


        /**
         * The mini program layout is used only when a provider exists, it reports mini program
         * enabled and the caller passed true. If any one of these fails, for example a null
         * provider, the four-icon layout is used.
         */
        override fun populateContainer(shareLayout: LinearLayout) {

            val platformProvider = GroupPurchaseSDK.provider

            if (platformProvider == null || !platformProvider.isMiniProgramEnabled() || !showMiniProgram){
                shareWithoutMiniProgram(shareLayout)
            } else {
                shareWithMiniProgram(shareLayout)
            }

        }

        /**
         * Builds two share groups, the first with three icons and the second with two, calling
         * createShareGroup without the count the other layout passes. Nothing is added if context
         * is null.
         */
        private fun shareWithMiniProgram(shareLayout: LinearLayout) {
            context?.let { ctx ->
                createShareGroup(ctx).apply {
                    addShareIcon(this, ShareIcon("二维码", R.drawable.logo_qrcode)) {
                        openShareCodePage("qrcode")
                    }
                    addShareIcon(this, ShareIcon("小程序码", R.drawable.logo_miniprogram)) {
                        openShareCodePage("wechat_timeline")
                    }
                    addShareIcon(this, ShareIcon("微信", R.drawable.logo_wechat)) {
                        // this.context is the share group view's context here, not the fragment's,
                        // and shareToWeChat only shares when it is an Activity.
                        shareToWeChat(this.context, groupPurchase)
                    }
                    shareLayout.addView(this)
                }
                createShareGroup(ctx).apply {
                    addShareIcon(this, ShareIcon("朋友圈", R.drawable.logo_wechatmoments)) {
                        shareToWeChatMoments(ctx, groupPurchase)
                    }
                    addShareIcon(this, ShareIcon("复制接龙", R.drawable.logo_copy)) {
                        // Copying needs a DTO, and with none the tap does nothing. A DTO whose
                        // shareH5Url is null reaches shortenAndCopy and shows its failure toast.
                        groupPurchase?.also {
                            shortenAndCopy(ctx, it.shareH5Url)
                        }
                    }
                    shareLayout.addView(this)
                }
            }
        }

        private fun shareWithoutMiniProgram(shareLayout: LinearLayout) {
            context?.let { ctx ->
                createShareGroup(ctx, 4).apply {
                    addShareIcon(this, ShareIcon("二维码", R.drawable.logo_qrcode)) {
                        openShareCodePage("qrcode")
                    }
                    addShareIcon(this, ShareIcon("微信", R.drawable.logo_wechat)) {
                        shareToWeChat(ctx, groupPurchase)
                    }
                    addShareIcon(this, ShareIcon("朋友圈", R.drawable.logo_wechatmoments)) {
                        shareToWeChatMoments(ctx, groupPurchase)
                    }
                    addShareIcon(this, ShareIcon("复制接龙", R.drawable.logo_copy)) {
                        groupPurchase?.also {
                            shortenAndCopy(ctx, it.shareH5Url)
                        }
                    }
                    shareLayout.addView(this)
                }
            }
        }

        /**
         * Puts the share type ("qrcode" or "wechat_timeline" from the callers) and alias extras
         * into a bundle, then starts GroupPurchaseShareCodeActivity from this fragment.
         */
        private fun openShareCodePage(shareType: String?) {
            Bundle().apply {
                putString("share_type", shareType)
                putString("alias", groupPurchase?.alias)
                putString("alias", groupPurchase?.rootActivityAlias)
            }.also {
                startActivity(Intent(context, GroupPurchaseShareCodeActivity::class.java).putExtras(it))
            }
        }


        /**
         * Null data returns silently. A non-Activity context builds the model but shares nothing.
         * Any exception from building or sharing becomes a retry toast instead of a crash.
         */
        private fun shareToWeChatMoments(context: Context, data: GroupPurchaseDTO?) {
            try {
                data ?: return
                ZanShareModel(buildShareModel(data), "wechat_moment").also {
                    if (context is Activity) ShareAction.getInstance().shareWeChatMoments(context, it)
                }
            } catch (e: Exception) {
                ToastUtil.showToast(context, "分享失败，请重试")
            }
        }

        private fun shareToWeChat(context: Context, data: GroupPurchaseDTO?) {
            try {
                data ?: return
                ZanShareModel(buildShareModel(data), "wechat").also {
                    if (context is Activity) ShareAction.getInstance().shareWeChat(context, it)
                }
            } catch (e: Exception) {
                ToastUtil.showToast(context, "分享失败，请重试")
            }
        }

        /**
         * Replaces the whole primary clip with a plain-text clip labelled wscGroupPurchase, then
         * always confirms with a toast.
         */
        private fun copyTextToClipboard(context: Context, s: String?) {
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).apply {
                primaryClip = ClipData.newPlainText("wscGroupPurchase", s)
            }
            ToastUtil.showToast(context, "成功复制到剪贴板")
        }

        private fun buildShareModel(data: GroupPurchaseDTO): ShareCommonModel {
            // first item's picture, falling back to the shop avatar
            val imageUrl = data.items?.let {
                // Only the first entry is tried. A null list, an empty list or a null first entry
                // falls back to the shop avatar, and if that is null too the image URL becomes "".
                // For example, items = [null, item] gives the avatar, not item's picture.
                if (it.isNotEmpty()) it[0]?.picUrl else null
            } ?: GroupPurchaseSDK.provider?.getShopAvatar()
            return ShareCommonModel(
                    data.title,
                    "这个接龙不错，快来和我一起参与吧",
                    data.shareH5Url,
                    imageUrl ?: ""
            )
        }

        /**
         * Prefers a short link. A null or empty short URL and a failed call both copy the original
         * url, so a non-null url always yields a copied link. A null context or url goes straight
         * to the failure toast.
         */
        private fun shortenAndCopy(context: Context?, url: String?) {
            if (context != null && url != null) {
                ShortUrls.shortenUrl(context, url, object : ShortUrls.UrlShortCallback {
                    override fun onSuccess(shorUrl: String?) {
                        if (shorUrl.isNullOrEmpty()) {
                            copyTextToClipboard(context, url)
                        } else {
                            copyTextToClipboard(context, shorUrl)
                        }

                    }

                    override fun onFailure() {
                        copyTextToClipboard(context, url)
                    }
                })
            } else {
                ToastUtil.showToast(context, "复制活动地址失败，请重试")
            }
        }
    }


    companion object {
        /**
         * Null means not yet decided. Both fields live in the companion, so they outlive any
         * single dialog.
         */
        private var sdkRegistered: Boolean? = null
        private var showMiniProgram: Boolean? = null

        /**
         * Builds a platform-to-key map from ShareAppKey and skips platforms whose key is empty.
         * The WeChat key serves both session and timeline, and the QQ key serves both QQ and
         * Qzone. The resulting map is registered even if it is empty.
         */
        private fun registerPlatformKeys(context: Context) {
            val wxPlatformKeys = HashMap<SharePlatform, String>()
            if (!TextUtils.isEmpty(ShareAppKey.getWeChat())) {
                wxPlatformKeys[SharePlatform.WX_SESSION] = ShareAppKey.getWeChat()
                wxPlatformKeys[SharePlatform.WX_TIMELINE] = ShareAppKey.getWeChat()
            }
            if (!TextUtils.isEmpty(ShareAppKey.getWeiBo())) {
                wxPlatformKeys[SharePlatform.WEIBO] = ShareAppKey.getWeiBo()
            }
            if (!TextUtils.isEmpty(ShareAppKey.getQQ())) {
                wxPlatformKeys[SharePlatform.QQ] = ShareAppKey.getQQ()
                wxPlatformKeys[SharePlatform.QZONE] = ShareAppKey.getQQ()
            }
            YZShareSDK.INSTANCE.registerPlatforms(context, wxPlatformKeys)
        }

        @JvmStatic
        fun showShareActionSheet(activity: AppCompatActivity?, data: GroupPurchaseDTO?) {
            activity ?: return
            data ?: return
            // Registration runs on the first call that passes the null checks. The flag is set
            // only after registerPlatformKeys returns, so an exception there leaves it unset and a
            // later call retries.
            if (sdkRegistered != true) {
                registerPlatformKeys(activity)
                sdkRegistered = true
            }
            // The server is asked at most until one lookup succeeds. A success caches the result
            // and shows the dialog from the callback, then returns early so no second dialog
            // appears. An error shows the dialog without mini program and leaves the cache null,
            // so the next call asks again. With no provider, or mini program disabled, control
            // falls through with null.
            if (showMiniProgram == null) {
                GroupPurchaseSDK.provider?.also { platformProvider ->
                    if (platformProvider.isMiniProgramEnabled()) {
                        GroupPurchaseTask().getShopBindMiniProgramStatus(activity).subscribe(
                                {
                                    showMiniProgram = it
                                    ListShareDialog.newInstance(data, it).show(activity.supportFragmentManager, "GroupPurchaseListShare")
                                },
                                {
                                    ListShareDialog.newInstance(data, false).show(activity.supportFragmentManager, "GroupPurchaseListShare")
                                }
                        )
                        return
                    }
                }
            }
            // Reached when a value is already cached or no lookup was made; a null value is
            // treated as false.
            ListShareDialog.newInstance(data, showMiniProgram ?: false).show(activity.supportFragmentManager, "GroupPurchaseListShare")
        }

    }
}
