/*
 * Compound row for one refundable goods item: construction inflates its layout into itself and
 * keeps references to the image, name, SKU, refund, count and arrow children, and setters fill or
 * restyle them. bindGood fills all text and image fields, then applies the enabled or disabled
 * look; arrow visibility and background are set separately.
 */
package com.dornevik.kdt.business.trade.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import com.dornevik.kdt.business.trade.R
import com.youzan.yzimg.YzImgView

class InitiativeRefundGoodView: LinearLayout {

    /**
     * Assigned once in initViews, which the constructors call before any setter can run.
     */
    lateinit var imgView: YzImgView
    lateinit var arrowView: RelativeLayout
    lateinit var arrowImgView: YzImgView
    lateinit var goodNameView: TextView
    lateinit var goodSkuView: MarqueeTextView
    lateinit var goodRefundView: TextView
    lateinit var goodNumView: TextView
    lateinit var parentView: LinearLayout

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    constructor(context: Context?) : this(context, null) {
    }

    private fun initViews(context: Context?) {

        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below search them.
        inflater.inflate(R.layout.initative_refund_view, this, true)

        parentView = findViewById(R.id.initiative_refund_view)
        imgView    = findViewById(R.id.good_photo)
        arrowImgView    = findViewById(R.id.img_right_arrow)
        arrowView    = findViewById(R.id.rl_right_arrow)
        goodNameView    = findViewById(R.id.good_name)
        goodRefundView  = findViewById(R.id.good_refund)
        goodSkuView     = findViewById(R.id.good_sku_desc)
        goodNumView     = findViewById(R.id.good_num)
    }

    /**
     * 设置背景为深色或浅色
     */
    fun setBackgroundDark(isDark: Boolean) {
        if (isDark) {
            parentView!!.setBackgroundColor(ContextCompat.getColor(context, R.color.good_refund_bg_dark_color))
        } else if (!isDark){
            parentView!!.setBackgroundColor(ContextCompat.getColor(context, R.color.good_refund_bg_light_color))
        }
    }

    /**
     * 背景色自定义
     */
    fun setBackgroundDarkColor(colorId: Int){
        // The argument goes straight to setBackgroundColor, so callers must pass a resolved ARGB
        // color, not a resource id.
        parentView!!.setBackgroundColor(colorId)
    }

    fun setGoodImgUrl(imgUrl: String?) {
        // A null URL is loaded as an empty string; the text setters below likewise turn null into
        // an empty string, clearing the field.
        imgView!!.load(if (imgUrl == null) "" else imgUrl)
    }

    fun setGoodName(goodName: String?) {
        goodNameView.text = if (goodName == null) "" else goodName
    }

    fun setGoodNum(goodNum: String?) {
        goodNumView.text = if (goodNum == null) "" else goodNum
    }

    fun setGoodRefund(goodRefund: String?) {
        goodRefundView.text = if (goodRefund == null) "" else goodRefund
    }

    fun setGoodSku(goodSkuDesc: String?) {
        goodSkuView.text = if (goodSkuDesc == null) "" else goodSkuDesc
    }

    fun setArrowVisible(isShow: Boolean) {
        if (isShow) {
            // GONE rather than INVISIBLE, so the hidden arrow also gives up its layout space.
            arrowView.visibility = View.VISIBLE
        } else if (!isShow){
            arrowView.visibility = View.GONE
        }
    }

    fun setRefundEnable(enable: Boolean) {

        // The arrow icon is tinted black when enabled and gray when disabled, then set as the
        // arrow's background; if the drawable fails to load, only the text colors change.
        val arrow_drawable = ContextCompat.getDrawable(context, R.drawable.icon_refund_right_arrow_black)
        if (arrow_drawable != null) {
            val wrapDrawable = DrawableCompat.wrap(arrow_drawable)
            DrawableCompat.setTint(wrapDrawable,
                        if (enable)
                            ContextCompat.getColor(context, R.color.good_refund_arrow_black_color)
                        else
                            ContextCompat.getColor(context, R.color.good_refund_arrow_gray_color))
            arrowImgView.background = wrapDrawable
              }
        val enableColor : Int = ContextCompat.getColor(context, R.color.good_refund_text_enable)
        val disableColor: Int = ContextCompat.getColor(context, R.color.good_refund_text_disable)
        // Only the name and refund texts follow the enabled state; the SKU and count texts keep
        // their colors.
        if (enable) {
            goodNameView.setTextColor(enableColor)
            goodRefundView.setTextColor(enableColor)
        } else if(!enable) {
            goodNameView.setTextColor(disableColor)
            goodRefundView.setTextColor(disableColor)
        }

    }

    fun bindGood(imgUrl: String?, goodName: String?, goodRefund: String?, goodSkuDesc: String?, goodNum: String?, isEnable: Boolean) {

        // setRefundEnable runs last, so the name and refund texts just set get their enabled or
        // disabled color.
        setGoodImgUrl(imgUrl)
        setGoodName(goodName)
        setGoodRefund(goodRefund)
        setGoodSku(goodSkuDesc)
        setGoodNum(goodNum)
        setRefundEnable(isEnable)
    }
}
