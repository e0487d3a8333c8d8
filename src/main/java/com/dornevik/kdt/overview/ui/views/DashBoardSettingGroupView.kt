/*
 * Builds one titled group of dashboard setting rows. bindData sets the tag name as the group
 * title, clears the content container and adds a new DashBoardSettingGroupItemView for each
 * component. Every row gets the same click callback, and only the last row is told to hide its
 * divider.
 */
package com.dornevik.kdt.overview.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.callback.DashboardGroupItemClickCallback
import com.dornevik.kdt.overview.remote.response.DashboardSettingGroupDataItem

class DashBoardSettingGroupView : LinearLayout {

    private var rootView: View? = null
    private var contentLayout: LinearLayout? = null
    private var titleView: TextView? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    fun initView() {
        rootView =
            LayoutInflater.from(context).inflate(R.layout.dashboard_setting_group_view, this)
        contentLayout = rootView!!.findViewById(R.id.content) as LinearLayout
        titleView = rootView!!.findViewById(R.id.title) as TextView
    }

    /**
     * With three components, the rows at indices 0 and 1 keep their divider and the row at index 2
     * hides it. When components is null or empty, the group shows only its title.
     */
    fun bindData(
        dashBoardGroupEntity: DashboardSettingGroupDataItem,
        groupItemClickCallback: DashboardGroupItemClickCallback
    ) {
        //查看是否是最后一条的数据 来控制是否显示分割线
        titleView!!.text = dashBoardGroupEntity.tagName
        // Clearing first means binding the group again replaces its rows instead of adding to
        // them.
        contentLayout!!.removeAllViews()
        val items = dashBoardGroupEntity.components
        items?.let {
            if (it.isNotEmpty()) {
                for ((index, item) in items.withIndex()) {
                    val itemView = DashBoardSettingGroupItemView(context)
                    itemView.bindData(item, index == items.size - 1, groupItemClickCallback)
                    contentLayout!!.addView(itemView)
                }
            }
        }

    }
}
