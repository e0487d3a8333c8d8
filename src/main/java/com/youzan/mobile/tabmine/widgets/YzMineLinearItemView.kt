/*
 * Shows one fixed-height 46dp row whose children come from an inflated layout: icon, title,
 * content text, red dot and right arrow. setData stores the entry and fills those children. The
 * overridden click listener reads that stored entry at click time, so setData must run before a
 * click can clear the dot.
 */
package com.youzan.mobile.tabmine.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.mobile.tabmine.R
import com.youzan.mobile.tabmine.utils.dpToPx
import com.youzan.mobile.tabmine.widgets.base.YzMineBaseView
import com.youzan.mobile.tabmine.widgets.entity.YzMineItemData
import com.youzan.yzimg.YzImgView

class YzMineLinearItemView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), YzMineBaseView<YzMineItemData> {

    /**
     * Kept so the click wrapper can check hasRedDot after setData has run.
     */
    private var itemData: YzMineItemData? = null

    init {
        orientation = LinearLayout.HORIZONTAL
        setPadding(15.dpToPx(), 0, 15.dpToPx(), 0)
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 46.dpToPx())
        // Attaches the layout's children to this view; every findViewById below depends on it.
        inflate(context, R.layout.yz_biz_mine_linear_item_view, this)
    }

    // Wraps the given listener so that a click also clears the red dot and its content text.
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        super.setOnClickListener { v ->
            onClickListener?.onClick(v)
            if (itemData?.hasRedDot == true) {
                findViewById<TextView>(R.id.yz_biz_mine_linear_item_content_tv)?.text = ""
                findViewById<ImageView>(R.id.yz_biz_mine_linear_item_red_point_img)?.visibility = View.GONE
            }
        }
    }

    override fun setData(data: YzMineItemData?) {
        itemData = data
        itemData?.let {
            val iconResId = it.iconRes
            val iconView = findViewById<YzImgView>(R.id.yz_biz_mine_linear_item_left_icon_img)
            // A positive local resource id wins; a null, zero or negative id falls back to loading
            // iconUrl.
            if (iconResId != null && iconResId > 0) {
                iconView?.setImageRes(iconResId)
            } else {
                iconView?.load(it.iconUrl)
            }
            findViewById<TextView>(R.id.yz_biz_mine_linear_item_title_tv)?.text = it.title
            findViewById<TextView>(R.id.yz_biz_mine_linear_item_content_tv)?.text = it.content
            // A null hasRedDot counts as no dot.
            findViewById<ImageView>(R.id.yz_biz_mine_linear_item_red_point_img)?.visibility = if (it.hasRedDot == true) View.VISIBLE else View.GONE

            // A disabled item dims the title to 30% and the arrow to 40%, but its clickability is
            // not changed here.
            findViewById<TextView>(R.id.yz_biz_mine_linear_item_title_tv)?.alpha = if (it.itemEnable) 1.0f else 0.3f
            findViewById<ImageView>(R.id.yz_biz_mine_linear_item_right_arrow)?.alpha = if (it.itemEnable) 1.0f else 0.4f
        }
    }

}
