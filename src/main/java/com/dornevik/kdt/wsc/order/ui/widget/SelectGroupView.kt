/*
 * Single-choice filter group that shows a title and a flow of OrderTagView tags, one per
 * CategoryItem in a GroupData, and keeps the choice as a single key/value pair. The key is taken
 * from the first item's paramsKey, so every item in the group is treated as sharing that key,
 * while the value follows the tapped tag. setData loads a group and an optional earlier selection
 * map; each tap updates the value through checkSelectItem and rebuilds every tag in
 * refreshGroupView. Deselecting a tag falls back to the first item's value. getSelectedData hands
 * the pair back to the caller.
 */
package com.dornevik.kdt.wsc.order.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.dornevik.kdt.wsc.order.R
import com.dornevik.kdt.wsc.order.remote.response.CategoryItem
import com.dornevik.kdt.wsc.order.remote.response.GroupData
import com.dornevik.kdt.wsc.order.ui.widget.callback.OnOrderTagViewClickListener
import com.youzan.mobile.zui.skutag.FlowLayout

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * 筛选选择器
 */
class SelectGroupView : LinearLayout {

    /**
     * title label
     */
    private lateinit var titleView: TextView

    /**
     * 流式布局
     */
    private lateinit var flowLayout: FlowLayout

    /**
     * 筛选数据
     */
    private lateinit var  group : GroupData

    /**
     * Set from the first param's key in setData, and to an empty string when the group has no
     * params.
     */
    private lateinit var groupParamKey : String

