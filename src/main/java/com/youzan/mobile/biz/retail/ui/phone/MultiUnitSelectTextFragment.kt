/*
 * Abstract multi-select list screen keyed by strings. Each row's key from setSharedData is both
 * its display text, with a suffix appended, and its membership test in a selected-key set parsed
 * from a JSON argument. When the store role makes the screen read-only, checkboxes are disabled
 * and taps are ignored, but the save item still returns the current selection. Saving returns the
 * selected rows, in list order, as a parcelable list with RESULT_OK and finishes the activity. The
 * same key, extraSelectModels, carries both the incoming JSON keys and the outgoing models.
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
import com.youzan.mobile.biz.retail.utils.StoreUtil
import com.youzan.titan.QuickAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.titan.internal.ItemClickSupport

/**
 * 多选列表。
 */
abstract class MultiUnitSelectTextFragment<T : Parcelable> : AbsListFragment<T>(), ItemClickSupport.OnItemClickListener {

    /**
     * 提取条目的key，同时用于文本展示
     */
    protected abstract fun setSharedData(model: T?): String?

    /**
     * 空白处文案展示
     */
    protected abstract fun loadNextPage(): String

    override fun getContentLayoutId(): Int {
        return R.layout.item_sdk_retail_fragment_common_list
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {

        return object : QuickAdapter<T>(R.layout.item_sdk_retail_goods_multi_select_item, dataList) {
            override fun convert(holder: AutoViewHolder?, position: Int, `object`: T?) {
                super.convert(holder, position, `object`)
                val title = holder!!.getTextView(R.id.goods_multi_select_title)
                // If the key is null, Kotlin's nullable string concatenation produces the text
                // "null" followed by the suffix.
                title.text = setSharedData(`object`) + "（计数）"
                val ck = holder.get<CheckBox>(R.id.goods_multi_select_check_box)
                // Checked state is worked out again from the selected set on every bind, so
                // recycled row views never show a stale check.
                ck.isChecked = isLastItemVisible()!!.contains(setSharedData(`object`))
                // Disabling the checkbox only blocks taps on the box itself; row taps are blocked
                // separately by the readOnly check in onItemClick.
                ck.isEnabled = !readOnly
                // Hides the divider under the last row only. Example: with 4 rows, position 3
                // gives 3 + 1 == 4. Both branches set visibility explicitly because row views are
                // reused.
                if ((position + 1) == dataList.size) {
                    val view = holder.get<View>(R.id.bottom_line)
                    view.visibility = View.INVISIBLE
                } else {
                    val view = holder.get<View>(R.id.bottom_line)
                    view.visibility = View.VISIBLE
                }


            }
        }
    }


    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    /**
     * 已选的所有选项key
     */
    protected fun isLastItemVisible(): MutableSet<String>? {
        return selectedKeys
    }

    /**
     * 获取此次全部勾选项
     */
    fun unsubscribeRequest(): ArrayList<T> {

        val models = ArrayList<T>()
        // Only keys that match a loaded row produce models. Example: selected {"a", "c"} over rows
        // "a", "b" returns only row "a".
        for (i in 0 until dataList.size) {
            val model = dataList[i]
            if (selectedKeys!!.contains(setSharedData(model))) {
                models.add(model)
            }

        }
        return models
    }


    companion object {
        /**
         * 已选key的参数名。
         */
        private val extraSelectIds = "EXTRA_SELECT_IDS"

        /**
         * 传入已选key及返回已选对象的参数名
         */
        var extraSelectModels = "EXTRA_SELECT_MODELS"
            private set
    }


    /**
     * Null until onCreate runs, and never null after it, which the !! uses elsewhere rely on.
     */
    private var selectedKeys: MutableSet<String>? = null

    //只读时，勾选不可编辑
    private val readOnly = StoreUtil.isManagerRole
    override fun onDestroyView() {
        super.onDestroyView()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        if (arguments != null) {
            // Incoming keys are read from extraSelectModels, the same key the save step uses for
            // the returned models. The value is parsed as a JSON string array, and a missing value
            // leaves null for the fallback below.
            val keys = arguments!!.getString(extraSelectModels)
            selectedKeys = GsonSingleton.getInstance().fromJson<MutableSet<String>>(keys, object : TypeToken<Set<String>>() {
            }.type)
        }
        // Covers missing arguments and a missing or null JSON value.
        if (selectedKeys == null) {
            selectedKeys = HashSet()
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.save, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun onItemClick(recyclerView: RecyclerView, view: View, position: Int, id: Long) {
        // While read-only, a tap changes nothing and no row is redrawn.
        if (!readOnly) {
            val key = setSharedData(dataList[position])
            // Toggles membership. Tapping key "kg" while the set is {"g"} gives {"g", "kg"}, and
            // tapping it again gives {"g"}. A null key is never added.
            if (selectedKeys!!.contains(key)) {
                selectedKeys!!.remove(key)
            } else {
                if (key != null) {
                    selectedKeys!!.add(key)
                }
            }
            // Rebinding only this position makes convert refresh the checkbox from the updated
            // set.
            listView.adapter.notifyItemChanged(position)
        }


    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.menu_save) {
            val intent = Intent()
            val ms = unsubscribeRequest()
            // T is Parcelable, so the selected rows can be returned as a parcelable list.
            intent.putParcelableArrayListExtra(extraSelectModels, ms)
            activity!!.setResult(Activity.RESULT_OK, intent)
            activity!!.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initViews(root: ViewGroup) {
        super.initViews(root)
        (listView as TitanRecyclerView).setOnItemClickListener(this)
        val empty = root.findViewById<TextView>(R.id.empty_content)
        // Empty-state text comes from the subclass through loadNextPage.
        empty.text = loadNextPage()
    }

}
