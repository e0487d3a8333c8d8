/*
 * Shows a full-width dialog anchored to the bottom of the screen, with a three-column grid of
 * share targets, and handles taps on that grid. The caller fills its state through bindChannels
 * (channel list, fan data and expiry mode), setShareInfo (the text) and fetchShortUrl (the link,
 * which arrives asynchronously). bindChannels must run before any grid tap, because the click
 * handler reads channelItems. The grid holds up to three customer-service channel entries followed
 * by three fixed actions, and slotOf turns a tapped cell back into a fixed slot from 0 to 5.
 * Channel slots open an IM conversation through the router, while slots 3–5 share to WeChat, share
 * to QQ or copy the short link.
 */
package com.dornevik.kdt.medium.module.couponShare

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import com.dornevik.kdt.core.utils.JsonUtils
import com.dornevik.kdt.core.utils.ToastUtils
import com.dornevik.kdt.medium.R
import com.dornevik.kdt.medium.biz.im.model.ChatSessionInfo
import com.dornevik.kdt.medium.biz.user.fans.FansInfo
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.utils.UrlUtils
import com.tencent.tauth.UiError
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.share.constant.ShareAppKey
import com.youzan.mobile.share.model.ShareCommonModel
import com.youzan.mobile.share.model.ZanShareModel
import com.youzan.mobile.share.ui.ShareAction
import com.youzan.mobile.zanim.remote.response.ChannelResponse
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.mobile.zui.CustomGridView
import com.youzan.ovulaovum.OnQQShareCallback
import com.youzan.ovulaovum.YZShareSDK
import com.youzan.ovulaovum.model.SharePlatform

