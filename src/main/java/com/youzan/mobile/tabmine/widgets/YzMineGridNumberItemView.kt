/*
 * Grid cell that shows a number above a title, centered horizontally with top padding.
 * YzMineGridGroupLayout picks it for YzMineNumberItemData items.
 */
package com.youzan.mobile.tabmine.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.mobile.tabmine.R
import com.youzan.mobile.tabmine.utils.dpToPx
import com.youzan.mobile.tabmine.widgets.base.YzMineBaseView
import com.youzan.mobile.tabmine.widgets.entity.YzMineNumberItemData

class YzMineGridNumberItemView : LinearLayout, YzMineBaseView<YzMineNumberItemData> {

    private var data : YzMineNumberItemData? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * No layout params are set here; the parent grid assigns the weighted ones.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(0, dpToPx(15), 0, 0)
        inflate(context, R.layout.yz_biz_mine_grid_number_item_view, this)

    }

    override fun setData(data: YzMineNumberItemData?) {
        this.data = data
        val item = this.data
        // Null data keeps whatever was shown before.
        if(item != null) {
            // A null number or title shows a dash placeholder, unlike the icon cell, which has no
            // title fallback.
            findViewById<TextView>(R.id.yz_biz_mine_grid_num_item_num_tv)?.text = item.number ?: "-"
            findViewById<TextView>(R.id.yz_biz_mine_grid_num_item_title_tv)?.text = item.title ?: "-"
        }

    }
}