    /**
     * The current selection; an empty string counts as nothing selected.
     */
    private lateinit var groupParamValue : String

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Placeholder values make the fields usable before setData, so getSelectedData called that
        // early returns an empty map.
        group = GroupData("", ArrayList())
        groupParamKey = ""
        groupParamValue = ""
        initView(context)
    }

    /**
     * Any non-empty value counts as selected, including "all".
     */
    private fun checkHasSelectedItem() : Boolean {
        return !TextUtils.isEmpty(groupParamValue)
    }

    /**
     * Treats "all" like no selection: the value "all" returns false, and any other non-empty value
     * returns true.
     */
    fun checkHasSelectedItemNotAll() : Boolean {
        return !TextUtils.isEmpty(groupParamValue) && "all" != groupParamValue
    }

    /**
     * Compares values only, so two params that share a paramsValue would both be drawn as
     * selected.
     */
    private fun isSelectedItemKey(value : String) : Boolean {
        return groupParamValue == value
    }

    /**
     * Called from tag clicks, where isSelect is the tag's state after its toggle.
     */
    private fun checkSelectItem(data: CategoryItem?, isSelect: Boolean) {
        data ?: return
        if (isSelect) {
            // use the tapped item's value
            groupParamValue = data.paramsValue
        } else {
            // return default first check
            groupParamValue = group.params[0].paramsValue
        }
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.wsc_order_select_group_view, this, true)
        flowLayout = findViewById(R.id.flow)
        titleView = findViewById(R.id.title)

        // Eight dp gap between tags, both across and down.
        flowLayout.setHorizontalSpacing(this.context.resources.getDimensionPixelSize(R.dimen.dp_8))
        flowLayout.setVerticalSpacing(this.context.resources.getDimensionPixelSize(R.dimen.dp_8))
    }

    /**
     * Returns at most one entry, for example {"k": "v"} for key "k" and value "v", and an empty
     * map when the key or the value is empty, as after setData with no params.
     */
    fun getSelectedData() : Map<String, String> {
        val map = LinkedHashMap<String, String>()
        if (!TextUtils.isEmpty(groupParamKey) && !TextUtils.isEmpty(groupParamValue)) {
            map[groupParamKey] = groupParamValue
        }
        return map;
    }

    fun setData(groupData: GroupData,paramMap:Map<String, String> = LinkedHashMap()) {
        // update data
        this.group = groupData

        // if the params is empty, there is nothing to show
        if (group.params.isEmpty()) {
            // Clear the key, value, title and tags from any earlier call before returning.
            groupParamKey = ""
            groupParamValue = ""
            titleView.text = group.groupTitle
            flowLayout.removeAllViews()
            return
        }

        // Only the first item's key is used for the whole group.
        val key = group.params[0].paramsKey;
        groupParamKey = key

        // A non-empty value for this key in paramMap wins, even if no tag carries it, in which
        // case no tag is highlighted; otherwise the first item's value is used.
        groupParamValue = if(TextUtils.isEmpty(paramMap[key])) (group.params[0].paramsValue ?: "") else paramMap[key] ?: ""

        titleView.text = group.groupTitle

        // refresh the group View
        val parms = group.params
        // have not selected need to display the first one checked
        if (!checkHasSelectedItem()) {
            groupParamValue = group.params[0].paramsValue
        }
        // Old tags are removed before new ones are built, so repeated setData calls do not pile up
        // tags.
        flowLayout.removeAllViews()
        for (i in parms.indices) {
            val tagView = OrderTagView(context)
            // Each tag gets a fixed size of 88 by 32 dp.
            tagView.layoutParams = LinearLayout.LayoutParams(context.resources.getDimensionPixelSize(R.dimen.dp_88), context.resources.getDimensionPixelSize(R.dimen.dp_32))
            if (isSelectedItemKey(parms[i].paramsValue)) {
                tagView.setData(parms[i], true)
            } else {
                tagView.setData(parms[i], false)
            }
            // A tap stores the new value and then rebuilds every tag, so the selected highlight
            // moves and only tags matching that value are drawn selected.
            tagView.setOnClickListener(object : OnOrderTagViewClickListener {
                override fun onClick(data: CategoryItem?, isSelect: Boolean) {
                    checkSelectItem(data, isSelect)
                    refreshGroupView()
                }
            })
            flowLayout.addView(tagView)
        }
    }

    /**
     * Rebuilds the tags from the stored group and value; unlike setData it uses firstOrNull, so an
     * empty params list leaves an empty value and no tags instead of failing.
     */
    fun refreshGroupView() {
        flowLayout.removeAllViews()

        // set Title
        titleView.text = group.groupTitle

        val params = group.params
        // have not selected need to display the first one checked
        if (!checkHasSelectedItem()) {
            groupParamValue = group.params.firstOrNull()?.paramsValue ?: ""
        }
        for (i in params.indices) {
            val tagView = OrderTagView(context)
            tagView.layoutParams = LinearLayout.LayoutParams(context.resources.getDimensionPixelSize(R.dimen.dp_88), context.resources.getDimensionPixelSize(R.dimen.dp_32))
            if (isSelectedItemKey(params[i].paramsValue)) {
                tagView.setData(params[i], true)
            } else {
                tagView.setData(params[i], false)
            }
            tagView.setOnClickListener(object : OnOrderTagViewClickListener {
                override fun onClick(data: CategoryItem?, isSelect: Boolean) {
                    checkSelectItem(data, isSelect)
                    refreshGroupView()
                }
            })
            flowLayout.addView(tagView)
        }
    }

    /**
     * Like setData, this restores this group's value from the map or falls back to the first
     * param, or to an empty value when there are no params.
     */
    fun resetData(paramMap:Map<String, String> = LinkedHashMap()) {
        // Looks up the key saved by the last setData; before any setData that key is an empty
        // string.
        groupParamValue = if(TextUtils.isEmpty(paramMap[groupParamKey])) (group.params.firstOrNull()?.paramsValue ?: "") else paramMap[groupParamKey] ?: ""
        refreshGroupView()
    }

    fun resetData() {
        // Ignores any earlier selection and returns the group to its first item, or to an empty
        // value when there are no params.
        groupParamValue = group.params.firstOrNull()?.paramsValue ?: ""
        refreshGroupView()
    }


}
