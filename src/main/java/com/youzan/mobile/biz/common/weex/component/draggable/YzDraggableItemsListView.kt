/*
 * Hosts a RecyclerView in a three-column grid whose adapter and ItemTouchHelper are set up once in
 * the constructor. The data property reads a copy of the adapter's list and writes by replacing
 * its contents, ignoring null.
 */
package com.youzan.mobile.biz.common.weex.component.draggable

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.youzan.mobile.biz.R

class YzDraggableItemsListView: LinearLayout{

    private var adapter:YzDraggableItemsListAdapter?=null

    constructor(context: Context, attrs: AttributeSet?):this(context, attrs,0) {
    }


    constructor(context: Context, attrs: AttributeSet?,defStyle:Int) : super(context, attrs, defStyle) {
        initView()
    }

    var data:List<YzDraggableItemEntity>?
        get() = adapter?.copyItems()
        set(dataList) {dataList?.let { adapter?.replaceData(dataList) }}

    fun initView() {
        val items:MutableList<YzDraggableItemEntity> = mutableListOf()
        LayoutInflater.from(context).inflate(R.layout.item_sdk_view_weex_draggable_list,this)

        // Three columns here match the three-per-row count YZSortView uses to size its height.
        findViewById<RecyclerView>(R.id.recyclerView_draggable_items).layoutManager = GridLayoutManager(context, 3)
        adapter = YzDraggableItemsListAdapter(items)
        val callback = YzDraggableItemsTouchHelperCallback(adapter!!)
        // Long-press dragging is turned on before the callback is wrapped in the ItemTouchHelper
        // and attached.
        callback.isLongPressDragEnabled = true
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView_draggable_items))
        findViewById<RecyclerView>(R.id.recyclerView_draggable_items).adapter = adapter

    }

}
