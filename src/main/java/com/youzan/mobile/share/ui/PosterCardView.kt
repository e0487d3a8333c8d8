/*
 * Fills a poster card, inflated into this LinearLayout from share_common_poster, with a product
 * title, image, tag, two prices, QR code, shop logo and shop name. Each setter writes one child
 * view and returns this same instance, so calls chain after create. String setters ignore null or
 * empty input and keep what the view already shows. Images load through Glide, and QR bitmaps come
 * from CommonUtils.
 */
package com.youzan.mobile.share.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.youzan.mobile.share.R
import com.youzan.mobile.share.util.CommonUtils

class PosterCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so inflation happens
     * before the fields below are set to null. Inflation touches none of those fields, and it
     * guarantees every setter can find its child views.
     */
    init {
        inflateLayout(context)
    }

    /**
     * Each field keeps the last non-empty value passed to its setter; the child views hold what is
     * actually shown.
     */
    private var title: String? = null
    private var imageUrl: String? = null
    private var tag: String? = null
    private var secPrice: String? = null
    private var goodsPrice: String? = null

    private fun inflateLayout(context: Context) {
        inflate(context, R.layout.share_common_poster, this)
    }

    fun setTitle(title: String?): PosterCardView {
        // Null or empty input skips the whole body, so an earlier title stays on screen; every
        // String setter here follows this rule.
        if (title != null && title != "") {
            this.title = title
            findViewById<TextView>(R.id.tv_title).let {
                it.text = title
            }
        }
        return this
    }

    fun setImageUrl(imageUrl: String?): PosterCardView {
        if (imageUrl != null && imageUrl != "") {
            this.imageUrl = imageUrl
            findViewById<ImageView>(R.id.iv_img).let { iv ->
                this.imageUrl?.let {
                    Glide.with(iv.context!!)
                        .load(it)
                        .into(iv)
                }
            }
        }
        return this
    }

    fun setTag(tag: String?): PosterCardView {
        if (tag != null && tag != "") {
            this.tag = tag
            findViewById<TextView>(R.id.tv_tag).let {
                it.text = tag
            }
        }
        return this
    }

    fun setSecPrice(secPrice: String?): PosterCardView {
        if (secPrice != null && secPrice != "") {
            this.secPrice = secPrice
            // Example: in "¥ 99.00" the space is at index 1 and the dot at index 4, so indices 1
            // to 3, " 99", are drawn 1.5 times larger. "99.00 元" gets no span because its space
            // comes after the dot.
            val format = SpannableString(this.secPrice)
            // The span is applied only when the first space comes before the first dot. indexOf picks the
            // first of each.
            if (secPrice.contains(".")) {
                if (secPrice.contains(" ")) {
                    val sizeSpan =
                        RelativeSizeSpan(1.5f)//前一个为比例（样式大小*比例=显示大小）
                    val yuanStart = secPrice.indexOf(" ")
                    val yuanEnd = secPrice.indexOf(".")
                    if (yuanStart < yuanEnd) {
                        format.setSpan(sizeSpan, yuanStart, yuanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
            findViewById<TextView>(R.id.tv_sec_price).let {
                it.text = format
            }
        }
        return this
    }

    fun setGoodsPrice(goodsPrice: String?): PosterCardView {
        if (goodsPrice != null && goodsPrice != "") {
            this.goodsPrice = goodsPrice
            findViewById<TextView>(R.id.tv_goods_price).let {
                it.text = goodsPrice
                // OR-ing in the flag keeps the paint's other flags, so calling this again changes
                // nothing more.
                it.paint.flags = it.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
        return this
    }

    fun setQrCode(url: String?): PosterCardView {
        findViewById<ImageView>(R.id.iv_qr_code).let {
            if (url != null && url != "") {
                // The code is sized to 64dp converted to pixels for this display; the other two
                // arguments are passed to CommonUtils unchanged.
                val size = CommonUtils.dpToPx(it.context!!, 64.0)
                it.setImageBitmap(
                    CommonUtils.createQrCode(
                        url,
                        size,
                        1,
                        Color.WHITE
                    )
                )
            }
        }
        return this
    }

    fun setQrCodeDefault(url: String?): PosterCardView {
        findViewById<ImageView>(R.id.iv_qr_code).let {
            if (url != null && url != "") {
                // The one-argument createQrCode is used here, so CommonUtils chooses the size and
                // colors instead of this view.
                it.setImageBitmap(CommonUtils.createQrCode(url))
            }
        }
        return this
    }

    fun setLogo(logoUrl: String?): PosterCardView {
        if (logoUrl != null && logoUrl != "") {
            findViewById<ImageView>(R.id.iv_logo).let {
                Glide.with(it.context)
                    .load(logoUrl)
                    .into(it)
            }
        }
        return this
    }

    fun setShopName(name: String?): PosterCardView {
        if (name != null && name != "") {
            findViewById<TextView>(R.id.tv_shop_name).let {
                it.text = name
            }
        }
        return this
    }

    fun setContainerWidth(width: Int): PosterCardView {
        findViewById<LinearLayout>(R.id.ll_container).let {
            // Width is in pixels. The params object is assigned back so the container is measured
            // and laid out again.
            val params = it.layoutParams
            params.width = width
            it.layoutParams = params
        }
        return this
    }

    companion object {

        /**
         * Gives the same result as calling the one-argument constructor.
         */
        fun create(context: Context): PosterCardView {
            return PosterCardView(
                context
            )
        }
    }
}
