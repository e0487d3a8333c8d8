/*
 * Builds a cascading picker: a tab row sits above a pager whose pages are PickerRecyclerView
 * lists, one per level. Picking an item records it in selections at that page's level and drops
 * every deeper choice. An item with children opens or reuses the next page and asks the
 * OnPickerDataListener for that page's items off the main thread. Picking an item without children
 * hands the whole selections list to onSelectionFinished. The tabs are rebuilt from selections
 * after each pick, and tab clicks and page changes keep the tabs and the pager in step.
 */
package com.youzan.wantui.widget.datapicker

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.youzan.wantui.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PickerDataView : LinearLayout, PickerRecyclerView.OnItemClickListener {

    /**
     * Holds one choice per level, in page order; after updateSelection its size is at most the
     * clicked level plus one.
     */
    private var selections: MutableList<PickerData> = mutableListOf()
    /**
     * Holds the pages in order; setupViewPager hands this same list instance to the pager adapter,
     * so adding a page here and notifying the adapter shows the new page.
     */
    private val recyclerViews: MutableList<PickerRecyclerView> = mutableListOf()
    /**
     * Holds only the latest load; showChildren disposes the earlier load before starting another.
     */
    private var loadDisposable: Disposable? = null
    private var dataListener: OnPickerDataListener<*>? = null

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    fun setMaxEms(maxEms:Int) {
        findViewById<PickerTabLayout>(R.id.data_tab_layout).setMaxEms(maxEms)
    }

    fun setOnDataPickerListener(dataListener: OnPickerDataListener<*>?) {
        this.dataListener = dataListener
    }


    /**
     * Example: with selections [A, B, C], index 1 and data D, the list becomes [A, D, C], and the
     * filter then keeps indices 0..1, leaving [A, D]. Choices from the old branch are dropped
     * before the lists are told their new selection.
     */
    private fun updateSelection(index: Int, data: PickerData) {
        if(selections.size > index) {
            selections[index] = data
        }else {
            selections.add(data)
        }
        selections = selections.filterIndexed { i, _ ->
            i <= index
        }.toMutableList()
        syncSelectedData()
    }

    /**
     * Starts with no pages and only the hint tab; showChildren adds the pages.
     */
    private fun setupViewPager() {
        recyclerViews.clear()
        val viewPager = findViewById<PickerDataViewPager>(R.id.data_vp)
        val adapter = PickerDataSelectionAdapter(context,recyclerViews)
        viewPager.setAdapter(adapter)
        updateTabs(true)
    }

    /**
     * The layout must be inflated first, because the listener and pager setup find their views by
     * id in it.
     */
    private fun initView() {
        View.inflate(context, R.layout.yzwidget_data_picker_selection, this)
        setupListeners()
        setupViewPager()
    }

    interface OnPickerDataListener<T : PickerData> {
        fun loadItems(recyclerView: PickerRecyclerView?, data: PickerData?, page: Int, pageSize: Int): Observable<List<T>>

        fun onSelectionFinished(selections: List<PickerData>)
    }

    /**
     * Lists at levels past the end of selections get null, which clears any old highlight in them.
     */
    private fun syncSelectedData() {
        recyclerViews.forEachIndexed { index, pickerRecyclerView ->
            pickerRecyclerView.setSelectedData(if(selections.size > index) selections[index] else null)
        }
    }

    private fun setupListeners() {
        findViewById<PickerDataViewPager>(R.id.data_vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The guard skips pages that have no tab yet.
            override fun onPageSelected(position: Int) {
                if(position < findViewById<PickerTabLayout>(R.id.data_tab_layout).childCount) {
                    findViewById<PickerTabLayout>(R.id.data_tab_layout).selectTab(position)
                }
            }
        })
        findViewById<PickerTabLayout>(R.id.data_tab_layout).setOnTabClickListener(object : PickerTabLayout.OnTabClickListener {
            override fun onTabClick(tab: View, areaTab: PickerTabLayout.TabData, index: Int) {
                val vp = findViewById<PickerDataViewPager>(R.id.data_vp)
                vp.setCurrentItem(index)
                // After switching pages, brings that level's chosen item back into view.
                recyclerViews[index].scrollToSelected()
            }
        })
    }

    /**
     * Always asks for page 1 with 100 items; on any error the list is emptied.
     */
    private fun loadData(view: PickerRecyclerView,data: PickerData?): Disposable? {
        // Returns null when no listener is set. Otherwise the items are fetched on the io
        // scheduler and handed to the list on the main thread.
        return dataListener?.loadItems(view,data, 1,100)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ list ->
                view.setData(list)
            },{
                view.setData(emptyList<PickerData>())
            })
    }

    fun showChildren(index: Int,data: PickerData?) {
        val i = index + 1
        // If a page after index already exists, the clicked list is refreshed and page i is
        // reused. Otherwise a new page is appended: with index -1 on an empty pager this creates
        // page 0, and with two pages and index 1 it becomes page 2.
        val target = if(recyclerViews.size -1 > index) {
            recyclerViews[index].adapter.notifyDataSetChanged()
            recyclerViews[i]
        }else {
            val selectionView = PickerRecyclerView(context)
            selectionView.setOnAreaItemClickListener(this@PickerDataView)
            recyclerViews.add(selectionView)
            selectionView
        }
        findViewById<PickerDataViewPager>(R.id.data_vp).adapter?.notifyDataSetChanged()
        val vp = findViewById<PickerDataViewPager>(R.id.data_vp)
        // The offscreen limit covers every page, so the pager keeps all level lists attached.
        vp.setOffscreenPageLimit(recyclerViews.size)
        vp.currentItem = i
        // The load runs later on the main thread. Disposing the previous load first means a reply
        // for an earlier pick can no longer overwrite a list.
        post {
            loadDisposable?.dispose()
            loadDisposable = loadData(target,data)
        }
    }



    override fun onItemClick(recyclerView: PickerRecyclerView, itemView: View, position: Int, pickerData: PickerData) {
        // The pager adapter maps the clicked list to its level; if the pager has no adapter, the
        // click is ignored.
        val currentPosition = findViewById<PickerDataViewPager>(R.id.data_vp).adapter?.getItemPosition(recyclerView) ?: return
        updateSelection(currentPosition, pickerData)
        val hasChildren = pickerData.hasChildren
        if (hasChildren) {
            showChildren(currentPosition,pickerData)
        }else {
            dataListener?.onSelectionFinished(selections)
        }
        // The hint tab is added only when another level follows.
        updateTabs(hasChildren)
    }

    private val defaultTab: PickerTabLayout.TabData
        get() = PickerTabLayout.TabData(PickerTabLayout.TabState.HINT, "请选择")


    /**
     * Builds one SELECTED tab named after each chosen item, in level order, then adds the hint tab
     * if asked.
     */
    private fun updateTabs(needDefaultTab: Boolean) {
        val tabList = mutableListOf<PickerTabLayout.TabData>()
        for (i in selections.indices) {
            tabList.add(PickerTabLayout.TabData(PickerTabLayout.TabState.SELECTED, selections[i].name))
        }
        if (needDefaultTab) {
            tabList.add(defaultTab)
        }
        findViewById<PickerTabLayout>(R.id.data_tab_layout).setTabs(tabList)
    }

    /**
     * Disposes the pending load so that its result never reaches a list.
     */
    fun cancelLoad() {
        loadDisposable?.dispose()
    }
}
