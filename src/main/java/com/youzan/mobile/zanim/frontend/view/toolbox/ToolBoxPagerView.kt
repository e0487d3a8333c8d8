/*
 * Inflates a layout holding a ViewPager and a circle page indicator, then setUp binds a list of
 * tools to them. Each setUp call builds a new ToolBoxPagerAdapter and links the indicator to the
 * pager again.
 */
package com.youzan.mobile.zanim.frontend.view.toolbox

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBox

class ToolBoxPagerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Both are assigned in init from the inflated layout, before setUp can run.
     */
    private val viewPager: ViewPager
    private val pagerIndicator: IMCirclePagerIndicator

    fun setUp(toolBoxs: List<ToolBox>) {
        val pagerAdapter = ToolBoxPagerAdapter(context, toolBoxs)
        with(viewPager) {
            adapter = pagerAdapter
        }
        with(pagerIndicator) {
            setViewPager(viewPager)
            // More than eight tools means at least two pages; INVISIBLE keeps the indicator's
            // layout space.
            visibility = if (toolBoxs.size > 8) View.VISIBLE else View.INVISIBLE
        }
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.zanim_layout_input_toolbox_grid, this)
        viewPager = view.findViewById(R.id.tool_box_pager)
        pagerIndicator = view.findViewById(R.id.toolbox_pager_indicator)
    }
}
