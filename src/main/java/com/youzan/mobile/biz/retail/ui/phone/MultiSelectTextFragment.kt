/*
 * Abstract multi-select list screen: onCreate parses the preselected ids from a JSON string
 * argument into a set. Each row's checkbox shows whether that row's id, taken from setSharedData,
 * is in the set, and tapping a row toggles its id and redraws only that row. Choosing the save
 * menu item collects the rows whose ids are selected, in list order, returns them as a parcelable
 * list with RESULT_OK, and finishes the host activity. The set is only created in onCreate, so the
 * adapter, click handler and save step depend on onCreate having run first.
 */
package com.youzan.mobile.biz.retail.ui.phone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.AbsListFragment
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton
import com.youzan.titan.QuickAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.titan.internal.ItemClickSupport

/**
 * 多选列表。
 */
abstract class MultiSelectTextFragment<T : Parcelable> : AbsListFragment<T>(), ItemClickSupport.OnItemClickListener {

    /**
     * 提取条目的id
     */
    protected abstract fun setSharedData(model: T?): Long?

    /**
     * 提取条目中文本展示
     */
    protected abstract fun postSharedData(model: T?): String?

    /**
     * 空白处文案展示
     */
    protected abstract fun isLastItemVisible(): String
    override fun getContentLayoutId(): Int {
        return R.layout.item_sdk_retail_fragment_common_list
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {

        // The adapter binds straight from dataList, the same list that onItemClick and
        // getSelectedModels index into, so positions line up across all three.
        return object : QuickAdapter<T>(R.layout.item_sdk_retail_goods_multi_select_item, dataList) {
            override fun convert(holder: AutoViewHolder?, position: Int, `object`: T?) {
                super.convert(holder, position, `object`)
                val title = holder!!.getTextView(R.id.goods_multi_select_title)
                title.text = postSharedData(`object`)

                val ck = holder.get<CheckBox>(R.id.goods_multi_select_check_box)
                // Checked state is worked out again from the selected set on every bind instead of
                // being kept in the row, so a recycled row view never keeps a stale check.
                ck.isChecked = unsubscribeRequest()!!.contains(setSharedData(`object`))

            }
        }
    }


    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun initViews(root: ViewGroup) {
        super.initViews(root)
        (listView as TitanRecyclerView).setOnItemClickListener(this)
        val empty = root.findViewById<TextView>(R.id.empty_content)
        empty.text = isLastItemVisible()
    }

    /**
     * 已选的所有选项id
     */
    protected fun unsubscribeRequest(): MutableSet<Long>? {
        return selectedIds
    }

    /**
     * 获取此次全部勾选项
     */
    fun getSelectedModels(): ArrayList<T> {

        val models = ArrayList<T>()
        // Only ids that match a currently loaded row produce models, so preselected ids with no
        // matching row are dropped. Example: selected {3, 7} over rows with ids 1, 3, 5 returns
        // only the row with id 3.
        for (i in 0 until dataList.size) {
            val model = dataList[i]
            if (selectedIds!!.contains(setSharedData(model))) {
                models.add(model)
            }

        }
        return models
    }

    private var selectedIds: MutableSet<Long>? = null

    override fun onDestroyView() {
        super.onDestroyView()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        if (arguments != null) {
            // Expects a JSON array string such as "[3,7]". A missing key gives null, and Gson
            // returns null for null input, so the fallback below then supplies an empty set.
            val ids = arguments!!.getString(extraSelectIds)
            selectedIds = GsonSingleton.getInstance().fromJson<MutableSet<Long>>(ids, object : TypeToken<Set<Long>>() {
            }.type)
        }
        // Covers both missing arguments and a missing or null JSON value, so the set is non-null
        // after onCreate.
        if (selectedIds == null) {
            selectedIds = HashSet()
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.save, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onItemClick(recyclerView: RecyclerView, view: View, position: Int, id: Long) {
        val typeId = setSharedData(dataList[position])
        // Toggles membership. Tapping the row with id 5 while the set is {3} gives {3, 5}, and
        // tapping it again gives {3}. A null id is never added.
        if (selectedIds!!.contains(typeId)) {
            selectedIds!!.remove(typeId)
        } else {
            if (typeId != null) {
                selectedIds!!.add(typeId)
            }
        }
        // Rebinding only this position makes convert read the set again and update that row's
        // checkbox.
        listView.adapter.notifyItemChanged(position)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.menu_save) {
            val intent = Intent()
            val ms = getSelectedModels()
            // T is Parcelable, so the selected rows go back to the caller as a parcelable list
            // under extraSelectModels.
            intent.putParcelableArrayListExtra(extraSelectModels, ms)
            activity!!.setResult(Activity.RESULT_OK, intent)
            activity!!.finish()
        }
        return super.onOptionsItemSelected(item)
    }


    companion object {

        /**
         * 传入已选对象id的参数key。
         */
        var extraSelectIds = "EXTRA_SELECT_IDS"
            private set

        /**
         * 返回已选择对象的key。
         */
        var extraSelectModels = "EXTRA_SELECT_MODELS"
            private set

        /**
         * 传入最多可选数量文案的参数key，由规格名选择页原样传给规格值选择页。
         */
        const val MAX_SELECTED_TEXT = "MAX_SELECTED_TEXT"
    }


}
