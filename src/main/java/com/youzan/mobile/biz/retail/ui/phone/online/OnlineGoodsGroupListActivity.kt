/*
 * Shows the shop's goods groups in a plain text list. onCreate asks OnlineGoodsGroupListVM for one
 * page and copies the answer into groups on the main thread. It then refreshes GroupAdapter, which
 * reads groups directly for its count and its rows.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.AbsBaseActivity
import com.youzan.mobile.biz.retail.vm.OnlineGoodsGroupListVM
import com.youzan.mobile.biz.retail.vo.OnlineGoodsGroupVO
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The shop's online goods groups (category management), each with its goods count.
 */
class OnlineGoodsGroupListActivity : AbsBaseActivity() {

    /**
     * Changed only in the load callback on the main thread; the adapter reads it without a copy.
     */
    private val groups = ArrayList<OnlineGoodsGroupVO>()
    private var loading: Subscription? = null

    override fun onBeforeSetContent(): Int = R.layout.item_sdk_retail_goods_online_list_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.item_sdk_retail_goods_online_group_list_title)
        val list = findViewById<RecyclerView>(android.R.id.list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = GroupAdapter()
        val vm = ViewModelProviders.of(this).get(OnlineGoodsGroupListVM::class.java)
        // Requests page 1 with up to 100 groups; groups beyond that are not shown.
        loading = vm.getGroups(1, 100, this, vm.sourceType, vm.storeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    groups.clear()
                    // A null answer empties the list instead of failing.
                    groups.addAll(it ?: emptyList())
                    list.adapter?.notifyDataSetChanged()
                }, { Log.e("OnlineGoodsGroupList", "getGroups", it) })
    }

    override fun onDestroy() {
        // Unsubscribing keeps a late answer from updating the list of a destroyed activity.
        loading?.unsubscribe()
        super.onDestroy()
    }

    /**
     * The row layout's root is a single TextView, so the holder keeps it as its only view.
     */
    private class GroupHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    private inner class GroupAdapter : RecyclerView.Adapter<GroupHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder =
                GroupHolder(LayoutInflater.from(parent.context)
                        .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

        override fun getItemCount(): Int = groups.size

        override fun onBindViewHolder(holder: GroupHolder, position: Int) {
            val group = groups[position]
            // Example: title "Drinks" with itemCount 12 shows "Drinks (12)"; a null title shows "
            // (12)".
            holder.text.text = "${group.title ?: ""} (${group.itemCount})"
        }
    }

    companion object {
        /** Whether the shop may publish goods online (boolean extra). */
        const val PUBLISH_ONLINE_ABILITY = "PUBLISH_ONLINE_ABILITY"
    }
}
