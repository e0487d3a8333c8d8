/*
 * Renders a goods card shared from a shop or a mini program: bind parses the MessageSourceCard
 * detail, fills the name, image, price and source line, and makes the container open the goods
 * page. isMiniProgramUrl classifies card.endpoint by substring and chooses both the source icon
 * and the source label. When parsing fails, bind clears the views and removes the click listener
 * before returning, so a reused row shows no leftover goods.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.openUrl
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageSourceCard

class MessageSourceGoodsItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val container = itemView.findViewById<ConstraintLayout>(R.id.container)

    private val titleView: TextView = itemView.findViewById(R.id.title)

    private val imageView: ImageView = itemView.findViewById(R.id.img)

    private val priceView: TextView = itemView.findViewById(R.id.price)

    private val sourcePicView: ImageView = itemView.findViewById(R.id.source_pic)

    private val sourceTextView: TextView = itemView.findViewById(R.id.source_text)

    private val sourceShopView: TextView = itemView.findViewById(R.id.source_shop)

    private val picasso = Factory.getInstance().picasso

    private var currentMessage: MessageEntity? = null

    override fun isShowUnread(): Boolean = false

    /**
     * True when the url contains any of three fixed substrings anywhere in it; the match is
     * case-sensitive.
     */
    private fun isMiniProgramUrl(url: String): Boolean {
        return url.contains("mmp") || url.contains("spotlight") || url.contains("yzweapp")
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)
        currentMessage = message
        val card = message.meta["CONTENT_DATA"] as MessageSourceCard
        // If the detail cannot be parsed, the views are cleared and binding stops here.
        val detail = card.parseDetail() ?: run {
            titleView.text = ""
            priceView.text = ""
            sourceTextView.text = ""
            sourceShopView.visibility = View.GONE
            picasso.load(R.drawable.zanim_avatar_default).fit().centerCrop().into(imageView)
            container.setOnClickListener(null)
            return
        }
        // 商品名
        titleView.text = detail.name

        // 商品图片
        val imgs = detail.imgs
        // The first image is used only when the list is non-null and non-empty and its first entry
        // is non-empty; otherwise the default drawable fills the view.
        if (imgs != null && imgs.isNotEmpty() && !TextUtils.isEmpty(imgs[0])) {
            picasso.load(imgs[0])
                    .resizeDimen(R.dimen.zanim_goods_img_dimen, R.dimen.zanim_goods_img_dimen)
                    .placeholder(R.drawable.zanim_avatar_default)
                    .into(imageView)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).fit().centerCrop().into(imageView)
        }

        //商品价格（人民币符号要跟文字稍微空点）
        priceView.text = "￥ ${detail.price}"

        // endpoint is asserted non-null, so a card whose detail parses but has no endpoint throws
        // here.
        val source = card.endpoint!!

        val icon = if (isMiniProgramUrl(source)) R.drawable.zanim_ic_miniprogram else R.drawable.zanim_ic_phone
        sourcePicView.setImageResource(icon)

        //来自 店铺/小程序 xxxx
        val sourceParams = if (isMiniProgramUrl(card.endpoint!!)) "小程序" else "店铺"
        // siteName is added after a hyphen only when it is non-empty; a site name X gives the
        // formatted label followed by "-X".
        sourceTextView.text = itemView.context.getString(R.string.zanim_message_source_goods).format(sourceParams) + if (!TextUtils.isEmpty(card.siteName)) "-${card.siteName}" else ""

        // 商品所属店铺
        val fromShopName = detail.fromShopName
        // Visibility is set in both branches so a reused row does not keep the previous card's
        // shop line.
        if (fromShopName.isNullOrEmpty()) {
            sourceShopView.visibility = View.GONE
        } else {
            sourceShopView.text = detail.fromShopName
            sourceShopView.visibility = View.VISIBLE
        }

        // 跳转到商品详情页
        container.setOnClickListener {
            // The goods alias is appended to a fixed goods-page url prefix; the listener captures
            // the detail from this bind.
            var url = detail.alias
            url = "https://h5.shop.example/v2/goods/$url"
            openUrl(it.context, url)
        }
    }
}
