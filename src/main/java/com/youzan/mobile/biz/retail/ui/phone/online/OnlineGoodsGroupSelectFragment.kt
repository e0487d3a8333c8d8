/*
 * Shows a selectable list of a shop's online goods groups and passes the user's pick to the parent
 * fragment. onCreate reads the initial selection and sub-shop id from the arguments. fetchPage
 * loads the groups and then reorders them or prepends an entry, depending on the module mode. The
 * adapter checks the row whose index equals selectedPosition. A click posts the chosen group to
 * the parent and rebinds the old and new rows.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.youzan.mobile.biz.BR
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingAdapter
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingViewHolder
import com.youzan.mobile.biz.retail.common.base.AbsListFragment
import com.youzan.mobile.biz.retail.common.base.BaseFragment
import com.youzan.mobile.biz.retail.http.task.OnlineGoodsTask
import com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.divider.HorizontalDivider
import com.youzan.titan.internal.ItemClickSupport
import org.jetbrains.anko.dimen
import rx.Observable
import java.util.ArrayList

class OnlineGoodsGroupSelectFragment : AbsListFragment<OnlineGoodsGroupVO>(), ItemClickSupport.OnItemClickListener {
    private lateinit var onlineGoodsTask: OnlineGoodsTask
    private var parentBaseFragment: BaseFragment? = null
    /**
     * This index refers to items after fetchPage has reordered the list or prepended an entry, so
     * a position passed in the arguments must follow that same order.
     */
    private var selectedPosition: Int = 0
    /**
     * Cleared on the first onResume, so only later resumes may trigger a reload.
     */
    private var firstLaunch: Boolean = true
    private var subKdtId: Long = -1

    override fun getContentLayoutId(): Int {
        return R.layout.item_sdk_retail_fragment_common_list
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return object : QuickBindingAdapter<OnlineGoodsGroupVO>(R.layout.item_sdk_retail_goods_select_online_group_item, BR.item, items) {
            override fun bindItem(holder: QuickBindingViewHolder<OnlineGoodsGroupVO>?, position: Int) {
                super.bindItem(holder, position)
                if (MobileItemModule.isModeZero()) {
                    holder?.binding?.root?.findViewById<ImageView>(R.id.check_image)?.setImageResource(R.drawable.item_sdk_icon_down_choose)
                }
                // The checked state is recomputed on every bind, so notifying a row is enough to
                // refresh it after selectedPosition changes.
                holder?.binding?.setVariable(BR.checked, selectedPosition == position)
            }
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun getPageSize(): Int {
        // In modes one or two, Int.MAX_VALUE fetches every group in a single page, so the
        // reordering in fetchPage covers the whole list instead of each page separately.
        return if (MobileItemModule.isModeOneOrTwo()) Int.MAX_VALUE else 20
    }

    override fun fetchPage(page: Int): Observable<List<OnlineGoodsGroupVO>> {
        return onlineGoodsTask.getGoodsGroups(subKdtId, page, getPageSize(), null, context, null, null).map {
            val groupList = it ?: ArrayList()
            if (MobileItemModule.isModeOneOrTwo()) {
                // Move the last three groups to the front of the list
                if (groupList.size > 3) {
                    // The last three end up in reverse order. For [A,B,C,D,E], removing index 2
                    // gives [C,A,B,D,E], index 3 gives [D,C,A,B,E], and index 4 gives [E,D,C,A,B].
                    groupList.add(0, groupList.removeAt(groupList.size - 3))
                    groupList.add(0, groupList.removeAt(groupList.size - 2))
                    groupList.add(0, groupList.removeAt(groupList.size - 1))
                }
            } else if (MobileItemModule.isModeZero()) {
                // Prepend an "all groups" entry
                groupList.add(0, OnlineGoodsGroupVO().apply {
                    title = resources.getString(R.string.item_sdk_wsc_group_all)
                    // The groupId of -1 marks this added entry, and every real group moves down by
                    // one position.
                    groupId = -1
                })
            }
            groupList
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onlineGoodsTask = OnlineGoodsTask()
        parentBaseFragment = parentFragment as BaseFragment?
        selectedPosition = arguments?.getInt("EXTRA_GROUP_POSITION") ?: 0
        subKdtId = arguments?.getLong("EXTRA_SUB_KDT_ID") ?: -1
    }

    override fun onItemClick(recyclerView: RecyclerView, view: View, position: Int, id: Long) {
        val bundle = Bundle()
        bundle.putParcelable("EXTRA_GROUP_VALUE", items[position])
        bundle.putInt("EXTRA_GROUP_POSITION", position)
        // The parent must be a BaseFragment; with no parent this throws.
        parentBaseFragment!!.postSharedData(bundle)
        val oldSelectedPosition = selectedPosition
        selectedPosition = position
        // Both rows are rebound so the check mark moves; if they are the same row, it is simply
        // rebound twice.
        listView.adapter.notifyItemChanged(position)
        listView.adapter.notifyItemChanged(oldSelectedPosition)
    }

    override fun onResume() {
        super.onResume()
        if (!firstLaunch) {
            // On later resumes a non-empty list is kept, and only an empty one is fetched again.
            if (items.size == 0) {
                reload()
            }
        } else {
            firstLaunch = false
        }
    }

    override fun initViews(root: ViewGroup) {
        super.initViews(root)
        setRefreshEnabled(false)
        listView.addItemDecoration(HorizontalDivider.Builder(context!!).size(1).margin(context!!.dimen(R.dimen.dp_15), 0).build())
        (listView as TitanRecyclerView).setOnItemClickListener(this)
    }

    companion object
}
