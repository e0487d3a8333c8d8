/*
 * Fills a thin poster, inflated into this ConstraintLayout from share_thin_poster, with the same
 * kinds of content and chainable setters as the common card. Each setter looks up its child by id,
 * writes it and returns this instance. String input that is null or empty is skipped, and the
 * view's previous content stays. There is no container-width setter here.
 */
package com.youzan.mobile.share.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.support.constraint.ConstraintLayout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.youzan.mobile.share.R
import com.youzan.mobile.share.util.CommonUtils

class PosterThinCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflation runs before the fields below are initialized, because Kotlin follows declaration
     * order. Every later findViewById depends on this step having finished.
     */
    init {
        inflateLayout(context)
    }

    /**
     * These fields record the last non-empty values given to the setters, apart from the logo and
     * shop name.
     */
    private var title: String? = null
    private var imageUrl: String? = null
    private var tag: String? = null
    private var secPrice: String? = null
    private var goodsPrice: String? = null

    private fun inflateLayout(context: Context) {
        inflate(context, R.layout.share_thin_poster, this)
    }


    fun setGoodsPrice(goodsPrice: String?): PosterThinCardView {
        if (goodsPrice != null && goodsPrice != "") {
            this.goodsPrice = goodsPrice
            findViewById<TextView>(R.id.tv_goods_price).let {
                it.text = goodsPrice
                // The strike-through flag is added on top of the existing paint flags, which marks
                // this as the crossed-out price.
                it.paint.flags = it.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
        return this
    }

    fun setImageUrl(imageUrl: String?): PosterThinCardView {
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

    fun setQrCode(url: String?): PosterThinCardView {
        findViewById<ImageView>(R.id.iv_qr_code).let {
            if (url != null && url != "") {
                // 64dp is converted to pixels for this display; the QR bitmap replaces any image
                // already in the view.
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

    fun setQrCodeDefault(url: String?): PosterThinCardView {
        findViewById<ImageView>(R.id.iv_qr_code).let {
            if (url != null && url != "") {
                // The single-argument createQrCode is used, so size and colors are left to
                // CommonUtils.
                it.setImageBitmap(CommonUtils.createQrCode(url))
            }
        }
        return this
    }

    fun setSecPrice(secPrice: String?): PosterThinCardView {
        if (secPrice != null && secPrice != "") {
            this.secPrice = secPrice
            // Only the text between the first space and the first dot is enlarged. Example: "From
            // 12.50" has its space at 4 and dot at 7, so " 12" grows by 1.5 times. With no dot or
            // no space, the text is shown plain.
            val format = SpannableString(this.secPrice)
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

    fun setTag(tag: String?): PosterThinCardView {
        if (tag != null && tag != "") {
            this.tag = tag
            findViewById<TextView>(R.id.tv_tag).let {
                it.text = tag
            }
        }
        return this
    }

    /**
     * Unlike setImageUrl, the logo URL is not kept in a field; Glide loads it straight into the
     * view.
     */
    fun setLogo(logoUrl: String?): PosterThinCardView {
        if (logoUrl != null && logoUrl != "") {
            findViewById<ImageView>(R.id.iv_logo).let {
                Glide.with(it.context)
                    .load(logoUrl)
                    .into(it)
            }
        }
        return this
    }

    fun setShopName(name: String?): PosterThinCardView {
        if (name != null && name != "") {
            findViewById<TextView>(R.id.tv_shop_name).let {
                it.text = name
            }
        }
        return this
    }

    fun setTitle(title: String?): PosterThinCardView {
        if (title != null && title != "") {
            this.title = title
            findViewById<TextView>(R.id.tv_title).let {
                it.text = title
            }
        }
        return this
    }

    companion object {

        /**
         * Gives the same result as the one-argument constructor.
         */
        fun create(context: Context): PosterThinCardView {
            return PosterThinCardView(
                context
            )
        }
    }
}
