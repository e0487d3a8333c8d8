/*
 * Turns a map from group key to a list of WeexConfigEntity into a two-level expandable list: one
 * group row per key, showing the key and its child count, and one child row per entity, showing
 * its formatted js URL. Group order is copied once from the map's key order, and every group and
 * child position indexes through that copy. A child's detail panel shows pretty-printed JSON only
 * when its config id equals selectedId. setSelectedId only changes that field and does not notify
 * the list. Taps on the detail open the mock editor route, and long presses offer a reset that is
 * passed to longClickListener, but both act only while LubanBoxUtils.isAccessibleState() is true.
 */
package com.youzan.mobile.zanlubanbox.functions.weexdebug

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanlubanbox.R
import com.youzan.mobile.zanlubanbox.util.LubanBoxUtils
import com.youzan.mobile.zanlubanbox.weex.LubanBoxWeexUtils
import com.youzan.mobile.zanrouter.ZanURLRouter
import java.util.ArrayList
import java.util.Locale

class WeexConfigListAdapter(
    private val context: Context,
    private val weexConfigMap: Map<String, List<WeexConfigEntity>>
) : BaseExpandableListAdapter() {
    /**
     * Positions map to keys through this copy, while getGroupCount reads weexConfigMap.size, so
     * the two agree only while the map keeps the same keys.
     */
    private val groupKeys: List<String> = ArrayList(weexConfigMap.keys)
    /**
     * -1 means no child currently shows its detail panel.
     */
    private var selectedId = -1
    var longClickListener: OnWeexConfigItemLongClickListener? = null

    override fun getChild(groupPosition: Int, childPosition: Int): WeexConfigEntity {
        // Looks up the group key first and then indexes that key's list, so an out-of-range
        // childPosition throws.
        return weexConfigMap[groupKeys[groupPosition]]!![childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        var convertViewTmp = convertView
        val holder: WeexConfigChildViewHolder
        if (convertViewTmp == null) {
            convertViewTmp = LayoutInflater.from(context)
                .inflate(R.layout.zan_lubanbox_sdk_config_list_child_item, null)
            holder = WeexConfigChildViewHolder()
            // The holder rides on the view's tag so a recycled row can be reused without inflating
            // it again.
            convertViewTmp!!.tag = holder
        } else {
            holder = convertViewTmp.tag as WeexConfigChildViewHolder
        }
        // Views are looked up again on every bind, even when the row is recycled, so the holder is
        // refilled each time.
        holder.content = convertViewTmp.findViewById(R.id.tv_config_list_child_item)
        holder.mockIndicator = convertViewTmp.findViewById(R.id.tv_config_list_mock_indicator)
        holder.detailContainer = convertViewTmp.findViewById(R.id.container_config_list_child_detail)
        holder.detail = convertViewTmp.findViewById(R.id.tv_config_list_child_detail)
        holder.tipsView = convertViewTmp.findViewById(R.id.tv_tips_weex_mock)
        holder.tipsView?.visibility = if (LubanBoxUtils.isAccessibleState()) View.VISIBLE else View.GONE
        // Listeners are replaced on every bind so the positions they capture belong to the row as
        // it is currently bound.
        holder.detail?.let { tv ->
            tv.setOnClickListener(object : View.OnClickListener {
                @AutoTrackInstrumented
                override fun onClick(v: View?) {
                    AutoTrackHelper.trackViewOnClick(v)
                    if (!LubanBoxUtils.isAccessibleState()) {
                        return
                    }
                    // Sends the config as JSON, the group key as weex_uri and the entity's h5Url,
                    // with request code 1 so a result can come back to the launching screen.
                    ZanURLRouter.from(context).setAction(Intent.ACTION_VIEW)
                        .putExtra("EXTRA_DATA", JSON.toJSONString(getChild(groupPosition, childPosition).config))
                        .putExtra("weex_uri", getGroup(groupPosition))
                        .putExtra("weex_h5url", getChild(groupPosition, childPosition).h5Url)
                        .setUrl("youzan://lubanbox/weex/mock")
                        .setRequestCode(1)
                        .navigate()
                }

            })
            tv.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    if (LubanBoxUtils.isAccessibleState()) {
                        showResetMockConfirmDialog(groupPosition, childPosition)
                    }
                    // Returns true even when nothing is shown, so the long press is always
                    // consumed.
                    return true
                }
            })
        }
        holder.content?.text = LubanBoxWeexUtils.instance.formatJsUrl(getChild(groupPosition, childPosition).config?.js)
        // Mock data is keyed by group key plus h5Url; an absent or empty value counts as not
        // mocked and hides the indicator.
        val mockData = LubanBoxMockDataManager.instance.getMockData(getGroup(groupPosition), getChild(groupPosition, childPosition).h5Url)
        val mocked = !mockData.isNullOrEmpty()
        holder.mockIndicator?.visibility = if (mocked) View.VISIBLE else View.GONE
        // A config with no id yields null, which never equals selectedId, so its detail stays
        // hidden.
        if (getChild(groupPosition, childPosition).config?.id == selectedId) {
            holder.detailContainer?.visibility = View.VISIBLE
            holder.detail?.text = LubanBoxUtils.prettyPrintJson(JSON.toJSONString(getChild(groupPosition, childPosition).config))
        } else {
            holder.detailContainer?.visibility = View.GONE
        }
        // Always returns the inflated or recycled view.
        return convertViewTmp
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A key with no list gives zero children instead of throwing.
        return weexConfigMap[groupKeys[groupPosition]]?.size ?: 0
    }

    override fun getGroup(groupPosition: Int): String {
        return groupKeys[groupPosition]
    }

    override fun getGroupCount(): Int {
        return weexConfigMap.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View? {
        var convertViewTmp = convertView
        val holder: WeexConfigGroupViewHolder
        if (convertViewTmp == null) {
            convertViewTmp = LayoutInflater.from(context)
                .inflate(R.layout.zan_lubanbox_sdk_config_list_group_item, null)
            holder = WeexConfigGroupViewHolder();
            convertViewTmp!!.tag = holder
        } else {
            holder = convertViewTmp.tag as WeexConfigGroupViewHolder
        }
        holder.indicator = convertViewTmp.findViewById(R.id.iv_group_indicator)
        holder.title = convertViewTmp.findViewById(R.id.tv_config_list_child_item)
        holder.pageCount = convertViewTmp.findViewById(R.id.tv_config_list_page_count)
        holder.indicator?.setImageResource(
            if (isExpanded) R.drawable.zan_lubanbox_sdk_ic_arrow_up else R.drawable.zan_lubanbox_sdk_ic_arrow_down
        )
        holder.title?.text = getGroup(groupPosition)
        // The count is formatted with the device's default locale, so digits follow its
        // conventions.
        holder.pageCount?.text = String.format(Locale.getDefault(), "%d", getChildrenCount(groupPosition))
        return convertViewTmp
    }

    override fun hasStableIds(): Boolean {
        // Ids are plain positions, so they change whenever positions shift and cannot be treated
        // as stable.
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Confirming passes the positions captured at bind time to longClickListener; cancelling does
     * nothing.
     */
    private fun showResetMockConfirmDialog(groupPosition: Int, childPosition: Int) {
        AlertDialog.Builder(context)
            .setTitle("提示")
            .setMessage("重置后将不再mock该weex页面的js地址")
            .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if (longClickListener != null) {
                        longClickListener?.onLongClick(groupPosition, childPosition)
                    }
                }
            })
            .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {

                }
            })
            .create()
            .show()
    }

    // Selecting the already selected id collapses its detail again
    fun setSelectedId(id: Int?) {
        // For example, with selectedId 5, passing 5 sets -1, passing 7 sets 7, and passing null
        // sets -1.
        if (id != null && id == selectedId) {
            this.selectedId = -1;
        } else {
            this.selectedId = id ?: -1;
        }
    }

    /**
     * Fields are nullable because findViewById can return null when the layout lacks an id, and
     * the bind code uses safe calls on each one.
     */
    class WeexConfigChildViewHolder {
        var content: TextView? = null
        var detailContainer: LinearLayout? = null
        var mockIndicator: TextView? = null
        var detail: TextView? = null
        var tipsView: TextView? = null
    }

    /**
     * Fields are filled on every group bind, not only on inflation.
     */
    class WeexConfigGroupViewHolder {
        var indicator: ImageView? = null
        var title: TextView? = null
        var pageCount: TextView? = null
    }
}
