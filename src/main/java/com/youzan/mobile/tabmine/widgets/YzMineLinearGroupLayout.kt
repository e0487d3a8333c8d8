/*
 * Builds a vertical card with a rounded background from one group of item entries. setData creates
 * a YzMineLinearItemView for each item and sends its clicks to the SDK router and to click
 * tracking. It also puts a thin inset divider between neighbouring rows. setData only appends
 * children and never removes them, so each call adds another full set of rows. It does nothing
 * when the data or its items are null.
 */
package com.youzan.mobile.tabmine.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.youzan.mobile.tabmine.R
import com.youzan.mobile.tabmine.YzBizTabMineSDK
import com.youzan.mobile.tabmine.utils.TrackUtils
import com.youzan.mobile.tabmine.utils.dpToPx
import com.youzan.mobile.tabmine.widgets.base.YzMineBaseView
import com.youzan.mobile.tabmine.widgets.entity.YzMineItemGroupData

class YzMineLinearGroupLayout @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), YzMineBaseView<YzMineItemGroupData> {

    init {
        orientation = LinearLayout.VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setBackgroundResource(R.drawable.yz_biz_mine_group_corner_bg)
    }

    private fun createDivider(): View {
        val divider = View(context)
        divider.setBackgroundColor(Color.parseColor("#AAEEEEEE"))
        val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1.dpToPx())
        // The divider spans the full width minus a 50dp inset on the left.
        params.setMargins(50.dpToPx(), 0, 0, 0)
        divider.layoutParams = params
        return divider
    }

    override fun setData(data: YzMineItemGroupData?) {
        data?.items?.let { dataList ->
            val itemDataSize = dataList.size
            dataList.forEachIndexed { index, item ->
                val linearItemView = YzMineLinearItemView(context)
                linearItemView.setData(item)
                // If the router is null, navigation is skipped but the click is still tracked.
                linearItemView.setOnClickListener {
                    YzBizTabMineSDK.router?.navigate(linearItemView.context, item.actionUrl)
                    TrackUtils.trackItemClick(linearItemView.context, item.actionUrl, item.title)
                }
                addView(linearItemView)
                // Dividers go only between rows: 3 items at indices 0..2 give dividers after 0 and
                // 1, so 3 rows and 2 dividers with no trailing one.
                if (index < itemDataSize - 1) {
                    addView(createDivider())
                }
            }
        }
    }
}
