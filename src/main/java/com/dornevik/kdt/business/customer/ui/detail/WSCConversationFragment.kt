/*
 * Chat conversation screen that adds "send coupon" and "send goods" buttons to the toolbox, opens
 * pickers through router URLs, and turns what they return into chat messages.
 * dispatchUserSelected2 records the selected user's id and type and saves a fans record.
 * onToolboxCreated copies conversationInfo into one FansInfo that both click handlers share. The
 * handlers start pickers with request codes 16 and 17, and onActivityResult branches on those same
 * codes. For goods, the message type is chosen from conversationInfo.userType through sendText.
 */
package com.dornevik.kdt.business.customer.ui.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup

import com.google.gson.Gson
import com.dornevik.kdt.business.customer.R
import com.dornevik.kdt.core.utils.ToastUtil2
import com.dornevik.kdt.medium.account.LoginSession
import com.dornevik.kdt.medium.biz.user.fans.FansInfo
import com.dornevik.kdt.medium.biz.user.fans.FansManager
import com.dornevik.kdt.medium.shop.ShopInfo
import com.youzan.mobile.zanim.frontend.conversation.ConversationFragment
import com.youzan.mobile.zanrouter.ZanURLRouter

import org.jetbrains.anko.bundleOf

class WSCConversationFragment : ConversationFragment() {

    /**
     * Holds the numeric id parsed from userId, or null when no number could be parsed.
     */
    private var fansId: Long? = null
    private var userId: String? = null
    private var userType: String = ""

