/*
 * Pages through the goods groups and lets one of them be picked. requestPage loads each page
 * through ItemListTask into the base class's data list, and GroupAdapter reads that same list,
 * marking the row whose index equals selectedPosition. A tap goes through choose, which moves the
 * index, redraws the rows and posts the pick to the parent fragment. The pick is held as a list
 * index, not a group id, so it points at whatever group sits at that index.
 */
package com.youzan.mobile.biz.common.ui.list

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.api.task.ItemListTask
import com.youzan.mobile.biz.common.vo.ItemGroupListItemVO
import com.youzan.mobile.biz.retail.common.base.BaseFragment
import com.youzan.mobile.biz.retail.common.base.KAbsListFragment
import io.reactivex.Observable

/**
 * The group picker in ItemListFragment's filter panel. A tap sends the chosen group and its
 * position to the host fragment's shared data (EXTRA_GROUP_VALUE, EXTRA_GROUP_POSITION); the
 * position passed in EXTRA_GROUP_POSITION is shown as chosen.
 */
class ItemGroupSelectFragment : KAbsListFragment<ItemGroupListItemVO>() {

    private val listTask = ItemListTask()
    /**
     * Index into getDataList() of the highlighted row; it stays 0, the first row, when no position
     * is passed in.
     */
    private var selectedPosition = 0

    override fun getLayoutId(): Int = R.layout.item_sdk_retail_goods_online_list_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle and a missing key both give 0.
        selectedPosition = arguments?.getInt("EXTRA_GROUP_POSITION", 0) ?: 0
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    /**
     * context!! throws if a page is requested while the fragment is detached from its activity.
     */
    override fun requestPage(page: Int): Observable<List<ItemGroupListItemVO>> =
            listTask.getItemGroupList(context!!, page, getPageSize(), null)

    override fun createAdapter(): RecyclerView.Adapter<*> = GroupAdapter()

    private fun choose(position: Int) {
        selectedPosition = position
        // A full refresh redraws both the row that lost the highlight and the one that gained it;
        // notifying only the new row would leave the old one marked.
        listView?.adapter?.notifyDataSetChanged()
        // The bundle goes out only when the parent is a BaseFragment; under any other parent the
        // highlight still moves but nothing is posted.
        val bundle = Bundle()
        bundle.putInt("EXTRA_GROUP_POSITION", position)
        bundle.putParcelable("EXTRA_GROUP_VALUE", getDataList()[position])
        (parentFragment as? BaseFragment)?.postSharedData(bundle)
    }

    private class GroupHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.group_name)
    }

    private inner class GroupAdapter : RecyclerView.Adapter<GroupHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder =
                GroupHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_sdk_item_group_select_item, parent, false))

        override fun getItemCount(): Int = getDataList().size

        override fun onBindViewHolder(holder: GroupHolder, position: Int) {
            holder.name.text = getDataList()[position].title
            holder.name.isSelected = position == selectedPosition
            // The position is read when the tap happens, not when the row was bound, so it matches
            // the row's place at that moment.
            holder.itemView.setOnClickListener { choose(holder.adapterPosition) }
        }
    }
}
