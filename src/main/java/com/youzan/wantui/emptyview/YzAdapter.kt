/*
 * Base RecyclerView adapter that replaces the whole list with a single placeholder row in empty or
 * network-error mode. mViewType holds the mode: 0 for data, -1 for empty, -2 for net error.
 * setEmpty, setNetError and setHasData change the mode and call notifyDataSetChanged. In a
 * placeholder mode the adapter inflates the empty-item layout and copies its own tips, images and
 * callbacks into the CommonEmptyView before showing it; otherwise the subclass supplies the
 * layout, holder and binding. setList only stores the list and does not notify.
 */
package com.youzan.wantui.emptyview

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youzan.wantui.R

/**
 * adapter 的一个封装
 */
abstract class YzAdapter<T>(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onEmptyClick: ((View) -> Unit)? = null

    private var onReloadClick: ((View) -> Unit)? = null

    /**
     * Only getItemCount reads it here; replace it through setList, then call setHasData so the
     * change shows.
     */
    var mList: List<T>? = null
    var mViewType = 0
    var mContext = context
    var emptyTip = "暂无记录"
    var netErrorTip = "网络不给力"
    var reloadText = "重新加载"
    var emptyBtnText = ""
    var emptyImg = ContextCompat.getDrawable(context, R.drawable.yzwidget_icon_empty)
    var netErrorImg = ContextCompat.getDrawable(context, R.drawable.yzwidget_icon_net_error)

    /**
     * Negative so they cannot clash with 0, the data mode.
     */
    private val VIEW_TYPE_EMPTY = -1
    private val VIEW_TYPE_NET_ERROR = -2

    private fun initEmptyView(emptyView: CommonEmptyView) {
        emptyView.emptyTip = emptyTip
        emptyView.emptyImg = emptyImg
        emptyView.netErrorTip = netErrorTip
        emptyView.reloadText = reloadText
        emptyView.emptyBtnText = emptyBtnText
        emptyView.emptyImg = emptyImg
        emptyView.netErrorImg = netErrorImg
    }

    override fun getItemCount(): Int {
        // A placeholder mode reports exactly one row whatever the list holds; data mode uses the
        // list size, or 0 when the list is null. For example, a list of 5 in net-error mode gives
        // 1.
        return if (mViewType == VIEW_TYPE_EMPTY || mViewType == VIEW_TYPE_NET_ERROR) 1 else mList?.size ?: 0
    }

    /**
     * Every position gets the same type, so rows never mix placeholder and data layouts.
     */
    override fun getItemViewType(position: Int): Int {
        return mViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mViewType == VIEW_TYPE_EMPTY) {
            val vh = holder as EmptyViewHolder
            // Copied on every bind, so changes to the adapter's texts or images appear after the
            // next notify.
            initEmptyView(vh.emptyView)
            // Set only when non-null, so an earlier listener on the view is not cleared.
            onEmptyClick?.let { vh.emptyView.setOnEmptyClickListener(onEmptyClick) }
            vh.emptyView.showEmpty()
        } else if (mViewType == VIEW_TYPE_NET_ERROR) {
            val vh = holder as EmptyViewHolder
            initEmptyView(vh.emptyView)
            onReloadClick?.let { vh.emptyView.setOnReloadClickListener(onReloadClick) }
            vh.emptyView.showNetError()
        } else {
            onBindVH(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var vh: RecyclerView.ViewHolder
        // Branches on mViewType rather than the viewType argument; the two match because
        // getItemViewType returns mViewType.
        if (mViewType == VIEW_TYPE_EMPTY || mViewType == VIEW_TYPE_NET_ERROR) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.yzwidget_item_empty, parent, false)
            vh = EmptyViewHolder(view)
        } else {
            val view = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false)
            vh = getViewHolder(view, viewType)
        }
        return vh
    }

    abstract fun getLayoutId(): Int

    abstract fun onBindVH(vh: RecyclerView.ViewHolder, position: Int)

    abstract fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder


    /**
     * Rebuilds every row, so any list items are replaced by one placeholder.
     */
    fun setEmpty() {
        mViewType = VIEW_TYPE_EMPTY
        notifyDataSetChanged()
    }

    fun setNetError() {
        mViewType = VIEW_TYPE_NET_ERROR
        notifyDataSetChanged()
    }

    fun setHasData() {
        // Any value other than -1 or -2 shows list rows.
        mViewType = 0
        notifyDataSetChanged()
    }

    fun setOnEmptyClick(click: (View) -> Unit) {
        onEmptyClick = click
    }

    fun setOnReload(click: (View) -> Unit) {
        onReloadClick = click
    }

    fun setList(list: List<T>?) {
        mList = list
    }


    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The yzwidget_item_empty layout must contain a CommonEmptyView with id empty_view;
         * onBindViewHolder casts holders to this type in placeholder modes.
         */
        val emptyView: CommonEmptyView = view.findViewById(R.id.empty_view)
    }


}
