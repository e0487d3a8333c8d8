/*
 * A vertical item that shows an icon above a label. The icon, icon size, text, text size, text
 * colour and spacing come from XML attributes. The shorter constructors chain into the
 * three-argument one, which inflates the layout, reads the attributes and recycles them at the
 * end.
 */
package com.youzan.mobile.biz.retail.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.mobile.biz.R

class ShareItemView : LinearLayout {
    constructor(context: Context?): this(context, null)

    constructor(context: Context?, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {

        inflate(context, R.layout.item_sdk_retail_goods_view_share_item, this)
        val ivIcon = findViewById<ImageView>(R.id.icon)
        val lblAction = findViewById<TextView>(R.id.label)
        // The !! throws NullPointerException if the view is created with a null context.
        val typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_ShareItemView)
        ivIcon.setImageResource(typedArray.getResourceId(R.styleable.item_sdk_retail_ShareItemView_item_sdk_retail_siv_icon, -1))

        // When no size attribute is given, the default is 80 px. Width and height are both set to
        // it, so the icon is square.
        val ivSize = typedArray.getDimensionPixelSize(R.styleable.item_sdk_retail_ShareItemView_item_sdk_retail_siv_icon_size, 80)
        ivIcon.layoutParams.height = ivSize
        ivIcon.layoutParams.width = ivSize

        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        lblAction.text = typedArray.getText(R.styleable.item_sdk_retail_ShareItemView_item_sdk_retail_siv_text)
        // When no size attribute is given, the default is 20 px, applied as raw pixels.
        lblAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(R.styleable.item_sdk_retail_ShareItemView_item_sdk_retail_siv_text_size, 20).toFloat())
        lblAction.setTextColor(typedArray.getColor(R.styleable.item_sdk_retail_ShareItemView_item_sdk_retail_siv_text_color, 0))
        // The margin is applied only when the label's params are LinearLayout.LayoutParams;
        // otherwise it is skipped. The default gap is 30 px.
        val labelLayoutParams: LayoutParams? = lblAction.layoutParams as? LinearLayout.LayoutParams
        labelLayoutParams?.let {
            it.topMargin = typedArray.getDimensionPixelSize(R.styleable.item_sdk_retail_ShareItemView_item_sdk_retail_siv_icon_text_margin, 30)
        }
        // Recycling comes after the last attribute read, because reading a recycled TypedArray is
        // not allowed.
        typedArray.recycle()
    }
}
