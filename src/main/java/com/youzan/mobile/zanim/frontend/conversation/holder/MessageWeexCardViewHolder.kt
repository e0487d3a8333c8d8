/*
 * Binds a chat message to a row whose body is a Weex card, loading the sender avatar and then
 * rendering the card. The card's height, width and corner radius are requested from a JavaScript
 * function, and the card is resized on the UI thread. The card is then rendered from a URL chosen
 * by message type, with JSON data built from the message's CONTENT_DATA. Any exception raised
 * during rendering is logged and not rethrown, so the avatar binding still stands.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.eclipsesource.v8.V8Object
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.js.IMJsManager
import com.youzan.mobile.zanim.frontend.view.WeexCardView
import com.youzan.mobile.zanim.frontend.weex.WeexCardManager
import com.youzan.mobile.zanim.model.message.MessageGoodsList
import com.youzan.mobile.zanlog.Log
import com.youzan.wantui.util.DensityUtil

import java.lang.ref.WeakReference

/**
 * 显示商品卡片
 */
class MessageWeexCardViewHolder(itemView: View, private val shouldShowUnread: Boolean) : BaseViewHolder(itemView) {

    override fun isShowUnread(): Boolean {
        return shouldShowUnread
    }

    private val weexCardView = itemView.findViewById(R.id.weex_card) as WeexCardView
    private val avatarView = itemView.findViewById(R.id.avatar) as ImageView
    private val picasso = Factory.getInstance().picasso

    private lateinit var message: MessageEntity

    override fun bind(message: MessageEntity) {
        super.bind(message)

        this.message = message
        val avatar = message.message.avatar
        if (!TextUtils.isEmpty(avatar)) {
            picasso.load(Uri.parse(avatar))
                    .resizeDimen(R.dimen.zanim_message_avatar_size,
                            R.dimen.zanim_message_avatar_size).into(avatarView)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).fit().centerCrop().into(avatarView)
        }

        // Exceptions from rendering are caught so that a bad payload or script does not break list
        // binding.
        try {
            renderWeexCard()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.error("MessageWeexCardViewHolder", e.message)
        }
    }

    private fun renderWeexCard() {
        // A message type with no registered URL becomes an empty string, and the size callback
        // collapses the card for it.
        val weexUrl = IMJsManager.getMessageTypeUrl(message.message.messageType) ?: ""

        Log.info("MessageWeexCardViewHolder", "messageType: ${message.message.messageType}, weexUrl: $weexUrl")

        val content = Factory.getInstance().gson.toJson(message.meta["CONTENT_DATA"])
        val weexDataString = Factory.getInstance().gson.toJson(mapOf("content" to content))

        // The JS function receives the message type and serialized content, and returns the size
        // fields; any field that is missing or not an Int becomes 0.
        IMJsManager.executeJSFunction("getDymicWeexCardHeightWithMessage", fun (v8Object: V8Object?) {
            var height: Int = (v8Object?.get("height") as? Int) ?: 0
            var width: Int = (v8Object?.get("width") as? Int) ?: 0
            var radius: Int = (v8Object?.get("radius") as? Int) ?: 0

            if (weexUrl.isEmpty()) {
                height = 0
                width = 0
                radius = 0
            }

            Log.debug("MessageWeexCardViewHolder", "executeJSFunction -> height: $height, width: $width, radius: $radius")

            // The callback needs the item's context to be an Activity, because resizing must run
            // on its UI thread.
            val activity = WeakReference(itemView.context as Activity).get()
            activity?.runOnUiThread({

                // The radius is added to the dp height; for example, width 300 on a 1080 px screen
                // gives 300 / 375 × 1080 = 864 px.
                val h = DensityUtil.dpToPx(itemView.context, height + radius.toDouble())
                // the card width is given relative to a 375 wide screen
                val w = (width / 375.0 * DensityUtil.screenWidth(itemView.context)).toInt()
                weexCardView.layoutParams.height = h
                weexCardView.layoutParams.width = w
                weexCardView.resize(w, h)
            })

        }, message.message.messageType, content)

        Log.debug("MessageWeexCardViewHolder", "weex rend")

        when (message.message.messageType) {
            "card_list" -> {
                // For card_list, CONTENT_DATA must be a MessageGoodsList; a null recommend list is
                // sent as an empty JSON array.
                val recommendGoodsList = (message.meta["CONTENT_DATA"] as MessageGoodsList).recommendGoodsList
                        ?: emptyList()

                weexCardView.renderUrl(weexUrl, null, Factory.getInstance().gson.toJson(mapOf("recommendList" to recommendGoodsList)))
            }
            else -> {
                // Here content is already a JSON string, so it is embedded as a quoted string
                // value under "content" rather than as a nested object.
                weexCardView.renderUrl(weexUrl, null, weexDataString)
            }
        }
    }

    /**
     * The render is set up once per holder, before any bind, with the business name from the card
     * manager.
     */
    init {
        weexCardView.initRender(WeexCardManager.getBizName())
    }
}
