/*
 * A LinearLayout that inflates the common poster layout into itself at construction. It fills the
 * shop name and logo from MarketingConfig's biz data. An ImgRequestListener reports image load
 * results back through loadListener, passing this view on success.
 */
package com.youzan.mobile.marketing.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.youzan.mobile.marketing.MarketingConfig
import com.youzan.mobile.marketing.R

class PosterView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var posterType = 1

    private fun initView(context: Context) {
        View.inflate(context, R.layout.marketing_common_poster, this)
        // Throws if MarketingConfig's bizData is unset when the view is constructed.
        findViewById<TextView>(R.id.tv_shop_name).text = MarketingConfig.instance.bizData!!.bizId
        Glide.with(context).load(MarketingConfig.instance.bizData!!.bizName).into(findViewById<ImageView>(R.id.iv_logo))
    }

    init {
        initView(context)
    }

    /**
     * Stays null until set; while it is null, ImgRequestListener's callbacks do nothing.
     */
    internal var loadListener: LoadListener? = null

    interface LoadListener {
        fun onLoadSuccess(view: View)

        fun onLoadFailed()
    }

    companion object

}
