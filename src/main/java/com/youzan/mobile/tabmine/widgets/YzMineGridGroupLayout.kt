/*
 * Builds a titled grid of menu cells. setData shows or hides the title, then addGridRows splits
 * the items into horizontal rows of four. Each item gets one cell: a number cell for
 * YzMineNumberItemData and an icon cell otherwise. On click, each cell navigates through the SDK
 * router to its actionUrl and logs an item_click event. Rows are only ever appended, so calling
 * setData again adds more rows below the existing ones.
 */
package com.youzan.mobile.tabmine.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.mobile.tabmine.R
import com.youzan.mobile.tabmine.YzBizTabMineSDK
import com.youzan.mobile.tabmine.utils.TrackUtils
import com.youzan.mobile.tabmine.utils.dpToPx
import com.youzan.mobile.tabmine.widgets.base.YzMineBaseView
import com.youzan.mobile.tabmine.widgets.entity.YzMineItemData
import com.youzan.mobile.tabmine.widgets.entity.YzMineItemGroupData
import com.youzan.mobile.tabmine.widgets.entity.YzMineNumberItemData

class YzMineGridGroupLayout : LinearLayout, YzMineBaseView<YzMineItemGroupData> {

    private var data: YzMineItemGroupData? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(dpToPx(5), dpToPx(8), dpToPx(5), dpToPx(8))

        inflate(context, R.layout.yz_biz_mine_grid_group_layout, this)

    }

    override fun setData(data: YzMineItemGroupData?) {
        this.data = data
        val item = this.data
        if (item != null) {
            val title = item.title
            // A null or empty title hides the header, so the grid starts at the top.
            if (title.isNullOrEmpty()) {
                findViewById<TextView>(R.id.yz_biz_grid_group_title)?.visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.yz_biz_grid_group_title)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.yz_biz_grid_group_title)?.text = title ?: ""
            }
            addGridRows(item.items)
        }
    }

    // Lays the items out in rows of four equally weighted cells
    private fun addGridRows(list: List<YzMineItemData>?) {
        if (list == null) {
            return
        }
        val size = list.size
        // Ceiling of size over four: 9 items give 9/4 + 1 = 3 rows, and 8 items give exactly 2.
        for (i in 0 until (if (size % 4 == 0) size / 4 else size / 4 + 1)) {
            val layout = LinearLayout(context)
            layout.orientation = HORIZONTAL
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // A fixed weight sum of four keeps every weight-1 cell at a quarter width, even in a
            // short last row. With 9 items, the third row's single cell fills only one quarter.
            layout.weightSum = 4f
            layout.layoutParams = params
            for (j in 0..3) {
                val index = i * 4 + j
                // Guards the last row, where slots past the end of the list are left empty.
                if (index < size) {
                    val data = list[index]
                    val view = createItemView(data)
                    view.setOnClickListener {
                        // The router is nullable. When it is unset, the click is still tracked but
                        // navigates nowhere.
                        YzBizTabMineSDK.router?.navigate(view.context, data.actionUrl)
                        TrackUtils.trackItemClick(view.context, data.actionUrl, data.title)
                    }
                    layout.addView(view)
                }
            }
            this.addView(layout)
        }


    }

    private fun createItemView(data: YzMineItemData): View {
        val view = if (data is YzMineNumberItemData) {
            YzMineGridNumberItemView(context).apply {
                setData(data)
                // Zero width plus weight 1 lets the row's weightSum split the width evenly.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply { weight = 1f }
            }
        } else {
            YzMineGridIconItemView(context).apply {
                setData(data)
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply { weight = 1f }
            }
        }
        return view
    }
}
