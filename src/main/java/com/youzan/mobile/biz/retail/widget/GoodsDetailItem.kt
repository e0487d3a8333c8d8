/*
 * A ConstraintLayout row with a title, a hint and a divider line, built from a layout resource and
 * configured from XML attributes. Both constructors call applyAttributes, which reads the styled
 * attributes, inflates the row into this view, finds its children and then applies only the
 * attributes that were set. The setters change the texts or the divider later and depend on
 * applyAttributes having assigned the view fields.
 */
package com.youzan.mobile.biz.retail.widget

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.youzan.mobile.biz.R

class GoodsDetailItem : ConstraintLayout {

    /**
     * These three are assigned only in applyAttributes, so calling a setter before it has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var titleView: TextView
    private lateinit var hintView: TextView
    private lateinit var lineView: View

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributes(context, attrs)
    }

    /**
     * Transparent and 0 are the defaults that mean "not set". An attribute given as exactly
     * transparent or size 0 is therefore ignored, and the inflated layout's own value stays.
     */
    fun applyAttributes(context: Context, set: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(set, R.styleable.item_sdk_retail_GoodsDetailItem)
        val titleText : CharSequence? = typedArray.getText(R.styleable.item_sdk_retail_GoodsDetailItem_item_sdk_retail_goods_title_text)
        val titleColor : Int = typedArray.getColor(R.styleable.item_sdk_retail_GoodsDetailItem_item_sdk_retail_goods_title_color, Color.TRANSPARENT)
        val titleSize : Int = typedArray.getDimensionPixelSize(R.styleable.item_sdk_retail_GoodsDetailItem_item_sdk_retail_goods_title_size, 0);
        val hintText : CharSequence? = typedArray.getText(R.styleable.item_sdk_retail_GoodsDetailItem_item_sdk_retail_goods_hint_text)
        val hintColor : Int = typedArray.getColor(R.styleable.item_sdk_retail_GoodsDetailItem_item_sdk_retail_goods_hint_color, Color.TRANSPARENT)
        val hintSize : Int = typedArray.getDimensionPixelSize(R.styleable.item_sdk_retail_GoodsDetailItem_item_sdk_retail_goods_hint_size, 0)
        val hintGravity : Int = typedArray.getInt(R.styleable.item_sdk_retail_GoodsDetailItem_item_sdk_retail_goods_hint_gravity, 0)
        val showLine : Boolean = typedArray.getBoolean(R.styleable.item_sdk_retail_GoodsDetailItem_item_sdk_retail_goods_show_line, false)
        typedArray.recycle()
        // Passing this as root attaches the inflated children to this view, which is why the
        // findViewById calls below find them.
        View.inflate(context, R.layout.item_sdk_retail_goods_offline_detail_item, this)
        titleView = findViewById(R.id.goods_title)
        hintView = findViewById(R.id.goods_hint)
        lineView = findViewById(R.id.goods_line)
        if (!TextUtils.isEmpty(titleText)) titleView.text = titleText
        if (titleColor != Color.TRANSPARENT) titleView.setTextColor(titleColor)

        // The size was read in pixels, so it is applied with COMPLEX_UNIT_PX to keep it from being
        // scaled again as sp.
        if (titleSize != 0) titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())

        if (!TextUtils.isEmpty(hintText)) hintView.text = hintText
        if (hintColor != Color.TRANSPARENT) hintView.setTextColor(hintColor)
        if (hintSize != 0) hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize.toFloat())

        // Vertical centring is always OR'd in. For example, a value of Gravity.RIGHT (5) gives
        // right-aligned, vertically centred hint text.
        if (hintGravity != 0) hintView.gravity = Gravity.CENTER_VERTICAL or hintGravity
        lineView.visibility = if (showLine) View.VISIBLE else View.GONE
    }

    fun setGoodsHintText(hintText : String?) {
        hintView.text = hintText
    }

    /**
     * A null argument counts as false and hides the line.
     */
    fun setGoodsShowLine(showLine : Boolean?) {
        lineView.visibility = if (showLine != null && showLine) View.VISIBLE else View.GONE;
    }

    fun setGoodsTitleText(titleText: String?) {
        titleView.text = titleText;
    }
}