class ShareFragment(private val activity: Activity) : Dialog(activity, R.style.ShareHunterDialogStyle),
    View.OnClickListener {

    /**
     * Inflated with no parent; init makes it the dialog's content.
     */
    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_share, null)
    /**
     * The same count is passed to both the adapter and the grid, so their column layouts agree.
     */
    private val columnCount = 3
    /**
     * Cells appear in this list's order, which bindChannels keeps in line with the slot order that
     * slotOf assumes.
     */
    private val shareModels: ArrayList<ShareShowModel> = ArrayList()
    private lateinit var channelItems: List<ChannelResponse.ChannelItem>
    private lateinit var cancelView: TextView
    private lateinit var platformGrid: CustomGridView
    private var fansInfo: FansInfo? = null
    /**
     * Stays null until the shortening callback fires, so a share or copy tap before then passes
     * null.
     */
    private var shortUrl: String? = null
    private var shareDesc: String? = null
    /**
     * A value of 1 opens the conversation marked as expired.
     */
    private var expireMode = 0

    init {
        setContentView(contentView)
        window!!.setWindowAnimations(R.style.AnimBottom)
        window!!.setGravity(Gravity.BOTTOM)
        // Width and height are set on the window attributes and assigned back, so the window
        // applies the full-width, content-height layout.
        val lp = window!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp

        cancelView = contentView.findViewById(R.id.tv_cancel) as TextView
        cancelView.setOnClickListener(this)
        platformGrid = contentView.findViewById(R.id.gallery_custom_platform_list_page_grid) as CustomGridView

        // Platform keys are registered each time a dialog is constructed, before any share action
        // can run.
        initShareSdk()

        platformGrid.setOnItemClickListener { parent, view, gridPosition, _ ->
            AutoTrackHelper.trackListView(parent, view, gridPosition)
            val position = slotOf(gridPosition)
            // Built on every tap, so it uses whatever shortUrl and shareDesc hold at that moment.
            val model = ShareCommonModel(ShopManager.getDisplayTeamName(), shareDesc, shortUrl, fansInfo?.avatar)
            // Slots 0–2 stand for the mmp, wechat and wsc channels. slotOf maps the tapped cell
            // to its slot, so missing channels do not shift the later entries.
            if (position == 0) {
                // Every item with a matching channel is passed on, and openConversation ignores
                // inactive items and items with no conversationId.
                channelItems?.forEach {
                    if (it.channel == "mmp") {
                        openConversation(it.isActive, it.conversationId)
                    }
                }
            } else if (position == 1) {
                channelItems?.forEach {
                    if (it.channel == "wechat") {
                        openConversation(it.isActive, it.conversationId)
                    }
                }
            } else if (position == 2) {
                channelItems?.forEach {
                    if (it.channel == "wsc") {
                        openConversation(it.isActive, it.conversationId)
                    }
                }
            } else if (position == 3) {
                // Slot 3 shares the web page to a WeChat session.
                ShareAction.getInstance().shareWebPageToWxSession(activity, ZanShareModel(model, "wechat"))

            } else if (position == 4) {
                // Slot 4 shares to QQ and reports completion, error or cancellation with a toast.
                ShareAction.getInstance()
                        .shareWebPageToQq(activity,
                                ZanShareModel(model, "qq"),
                                object : OnQQShareCallback {
                                    override fun onComplete(o: Any) {
                                        ToastUtils.showResToast(this@ShareFragment.activity, R.string.wsc_marketing_share_success)
                                    }

                                    override fun onError(uiError: UiError) {
                                        ToastUtils.showResToast(this@ShareFragment.activity, R.string.wsc_marketing_share_fail)
                                    }

                                    override fun onCancel() {
                                        ToastUtils.showResToast(this@ShareFragment.activity, R.string.wsc_marketing_share_cancel)
                                    }
                                })
            } else if (position == 5) {
                // Slot 5 copies the current shortUrl.
                ShareAction.getInstance()
                        .copyText(activity, shortUrl)
            }
        }
    }

    @AutoTrackInstrumented
    override fun onClick(v: View?) {
        AutoTrackHelper.trackViewOnClick(v)
        // Only the cancel view registers this listener, so any other view is ignored.
        if (v == cancelView) {
            dismiss()
        }
    }

    // Registers the WeChat and QQ app keys with the share SDK.
    fun initShareSdk() {
        // A platform whose key is empty is left out of the map, and only the keys that are present
        // get registered.
        val authApps = HashMap<SharePlatform, String>()
        if (!TextUtils.isEmpty(ShareAppKey.getWeChat())) {
            authApps[SharePlatform.WX_SESSION] = ShareAppKey.getWeChat()
            authApps[SharePlatform.WX_TIMELINE] = ShareAppKey.getWeChat()
        }

        if (!TextUtils.isEmpty(ShareAppKey.getQQ())) {
            authApps[SharePlatform.QQ] = ShareAppKey.getQQ()
            authApps[SharePlatform.QZONE] = ShareAppKey.getQQ()
        }
        YZShareSDK.INSTANCE.registerPlatforms(context, authApps)
    }

    fun getActivity(): Activity = activity

    /**
     * Maps a grid cell to a slot: cells below the number of present channel kinds map to those
     * kinds in mmp, wechat, wsc order, and later cells shift up to slots 3–5.
     */
    private fun slotOf(gridPosition: Int): Int {
        val slots = listOf("mmp", "wechat", "wsc")
        val present = slots.filter { slot -> channelItems.any { it.channel == slot } }
        // Example: mmp is absent and wechat and wsc are present, so present is [wechat, wsc]. Cell
        // 0 gives 1, cell 1 gives 2, cell 2 gives 2-2+3 = 3 (WeChat share) and cell 4 gives 5
        // (copy).
        return if (gridPosition < present.size) slots.indexOf(present[gridPosition]) else gridPosition - present.size + slots.size
    }

    /**
     * Navigates only for an active channel with a non-empty conversationId; otherwise it returns
     * without doing anything.
     */
    private fun openConversation(isActive: Boolean, conversationId: String?) {
        if (!isActive) {
            return
        }
        val info = ChatSessionInfo(fansInfo?.omnipotentId.toString(), fansInfo?.registerType.toString())
        info.nickname = fansInfo?.nickname
        info.avatar = fansInfo?.avatar
        info.conversationId = conversationId

        if (TextUtils.isEmpty(conversationId)) {
            return
        }
        // The conversation screen gets the fan data, the nickname as title, an expired flag set
        // from expireMode == 1, and shareDesc prefilled as the editable content.
        ZanURLRouter.from(context)
                .withAction("android.intent.action.VIEW")
                .putExtra("fansInfo", fansInfo)
                .putExtra("title", fansInfo?.nickname)
                .putExtra("conversationId", conversationId)
                .putExtra("expired", expireMode == 1)
                .putExtra("channel", "dkf")
                .putExtra("edit_content", shareDesc)
                .putExtra("quick_share_enable", false)
                .route("youzan://im/conversation")
                .navigate()
    }

    fun bindChannels(channel: String, json: String, expireMode: Int) {
        this.expireMode = expireMode
        // The channel string is parsed as a list of channel items and json as a single FansInfo.
        channelItems = JsonUtils.parseJsonString(channel, ChannelResponse.ChannelItem::class.java)
        this.fansInfo = JsonUtils.fromJson2(json, FansInfo::class.java)

        // An mmp entry always goes to index 0; recommended entries get a badge icon, and inactive
        // ones use a different icon.
        channelItems?.forEach {
            if (it.channel == "mmp") {
                if (it.isActive) {
                    if (it.recommend) {
                        shareModels.add(0, ShareShowModel(R.drawable.ic_wx_mini, "小程序客服", R.drawable.ic_share_recommend, it.isActive))
                    } else {
                        shareModels.add(0, ShareShowModel(R.drawable.ic_wx_mini, "小程序客服", it.isActive))
                    }
                } else {
                    shareModels.add(0, ShareShowModel(R.drawable.ic_wx_mini_no, "小程序客服", it.isActive))
                }
            }
        }

        channelItems?.forEach {
            if (it.channel == "wechat") {
                if (it.isActive) {
                    if (it.recommend) {
                        // Inserting at min(1, size) puts wechat after mmp when mmp exists and at
                        // the front when it does not. With wsc using min(2, size), the order stays
                        // mmp, wechat, wsc for any subset; for example, with only wsc present it
                        // goes in at min(2, 0) = 0.
                        shareModels.add(minOf(1, shareModels.size), ShareShowModel(R.drawable.icon_wx_public, "公众号", R.drawable.ic_share_recommend, it.isActive))
                    } else {
                        shareModels.add(minOf(1, shareModels.size), ShareShowModel(R.drawable.icon_wx_public, "公众号", it.isActive))
                    }
                } else {
                    shareModels.add(minOf(1, shareModels.size), ShareShowModel(R.drawable.icon_wx_public_no, "公众号", it.isActive))
                }
            }
        }

        channelItems?.forEach {
            if (it.channel == "wsc") {
                if (it.isActive) {
                    if (it.recommend) {
                        shareModels.add(minOf(2, shareModels.size), ShareShowModel(R.drawable.ic_wsc_im, "商城在线客服", R.drawable.ic_share_recommend, it.isActive))
                    } else {
                        shareModels.add(minOf(2, shareModels.size), ShareShowModel(R.drawable.ic_wsc_im, "商城在线客服", it.isActive))
                    }
                } else {
                    shareModels.add(minOf(2, shareModels.size), ShareShowModel(R.drawable.ic_wx_wsc_no, "商城在线客服", it.isActive))
                }
            }
        }

        // The fixed actions are appended after the channel entries, matching slots 3, 4 and 5 in
        // the click handler.
        shareModels.add(ShareShowModel(R.drawable.logo_wechat, "微信"))
        shareModels.add(ShareShowModel(R.drawable.logo_qq, "QQ好友"))
        shareModels.add(ShareShowModel(R.drawable.logo_copy, "复制链接"))

        // A new adapter is built on every bind, and it wraps the shared shareModels list.
        val adapter = CouponShareGridViewAdapter(activity, shareModels)
        adapter.setColumns(columnCount)
        platformGrid.setNumColumns(columnCount)
        platformGrid.setAdapter(adapter)
    }

    fun fetchShortUrl(wapUrl: String) {
        UrlUtils.shortenUrl(context, wapUrl, object : UrlUtils.UrlCallback {
            // Overwrites shortUrl whenever the request returns, whatever the state of the grid.
            override fun onRequested(shortUrl: String?) {
                this@ShareFragment.shortUrl = shortUrl
            }
        })
    }

    fun setShareInfo(name: String, formativeContext: String, url: String) {
        // Joins the three parts with no separator, so "A", "B" and "C" give "ABC"; the result is
        // both the share description and the prefilled chat text.
        shareDesc = name + formativeContext + url
    }

}
