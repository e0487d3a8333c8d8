/*
 * Lets the user change the groups of a batch of goods at once. It pages in the item groups, marks
 * each row from the groups the chosen goods already hold, and on confirm sends the new
 * goods-to-group relations. onCreate reads the goods and group ids from the arguments as JSON
 * lists, queries those goods, and keeps one ItemAndGroupRelateVO per goods. setRefresh then sorts
 * group ids into the selected and partial sets. Row clicks move ids between the selected,
 * unselected and partial sets, and the confirm button rewrites every relation from them before
 * handing JSON to ItemListVM.updateItemGroup, whose result arrives through groupResult.
 */
package com.youzan.mobile.biz.common.ui.list

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.BR
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.api.request.ItemFilterRequest
import com.youzan.mobile.biz.common.api.task.ItemListTask
import com.youzan.mobile.biz.common.ui.base.AbsItemListFragment
import com.youzan.mobile.biz.common.vm.ItemListVM
import com.youzan.mobile.biz.common.vo.ItemAndGroupRelateVO
import com.youzan.mobile.biz.common.vo.ItemGroupListItemVO
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingAdapter
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.wsc.utils.JsonUtils
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.internal.ItemClickSupport
import com.youzan.wantui.widget.YZNavigationBar
import io.reactivex.Observable

class ItemModifyGroupFragment : AbsItemListFragment<ItemGroupListItemVO>(), ItemClickSupport.OnItemClickListener {

    /**
     * Set in onCreate. It runs the goods query and, through groupResult, reports the outcome of
     * the group update that the confirm button starts.
     */
    private var itemListVM: ItemListVM? = null

    /**
     * Loads the paged group list that fills the rows; see fetchPage.
     */
    private lateinit var itemListTask: ItemListTask

    /**
     * 传入的在线分组id
     */
    private var onlineGroupIds: ArrayList<Long>? = null

    /**
     * 需要批量变更的itemId
     */
    private var onlineGoodsIds: List<Long>? = null

    /**
     * 选择的分组
     */
    private var initialGroupIds: MutableSet<Long>? = null

    /**
     * Filter for the goods query. onCreate starts from a default request when none is set, then
     * adds sale status 0 and an order-by value taken from the string form of the goods id list.
     */
    private var filterRequest: ItemFilterRequest? = null


    /**
     * One entry per fetched goods, pairing its id with its current group ids. setRefresh counts
     * from these, and the confirm button edits their groupIds lists before they are serialized.
     */
    private var itemAndGroupRelates: ArrayList<ItemAndGroupRelateVO>? = null

    /**
     * 需要增加的groupId
     */
    private var selectedGroupIds: MutableSet<Long>? = null

    /**
     * 需要删除的groupId
     */
    private var unselectedGroupIds: MutableSet<Long>? = null

    /**
     * 部分选中的id
     */
    private var partialGroupIds: MutableSet<Long>? = null

