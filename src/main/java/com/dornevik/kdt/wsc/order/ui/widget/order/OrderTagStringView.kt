/*
 * Inflates a layout with a TagView and a content TextView into this LinearLayout; setData styles
 * the tag by a type key, then fills in the tag and content text. The listener passed to
 * setOnClickListener is only stored.
 */
package com.dornevik.kdt.wsc.order.ui.widget.order

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.ui.widget.callback.OnOrderTagViewClickListener
import com.youzan.wantui.widget.TagView

class OrderTagStringView : LinearLayout {

    private var orderClickListener: OnOrderTagViewClickListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors chain here, so initView runs once per instance whichever
     * constructor the inflater or caller uses.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.wsc_order_tag_string_view, this, true)
        val tag: TagView = findViewById(R.id.tag_view)
        tag.isSelected = true
    }

    fun setData(type: String,tagText: String, contentText: String) {
        // Only "buyer_msg" and "order_remark" change the tag's colors and background. Any other
        // type keeps whatever styling the tag already had, from the layout or from an earlier
        // setData call on a reused view.
        when(type) {
            "buyer_msg" -> {
                findViewById<TagView>(R.id.tag_view).setContentTextColor(R.color.yzwidget_base_cy4)
                findViewById<TagView>(R.id.tag_view).setTagBackground(R.drawable.wsc_order_list_order_tag_buyer_msg)
            }
            "order_remark" -> {
                findViewById<TagView>(R.id.tag_view).setContentTextColor(R.color.yzwidget_base_wr4)
                findViewById<TagView>(R.id.tag_view).setTagBackground(R.drawable.wsc_order_list_order_tag_remark)
            }
        }
        // The tag text and content text are set for every type, including unmatched ones.
        findViewById<TagView>(R.id.tag_view).setContent(tagText)
        val content: TextView = findViewById(R.id.content)
        content.text = contentText
    }

    fun setOnClickListener(clickListener: OnOrderTagViewClickListener?) {
        this.orderClickListener = clickListener
    }
}
