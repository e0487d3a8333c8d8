/*
 * Base RecyclerView adapter that puts the whole list into one of three modes, held in mViewType:
 * data, empty or network error. In empty or error mode, exactly one row is shown, built from a
 * shared empty-view layout and filled from the tip, button and image fields at each bind. In data
 * mode, subclasses supply the layout, the holder and the binding through the abstract methods.
 * setEmpty, setNetError and setHasData switch the mode and redraw the whole list.
 */
package com.dornevik.kdt.wsc.order.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dornevik.kdt.wsc.order.R
import com.youzan.wantui.emptyview.CommonEmptyView

abstract class OrderLIstBaseAdapter<T>(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setList replaces this reference without notifying; the caller must trigger a redraw.
     */
    var mList = mutableListOf<T>()

    /**
     * The special modes are negative so they never collide with 0, which means data mode.
     */
    private val VIEW_TYPE_EMPTY = -1
    private val VIEW_TYPE_NET_ERROR = -2

    var mContext = context

    /**
     * getItemViewType returns this value for every position, so all rows share one type at any
     * moment.
     */
    var mViewType = 0
    var emptyTip = "暂无记录"
    var netErrorTip = "网络不给力"
    var reloadText = "重新加载"
    var emptyBtnText = ""

    /**
     * Both drawables are resolved once from the constructor's context and may be null.
     */
    var emptyImg: Drawable? = ContextCompat.getDrawable(context, R.drawable.yzwidget_icon_empty)

    var netErrorImg: Drawable? = ContextCompat.getDrawable(context, R.drawable.yzwidget_icon_net_error)

    private var onEmptyClick: ((View) -> Unit)? = null
    private var onReloadClick: ((View) -> Unit)? = null

    /**
     * Runs on every bind, so changes to the tip or image fields show up on the next bind of the
     * empty row.
     */
    private fun initEmptyView(emptyView: CommonEmptyView) {
        emptyView.emptyTip = emptyTip
        emptyView.emptyImg = emptyImg
        emptyView.netErrorTip = netErrorTip
        emptyView.reloadText = reloadText
        emptyView.emptyBtnText = emptyBtnText
        emptyView.emptyImg = emptyImg
        emptyView.netErrorImg = netErrorImg
    }

    fun setList(list: MutableList<T>) {
        this.mList = list
    }

    fun setOnEmptyClick(click: ((View) -> Unit)) {
        onEmptyClick = click
    }

    fun setOnReload(click: ((View) -> Unit)) {
        onReloadClick = click
    }

    override fun getItemCount(): Int {
        // Example: with 5 items in mList but the empty mode set, the count is 1; the list contents
        // are ignored until setHasData.
        return if (mViewType == VIEW_TYPE_EMPTY || mViewType == VIEW_TYPE_NET_ERROR) 1 else mList.size
    }

    override fun getItemViewType(position: Int): Int {
        return mViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mViewType == VIEW_TYPE_EMPTY) {
            (holder as EmptyViewHolder).emptyView.let {
                initEmptyView(it)
                // The click listener is attached only when one was set with setOnEmptyClick.
                onEmptyClick?.let { click -> it.setOnEmptyClickListener(click) }
                it.showEmpty()
            }
        } else if (mViewType == VIEW_TYPE_NET_ERROR) {
            (holder as EmptyViewHolder).emptyView.let {
                initEmptyView(it)
                onReloadClick?.let { click -> it.setOnReloadClickListener(click) }
                it.showNetError()
            }
        } else {
            onBindVH(holder, position)
        }
    }

    abstract fun onBindVH(holder: RecyclerView.ViewHolder, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Decides from mViewType rather than the viewType argument; the two agree because
        // getItemViewType returns mViewType.
        holder = if (mViewType == VIEW_TYPE_EMPTY || mViewType == VIEW_TYPE_NET_ERROR) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.yzwidget_item_empty, parent, false)
            EmptyViewHolder(view)
        } else {
            val view = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false)
            // In data mode the viewType passed to subclasses is 0.
            getViewHolder(view, viewType)
        }
        return holder
    }

    abstract fun getLayoutId(): Int

    abstract fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder

    fun setEmpty() {
        mViewType = VIEW_TYPE_EMPTY
        notifyDataSetChanged()
    }

    fun setNetError() {
        mViewType = VIEW_TYPE_NET_ERROR
        notifyDataSetChanged()
    }

    /**
     * Does not change mList; it only leaves empty or error mode and redraws.
     */
    fun setHasData() {
        mViewType = 0
        notifyDataSetChanged()
    }

    // 空View的ViewHolder
    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val emptyView: CommonEmptyView = view.findViewById(R.id.empty_view)
    }
}
