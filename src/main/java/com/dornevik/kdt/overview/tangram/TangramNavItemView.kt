/*
 * Draws one navigation grid item, an icon stacked above a title, whose content comes from Android
 * resource ids in the Tangram cell. Each constructor builds the same two children. cellInited
 * makes the cell the click listener, and postBindView sets the title and icon from the
 * "titleResId" and "iconResId" params.
 */
package com.dornevik.kdt.overview.tangram

import android.content.Context
import android.support.annotation.Keep
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.kdt.overview.R
import com.tmall.wireless.tangram.dataparser.concrete.Style
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle

@Keep
class TangramNavItemView : LinearLayout, ITangramViewLifeCycle {
    /**
     * These have no initializers, so every constructor must assign both navIcon and navTitle; an
     * added constructor has to repeat the setup.
     */
    val navIcon: ImageView
    val navTitle: TextView

    constructor(context: Context?) : super(context) {
        orientation = VERTICAL
        gravity = Gravity.CENTER

        navIcon = ImageView(this.context)
        val navIconParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Both children wrap their content, so the 15dp icon margin and the 10dp title padding
        // above and below set the spacing of the item.
        navIconParam.topMargin = Style.dp2px(15.0)
        navIcon.layoutParams = navIconParam
        navTitle = TextView(this.context)
        val navTitleParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        navTitle.setPadding(0, Style.dp2px(10.0), 0, Style.dp2px(10.0))
        navTitle.setTextColor(this.context.resources.getColor(R.color.overview_grid_text_color))
        navTitle.layoutParams = navTitleParam
        // The icon is added before the title, so in this vertical layout the icon sits on top.
        addView(navIcon)
        addView(navTitle)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
        gravity = Gravity.CENTER

        navIcon = ImageView(this.context)
        val navIconParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        navIconParam.topMargin = Style.dp2px(15.0)
        navIcon.layoutParams = navIconParam
        navTitle = TextView(this.context)
        val navTitleParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        navTitle.setPadding(0, Style.dp2px(10.0), 0, Style.dp2px(10.0))
        navTitle.setTextColor(this.context.resources.getColor(R.color.overview_grid_text_color))
        navTitle.layoutParams = navTitleParam
        addView(navIcon)
        addView(navTitle)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        gravity = Gravity.CENTER

        navIcon = ImageView(this.context)
        val navIconParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        navIconParam.topMargin = Style.dp2px(15.0)
        navIcon.layoutParams = navIconParam
        navTitle = TextView(this.context)
        val navTitleParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        navTitle.setPadding(0, Style.dp2px(10.0), 0, Style.dp2px(10.0))
        navTitle.setTextColor(this.context.resources.getColor(R.color.overview_grid_text_color))
        navTitle.layoutParams = navTitleParam
        addView(navIcon)
        addView(navTitle)
    }

    override fun cellInited(cell: BaseCell<*>?) {
        // The cell is passed as the View.OnClickListener, so clicks are handled by the cell rather
        // than by this view.
        setOnClickListener(cell)
    }

    override fun postBindView(cell: BaseCell<*>?) {
        if (cell != null) {
            val id = cell.optIntParam("titleResId")
            // setText(int) looks the value up as a string resource id, so titleResId must name a
            // real string resource, not hold the text itself.
            navTitle.setText(id)
        }
        if (cell != null) {
            val id = cell.optIntParam("iconResId")
            // Likewise, iconResId is a drawable resource id resolved by setImageResource.
            navIcon.setImageResource(id)
        }
    }

    override fun postUnBindView(cell: BaseCell<*>?) {
    }
}
