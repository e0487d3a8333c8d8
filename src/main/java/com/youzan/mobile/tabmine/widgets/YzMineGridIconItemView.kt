/*
 * Single grid cell showing an icon above a title, centered horizontally with top padding. setData
 * loads the icon through YzImgView and sets the title.
 */
package com.youzan.mobile.tabmine.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.mobile.tabmine.R
import com.youzan.mobile.tabmine.utils.dpToPx
import com.youzan.mobile.tabmine.widgets.base.YzMineBaseView
import com.youzan.mobile.tabmine.widgets.entity.YzMineItemData
import com.youzan.yzimg.YzImgView

class YzMineGridIconItemView : LinearLayout, YzMineBaseView<YzMineItemData> {

    private var data : YzMineItemData? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        // YzMineGridGroupLayout replaces these wrap-content params with weighted ones when it
        // builds the cell.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(0, dpToPx(15), 0, 0)
        inflate(context, R.layout.yz_biz_mine_grid_icon_item_view, this)

    }

    override fun setData(data: YzMineItemData?) {
        this.data = data
        val item = this.data
        // Null data leaves the previous icon and title showing.
        if(item != null) {
            findViewById<YzImgView>(R.id.yz_biz_mine_icon_item_icon_img)?.load(item.iconUrl)
            // The title is assigned as is, with no fallback for null.
            findViewById<TextView>(R.id.yz_biz_mine_icon_item_title_tv)?.text = item.title
        }

    }
}
