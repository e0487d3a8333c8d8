/*
 * Draws one dashboard setting row with a title, an optional delay note, an on/off switch and a
 * divider. initView caches the child views, and bindData fills them and installs a switch
 * listener. The listener reports each change to the group callback, and it blocks turning a switch
 * on once the callback's getGroupPosition value has reached 6. bindData must run after
 * construction, because the listener reads the stored dataItem and clickCallback fields.
 */
package com.dornevik.kdt.overview.ui.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.SwitchCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.core.utils.ToastUtils
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.callback.DashboardGroupItemClickCallback
import com.dornevik.kdt.overview.remote.response.DashboardSettingDataItem

class DashBoardSettingGroupItemView : LinearLayout {

    private var rootView: View? = null
    private var titleView: TextView? = null
    private var delayTimeView: TextView? = null
    private var switchView: SwitchCompat? = null
    private var separateLineView: ImageView? = null

    private var clickCallback: DashboardGroupItemClickCallback? = null
    private var dataItem: DashboardSettingDataItem? = null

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

    /**
     * Turning the row off greys the title and disables the switch. bindData calls this with true
     * so that a reused row starts out enabled.
     */
    fun setEnable(isEnable: Boolean) {
        switchView!!.isEnabled = isEnable
        if (isEnable) {
            titleView!!.setTextColor(ContextCompat.getColor(context, R.color.black_color_333))
        } else if (!isEnable) {
            titleView!!.setTextColor(ContextCompat.getColor(context, R.color.gray_color_727272))
        }
    }

    fun initView() {
        rootView =
            LayoutInflater.from(context).inflate(R.layout.dashboard_setting_group_item_view, this)
        titleView = rootView!!.findViewById(R.id.title) as TextView
        switchView = rootView!!.findViewById(R.id.item_switch) as SwitchCompat
        delayTimeView = rootView!!.findViewById(R.id.delay_time) as TextView
        separateLineView = rootView!!.findViewById(R.id.separate_line) as ImageView
    }

    /**
     * If isOpen is null the switch keeps its current checked state. The checked state is restored
     * before the new listener is attached, so restoring it does not report through this listener.
     */
    fun bindData(
        dashBoardGroupItemEntity: DashboardSettingDataItem,
        isLastItem: Boolean,
        groupItemClickCallback: DashboardGroupItemClickCallback
    ) {
        setEnable(true)
        dataItem = dashBoardGroupItemEntity
        clickCallback = groupItemClickCallback
        titleView!!.text = dashBoardGroupItemEntity.title
        dashBoardGroupItemEntity.isOpen?.let {
            switchView!!.isChecked = it
        }

        dataItem?.let {
            // A delay of 3 days gives the text "延期3天显示". With zero or a negative value the note
            // becomes INVISIBLE, which keeps its space, so the layout of the row does not shift.
            if (it.dataDelayDays > 0) {
                delayTimeView?.text = "延期" + it.dataDelayDays + "天显示"
                delayTimeView?.visibility = View.VISIBLE
            } else {
                delayTimeView?.visibility = View.INVISIBLE
            }
        }

        if (isLastItem) {
            separateLineView!!.visibility = View.GONE
        } else {
            separateLineView!!.visibility = View.VISIBLE
        }

        // When the callback is missing or getGroupPosition returns null, the change is not
        // reported at all.
        switchView!!.setOnCheckedChangeListener { v, isChecked ->
            val dashBoardGroupItemClickCallback = clickCallback
            val groupPosition = dashBoardGroupItemClickCallback?.getGroupPosition()
            groupPosition?.let {
                val count = it
                // Setting isChecked back to false runs this listener again with isChecked false.
                // That pass goes through the else branch and reports onGroupItemClick(dataItem,
                // false).
                if (count >= 6 && isChecked) {
                    ToastUtils.showTextToast(
                        BaseApplicationLike.appInstance(),
                        "最多可选6项"
                    )
                    switchView!!.isChecked = false
                } else {
                    clickCallback?.onGroupItemClick(dataItem, isChecked)
                }
            }
        }

    }
}
