/*
 * Splits a list of tools into pages of up to eight for a ViewPager, each page a four-column
 * GridView. Grids are built lazily in getOrCreateView and cached in gridViews, so a page that is
 * destroyed and later instantiated again reuses its GridView. getPageToolBoxes uses pageCount to
 * slice each page's tools. A tap on a grid cell calls that tool's own clickListener.
 */
package com.youzan.mobile.zanim.frontend.view.toolbox

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.view.PagerAdapter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

import com.youzan.mobile.zanim.ext.dip2Px
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBox
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolboxAdapter

import java.util.Collections

/**
 * 九宫格式。
 */
class ToolBoxPagerAdapter(private val context: Context, private val toolBoxs: List<ToolBox>) :
        PagerAdapter() {

    // 每页最多 8 个工具
    private val pageCount: Int
        get() = when {
            toolBoxs.isEmpty() -> 0
            // Rounds up for a partial last page, e.g. 17 tools gives 17 / 8 + 1 = 3 pages.
            toolBoxs.size % 8 > 0 -> toolBoxs.size / 8 + 1
            else -> toolBoxs.size / 8
        }

    /**
     * Index in this list equals page position; entries are never removed, only reused.
     */
    private var gridViews = mutableListOf<GridView>()

    private fun getOrCreateView(i: Int): GridView {
        return if (i < gridViews.size) {
            gridViews[i]
        } else {
            val gridView = GridView(context).apply {
                numColumns = 4
                gravity = Gravity.CENTER
                verticalSpacing = context.dip2Px(15f)
                selector = ColorDrawable(Color.TRANSPARENT)
            }
            val currentPageToolBoxes = getPageToolBoxes(i)
            with(gridView) {
                adapter = ToolboxAdapter(this@ToolBoxPagerAdapter.context, currentPageToolBoxes) { itemView, position ->
                    currentPageToolBoxes[position].clickListener.invoke(itemView, itemView.context)
                }
            }
            // Earlier pages are created first, so add(i, ...) never sees i greater
            // than gridViews.size.
            while (gridViews.size < i) getOrCreateView(gridViews.size)
            gridViews.add(i, gridView)
            gridView
        }
    }

    private fun getPageToolBoxes(i: Int): List<ToolBox> {
        return when {
            // Slices by eight per page; with 17 tools, page 2 gets subList(16, 17), a single tool.
            i >= pageCount -> Collections.emptyList()
            pageCount == 1 -> toolBoxs
            i == pageCount - 1 -> toolBoxs.subList(i * 8, toolBoxs.size)
            else -> toolBoxs.subList(i * 8, i * 8 + 8)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Only detaches the view; the grid stays cached in gridViews for the next instantiateItem.
        container.removeView(`object` as View)
    }

    override fun getCount(): Int = pageCount

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A cached grid may still sit in an earlier container, so it is detached first, because a
        // view can have only one parent.
        val view = getOrCreateView(position)
        (view.parent as ViewGroup?)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    /**
     * Reporting every page as gone makes the ViewPager rebuild its pages whenever
     * notifyDataSetChanged is called.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
