/*
 * Shows a list of FunctionEntity items in a four-column grid. Every constructor runs initView,
 * which inflates the layout and attaches a GridLayoutManager and the adapter. setData replaces the
 * contents of the list that the adapter was built on, then notifies it.
 */
package com.dornevik.kdt.overview.ui.views

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.adapter.FunctionsGridAdapter
import com.dornevik.kdt.overview.model.FunctionEntity

class FunctionsView : RelativeLayout {
    private var rootView: View? = null
    private var recyclerView: RecyclerView? = null
    private val functions: MutableList<FunctionEntity> = ArrayList()
    /**
     * Property initializers run before the body of any secondary constructor, so the adapter
     * already exists when initView attaches it. The adapter holds this exact list, so setData must
     * change the list in place.
     */
    private val adapter = FunctionsGridAdapter(functions)

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(
        context,
        attrs
    ) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    fun initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.functions_view, this)
        recyclerView =
            rootView!!.findViewById(R.id.rv_functions) as RecyclerView
        val manager = GridLayoutManager(context, 4)
        recyclerView!!.layoutManager = manager
        recyclerView!!.adapter = adapter
    }

    /**
     * A null argument clears the grid. Otherwise the entries are copied in their given order with
     * no filtering.
     */
    fun setData(functionEntityList: List<FunctionEntity>?) {
        functions.clear()
        functionEntityList?.let {
            functions.addAll(it)
        }
        adapter.notifyDataSetChanged()
    }

}
