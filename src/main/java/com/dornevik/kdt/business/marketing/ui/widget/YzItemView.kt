/*
 * Provides a clickable row with a left label, a preview text and a right arrow, all inflated from
 * yzwidget_item_view into this LinearLayout. Both texts can come from the YzItemView XML
 * attributes or later from setLeftLabel and setItemPreview, which update the TextView and the
 * stored field together.
 */
package com.dornevik.kdt.business.marketing.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.kdt.business.marketing.R

class YzItemView : LinearLayout {

    private var leftLabel: String? = null
    var preview: String? = null
        private set

    private lateinit var mTvLeft: TextView
    private lateinit var mTvPreView: TextView
    private lateinit var mArrow: ImageView

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?)
            : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attributes must be read before initView, because initView copies leftLabel and preview
        // into the freshly inflated TextViews.
        readAttributes(attrs)
        initView(context)
    }

    private fun initView(context: Context?) {
        View.inflate(context, R.layout.yzwidget_item_view, this)
        mTvLeft = findViewById(R.id.left_label)
        mTvPreView = findViewById(R.id.item_pre)
        mTvLeft.text = leftLabel
        mTvPreView.text = preview

        mArrow = findViewById(R.id.right_icon)

        isClickable = true
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Only disabling changes the look: the preview text takes the hint color and the arrow is
        // removed from the layout. Enabling again leaves both as they are.
        if (!enabled) {
            mTvPreView.setTextColor(ContextCompat.getColor(context, R.color.fenxiao_search_hint_text))
            mArrow.visibility = View.GONE
        }
    }

    fun setItemPreview(preview: String?) {
        mTvPreView.text = preview
        this.preview = preview
    }

    fun setLeftLabel(label: String?) {
        mTvLeft.text = label
        this.leftLabel = label
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.YzItemView)
        ta?.apply {
            // getString returns null for an attribute that is not set, which leaves that TextView
            // empty.
            leftLabel = getString(R.styleable.YzItemView_leftLabel)
            preview = getString(R.styleable.YzItemView_preview)
            recycle()
        }
    }
}