    override fun getContentLayoutId(): Int {
        return R.layout.item_sdk_fragment_common_list
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        // Rows bind through data binding on BR.item; the override only swaps the checkbox icon
        // according to itemSelectStatus.
        return object : QuickBindingAdapter<ItemGroupListItemVO>(R.layout.item_sdk_modify_group_item, BR.item, items) {
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // Status 1 shows the red selected drawable here. Status 0 and status 2 (partial)
                // share the unchecked icon, so a group held by only some goods looks unselected.
                if (MobileItemModule.isModeZero()) {
                    val imageView = holder.itemView.findViewById<ImageView>(R.id.goods_group_checkbox)
                    val selected = items[position].itemSelectStatus

                    when (selected) {

                        0 -> {

                            imageView.setImageDrawable(resources.getDrawable(R.mipmap.item_sdk_retail_ic_multi_checkbox_circle_unchecked))
                        }
                        1 ->

                            imageView.setImageDrawable(resources.getDrawable(R.drawable.item_sdk_selected_red))

                        2 ->

                            imageView.setImageDrawable(resources.getDrawable(R.mipmap.item_sdk_retail_ic_multi_checkbox_circle_unchecked))
                    }
                } else {

                    val imageView = holder.itemView.findViewById<ImageView>(R.id.goods_group_checkbox)
                    val selected = items[position].itemSelectStatus

                    // Same mapping, but with the checked circle mipmap for status 1. A status
                    // outside 0 to 2 leaves whatever icon the recycled view already had.
                    when (selected) {

                        0 ->

                            imageView.setImageDrawable(resources.getDrawable(R.mipmap.item_sdk_retail_ic_multi_checkbox_circle_unchecked))
                        1 ->

                            imageView.setImageDrawable(resources.getDrawable(R.mipmap.item_sdk_retail_ic_multi_checkbox_circle_checked))

                        2 ->

                            imageView.setImageDrawable(resources.getDrawable(R.mipmap.item_sdk_retail_ic_multi_checkbox_circle_unchecked))

                    }
                }

            }
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    /**
     * Derives the starting row states once the goods query returns. Every group id of every
     * relation is counted. A count equal to the number of goods means all goods hold it
     * (selected); a smaller count means only some do (partial). Example: goods 1, 2 and 3 with
     * groups {A,B}, {A} and {A} give A a count of 3, so A is selected, and B a count of 1, so B is
     * partial.
     */
    fun setRefresh() {
        val groupIds = mutableListOf<Long>()

        itemAndGroupRelates?.forEach {
            it.groupIds?.forEach {
                groupIds.add(it)
            }
        }
        val map = groupIds.groupingBy { it }.eachCount()

        val map1 = LinkedHashMap<Long, Int>()
        map.forEach { (t, u) ->

            if (u == onlineGoodsIds?.size) {

                map1[t] = u
            }

        }

        val partialMap = groupIds.groupingBy { it }.eachCount()
        val partialMap1 = LinkedHashMap<Long, Int>()


        partialMap.forEach { (t, u) ->

            if (u < onlineGoodsIds!!.size) {

                partialMap1[t] = u
            }

        }
        // These sets feed both the row marking below and the confirm step, which adds each
        // selected id to every goods.
        selectedGroupIds?.addAll(map1.keys)

        partialGroupIds?.addAll(partialMap1.keys)


        // Partial is checked second, so it wins if a group is in both sets. Rows in neither set
        // keep their current status.
        items.forEach {

            if (selectedGroupIds?.contains(it.groupId) == true) {

                it.itemSelectStatus = 1
            }

            if (partialGroupIds?.contains(it.groupId) == true) {

                it.itemSelectStatus = 2
            }

            recyclerView.adapter.notifyDataSetChanged()
        }
    }

    /**
     * The group pages and the goods query run independently, and whichever finishes later applies
     * the states. setRefresh marks rows that are already loaded, and this method marks rows that
     * arrive after the sets were filled.
     */
    override fun onDataLoaded(list: List<ItemGroupListItemVO>?) {
        super.onDataLoaded(list)
        items.forEach {

            if (selectedGroupIds?.contains(it.groupId) == true) {

                it.itemSelectStatus = 1
            }

            if (partialGroupIds?.contains(it.groupId) == true) {

                it.itemSelectStatus = 2
            }

            recyclerView.adapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        itemListTask = ItemListTask()
        initialGroupIds = HashSet()
        // Both arguments are JSON arrays of ids read with Gson. Without arguments the goods list
        // stays null.
        arguments?.let { args ->
            val goodsIds = args.getString("EXTRA_ONLINE_GOODS_IDS")
            onlineGoodsIds = GsonSingleton.getInstance().fromJson<List<Long>>(goodsIds, object : TypeToken<List<Long>>() {}.type)

            val groupIds = args.getString("EXTRA_ONLINE_GROUP_IDS")
            onlineGroupIds = GsonSingleton.getInstance().fromJson<ArrayList<Long>>(groupIds, object : TypeToken<List<Long>>() {}.type)
            onlineGroupIds?.let { initialGroupIds?.addAll(it) }
        }
        // initViews dereferences this with !!, so it relies on onCreate having run first.
        itemListVM = ViewModelProviders.of(this).get(ItemListVM::class.java)
        if (filterRequest == null) {
            filterRequest = ItemFilterRequest.Maker().build()
        }

        filterRequest = ItemFilterRequest.Maker().setRequest(filterRequest)
                .setSaleStatus(0)
                .setOrderBy(onlineGoodsIds.toString())
                .build()

        // Fresh, empty collections on each onCreate; setRefresh and the click handler fill them.
        itemAndGroupRelates = arrayListOf()
        selectedGroupIds = HashSet()

        partialGroupIds = HashSet()
        unselectedGroupIds = HashSet()


        // One page sized to cover the whole batch is fetched, so every goods gets a relation; a
        // failure is shown to the user.
        itemListVM!!.queryItems(context!!, 1, maxOf(20, onlineGoodsIds?.size ?: 0), filterRequest!!)
                .subscribe({ result ->


                    result.forEach {

                        // Pairs each returned goods' itemId with its groupIds. These lists are the
                        // ones the confirm step later edits.
                        val itemAndRelate = ItemAndGroupRelateVO()
                        itemAndRelate.goodsId = it.itemId
                        itemAndRelate.groupIds = it.groupIds

                        itemAndGroupRelates?.add(itemAndRelate)
                    }


                    setRefresh()
                }, { ToastUtil.showMessage(context, it.message) })
    }

    /**
     * Toggles one row. An unchecked or partial row becomes fully selected, and a selected row
     * becomes unchecked, so clicking can never return a row to partial. Example: a partial group
     * clicked twice ends up in unselectedGroupIds, and confirm then removes it from every goods.
     */
    override fun onItemClick(recyclerView: RecyclerView, view: View, position: Int, id: Long) {
        when (items[position].itemSelectStatus) {
            0, 2 -> {
                items[position].itemSelectStatus = 1
                // Rows must carry a groupId; the !! throws otherwise.
                selectedGroupIds?.add(items[position].groupId!!)
                unselectedGroupIds?.remove(items[position].groupId!!)
                partialGroupIds?.remove(items[position].groupId!!)
            }
            1 -> {

                // Deselecting leaves partialGroupIds untouched. The id now sits in
                // unselectedGroupIds, which confirm applies before adding selected groups.
                items[position].itemSelectStatus = 0
                selectedGroupIds?.remove(items[position].groupId!!)
                unselectedGroupIds?.add(items[position].groupId!!)
            }

        }

        recyclerView.adapter.notifyItemChanged(position)
    }

    override fun initViews(root: ViewGroup) {
        super.initViews(root)
        val titleBar = root.findViewById<YZNavigationBar>(R.id.navBar)
        titleBar.setTitle(getString(R.string.item_sdk_goods_multiple_edit_tag_title))
        // Modes one and two get the retail theme color, white title text and a white back icon on
        // the bar.
        if (MobileItemModule.isModeOneOrTwo()) {
            titleBar.setBackgroundColor(resources.getColor(R.color.item_sdk_retail_theme_base))
            titleBar.setTitleTextColor(R.color.yzwidget_base_n1)
            titleBar.setBackItemIcon(resources.getDrawable(R.drawable.item_sdk_white_back_icon))
        }
        val confirm = root.findViewById<TextView>(R.id.modify_group_confirm)
        (recyclerView as TitanRecyclerView).setOnItemClickListener(this)

        // Hides the progress indicator and reacts to the update result. A null value is ignored
        // and an error shows its message. A false value shows the failure toast and leaves the
        // screen open, while true sets RESULT_OK and closes the activity.
        itemListVM!!.groupResult.observe(this, Observer { result ->
            dismissProgress()
            if (result == null) {
                return@Observer
            }
            if (result.error == null) {
                val success: Boolean = result.value
                if (success) {
                    ToastUtil.show(context, R.string.item_sdk_retail_goods_modify_group_success)
                    activity!!.setResult(Activity.RESULT_OK)
                    activity!!.finish()
                } else {
                    ToastUtil.show(context, R.string.item_sdk_retail_goods_modify_group_failed)
                }
            } else {
                ToastUtil.showMessage(context, result.error.message)
            }
        })
        val emptyText = root.findViewById<TextView>(R.id.empty_content)
        emptyText.setText(R.string.item_sdk_retail_goods_no_group)
        if (MobileItemModule.isModeZero()) {
            confirm.background = resources.getDrawable(R.drawable.item_sdk_wsc_bg_red_radius)
        }
        confirm.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View?) {
                AutoTrackHelper.trackViewOnClick(view)
                // With no relations loaded, for example after a failed or empty goods query,
                // nothing is sent.
                if (itemAndGroupRelates.isNullOrEmpty()) {
                    ToastUtil.show(context, R.string.item_sdk_retail_goods_modify_group_failed)
                    return
                }
                // Each goods first loses every unselected group, then gains each selected group it
                // lacks, so this step never adds the same id twice. Groups in neither set, such as
                // untouched partial ones, stay as they were. Example: a goods with {A,B}, selected
                // {C} and unselected {B} becomes {A,C}.
                itemAndGroupRelates?.forEach { relate ->
                    relate.groupIds?.removeAll { unselectedGroupIds!!.contains(it) }

                    selectedGroupIds?.forEach { groupId ->
                        var contains = false
                        val groupIds = relate.groupIds
                        if (groupIds != null) {
                            for (group in groupIds) {
                                if (groupId == group) {
                                    contains = true
                                    break
                                }
                            }
                        }
                        if (!contains) {

                            relate.groupIds?.add(groupId)
                        }

                    }

                    itemAndGroupRelates
                }
                // The whole edited relation list is sent in one update, and the result comes back
                // through the groupResult observer above.
                val json = JsonUtils.toJsonList(itemAndGroupRelates)
                itemListVM?.updateItemGroup(json, context!!)
            }
        })
    }

    override fun fetchPage(page: Int): Observable<List<ItemGroupListItemVO>> {
        // Requests pages of 20, matching getPageSize. The returned list is filtered in place, so
        // the cast requires it to be an ArrayList.
        return itemListTask!!.getItemGroupList(context!!, page, 20, null)
                .map { groups ->
                    // only groups of type 0 or 4 are kept
                    val iterator = (groups as ArrayList).iterator()
                    while (iterator.hasNext()) {
                        val group = iterator.next()
                        if (group.groupType == null || group.groupType != 0) {
                            if (group.groupType == null || group.groupType != 4) {
                                iterator.remove()
                            }
                        }
                    }
                    groups
                }
    }

    /**
     * Matches the page size of 20 requested in fetchPage.
     */
    override fun getPageSize(): Int {
        return 20
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