    /**
     * Does nothing unless both strings are non-empty, so the fields keep their earlier values on
     * empty input.
     */
    override fun dispatchUserSelected2(userId: String, userType: String) {
        super.dispatchUserSelected2(userId, userType)
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userType)) {
            this.userType = userType
            this.userId = userId

            // keep only the numeric part in front of the underscore
            if (userId.contains("_")) {
                // For example, "123_wx" becomes "123", while "abc_1" becomes "abc", which the
                // parse below rejects. The "-1" default is never used because an underscore is
                // known to be present.
                this.userId = userId.substringBefore('_', "-1")
            }

            // If the id is still not numeric, fansId becomes null and nothing is saved.
            fansId = this.userId!!.toLongOrNull()

            // Saves only when the parse succeeded.
            fansId?.let { FansManager.save(context, FansInfo(it, userType)) }
        }
    }

    override fun onToolboxCreated(extraView: ViewGroup) {
        super.onToolboxCreated(extraView)

        val sendCouponView = layoutInflater.inflate(R.layout.layout_send_coupon, extraView, false)
        val sendGoodsView = layoutInflater.inflate(R.layout.layout_send_good, extraView, false)

        // The FansInfo is filled once, when the toolbox is created, and the listeners read this
        // copy, so later changes to conversationInfo do not reach them.
        val fansInfo = FansInfo()

        val conversationInfo = this.conversationInfo

        // A non-numeric userId makes toLong throw a NumberFormatException, which is caught, so
        // fansId keeps its FansInfo default.
        try {
            if (conversationInfo.userId != null && !TextUtils.isEmpty(conversationInfo.userId)) {
                fansInfo.fansId = conversationInfo.userId!!.toLong()
            }
        } catch (e: Exception) {
            //ignore this exception
        }

        fansInfo.registerType = conversationInfo.userType
        fansInfo.nickname = conversationInfo.nickname
        fansInfo.avatar = conversationInfo.avatar
        fansInfo.conversationId = conversationInfo.conversationId

        sendCouponView.setOnClickListener {
            // Shows a toast if the nickname, avatar or register type is missing. If they are all
            // present but conversationId is empty, the click does nothing.
            if (fansInfo.nickname == null || fansInfo.avatar == null || TextUtils.isEmpty(fansInfo.registerType)) {
                ToastUtil2.show(context, getString(R.string.not_found_fans_info))
            } else if (!TextUtils.isEmpty(fansInfo.conversationId)) {
                ZanURLRouter.from(context)
                        .withAction(Intent.ACTION_VIEW)
                        .putInt("pager_title_mode", 1)
                        .putParcelable(userInfoKey, fansInfo)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .url("wsc://marketing/coupon/list")
                        .requestCode(16)
                        .navigate()
            }
        }

        sendGoodsView.setOnClickListener {
            // Only the register type goes to the goods picker, and its result comes back with
            // request code 17.
            val urlParams = bundleOf("registerType" to fansInfo.registerType)
            ZanURLRouter.from(context)
                    .withAction(Intent.ACTION_VIEW)
                    .putExtras(urlParams)
                    .url("wsc://goods/onsale/select")
                    .requestCode(17)
                    .navigate()
        }

        extraView.addView(sendCouponView)
        extraView.addView(sendGoodsView)
    }

    /**
     * Extra key under which the FansInfo is handed to the coupon list.
     */
    val userInfoKey = "user_info"

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 16: coupon chosen, 17: goods chosen
        if (16 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                val msgType = data.getStringExtra("chat_type")
                if (TextUtils.isEmpty(msgType)) {
                    val chatContent: String = data.getStringExtra("chat_content")
                    val chatContentType = "text"
                    sendContent(chatContent, chatContentType)
                } else {
                    val chatContent : String = data.getStringExtra("chat_content")
                    sendContent(chatContent, msgType)
                }
            }
        } else if (requestCode == 17 && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                val title = data.getStringExtra("title")
                val cover_attachment_url = data.getStringExtra("cover_attachment_url")
                val url = data.getStringExtra("url")
                val price = data.getDoubleExtra("price", (0.0))
                val weAppId = data.getStringExtra("weAppId")
                val alias = data.getStringExtra("alias")

                // The card holds the picked goods' fields. Its desc and its path's price both use
                // price.toString(), so 12.5 gives "12.5".
                val card = HashMap<String, String>()
                card["title"] = title
                card["cover_attachment_url"] = cover_attachment_url
                card["desc"] = price.toString()
                card["link"] = url
                card["url"] = url
                card["cover"] = cover_attachment_url
                card["appId"] = weAppId

                // The shop's kdt id becomes the kdt_id value in the mini-program path.
                val miniProgramPath = ShopInfo.getKdtId().toString()
                card["path"] = buildGoodsDetailUrl(miniProgramPath, alias, price.toString())

                val newList = ArrayList<HashMap<String, String>>()
                newList.add(card)

                val conversationInfo = this.conversationInfo
                // Nothing is sent when userType is null or empty. Mini-program user types get
                // "miniprogrampage", "weixin" gets "news" wrapping a one-card list, and every
                // other type gets "card".
                if (!conversationInfo.userType.isNullOrEmpty()) {
                    if (sendText(conversationInfo.userType)) {
                        sendContent(Gson().toJson(card), "miniprogrampage")
                    } else {
                        when (conversationInfo.userType) {
                            "weixin" -> sendContent(Gson().toJson(newList), "news")
                            else -> sendContent(Gson().toJson(card), "card")
                        }
                    }
                }

            }
        } else if (229 == requestCode && 230 == resultCode) {
            // Request 229 with result 230 closes the hosting activity. activity!! throws if the
            // fragment is detached.
            activity!!.finish()
        }
    }

    /**
     * For example, ("55", "abc", "9.9") gives
     * "packages/goods/detail/index?kdt_id=55&alias=abc&price=9.9". The values are inserted as they
     * are, with no URL encoding.
     */
    fun buildGoodsDetailUrl(kdtId: String, alias: String, price: String) : String {
        return "packages/goods/detail/index?kdt_id=$kdtId&alias=$alias&price=$price"
    }

    /**
     * Returns true only for non-empty types starting with "mmp", "spotlight" or "yzWeapp". For
     * example, "mmp_1" is true and "weixin" is false.
     */
    fun sendText(userType: String?) : Boolean {
        return userType != null
                && !TextUtils.isEmpty(userType)
                && (userType.startsWith("mmp") || userType.startsWith("spotlight") || userType.startsWith("yzWeapp"))
    }

    companion object {

        @JvmStatic
        fun newInstance2(arguments: Bundle): WSCConversationFragment {
            val fragment = WSCConversationFragment()
            arguments.putString("senderAvatar", LoginSession.getAvatar())
            fragment.arguments = arguments
            return fragment
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
