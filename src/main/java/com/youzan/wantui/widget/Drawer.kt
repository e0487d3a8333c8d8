/*
 * A side list with pull-to-refresh and paged loading: a RecyclerView inside a YzRefreshLayout, fed
 * by a user-supplied DrawerAdapter through DrawerListAdapter. A refresh resets page to 1, clears
 * the items and calls loadPage, and a load-more calls loadPage with the current page. After a page
 * arrives, an EndLoadTask run on the drawer advances page and keeps requesting pages while the
 * list holds no more than visibleCount rows. Otherwise it ends the refresh and redraws the list.
 * setDrawerAdapter has to be called before the view is first attached, because only that first
 * attach starts the automatic refresh.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.internal.InternalClassics
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youzan.wantui.R
import com.youzan.wantui.util.DensityUtil

class Drawer(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

    private val defaultHeightDp = 56f// 侧标高度
    /**
     * Becomes the footer height once the first load ends. Before that, the footer height is
     * defaultHeightDp.
     */
    internal val loadTriggerOffset = 300 // 触发加载下一页的距离差
    /**
     * Next page number to request. A refresh resets it to 1, and EndLoadTask increases it only
     * after a successful load.
     */
    internal var page = 1

    /**
     * Makes only the first attach start the visibleCount measurement and the auto refresh. Later
     * re-attaches do nothing.
     */
    private var attached = false

    // adapter,包含数据源、标题渲染、角标渲染，列表加载、边栏展开动作
    internal var drawerAdapter: DrawerAdapter<*>? = null
        private set

    // =================================================初始化==========================================================

    init {
        inflate(context, R.layout.yzwidget_drawer, this)

        initLayoutManager()

        // 侧标初始化
        findCachedView(R.id.refresh)!!.run {
            this as YzRefreshLayout
            setEnableAutoLoadMore(false)// 自动加载
            setFooterHeight(0f)// 设置触发偏移为0
            setEnableScrollContentWhenLoaded(false) // 禁止自动滑出支持
            // 列表加载回调
            setOnLoadMoreListener(object : OnLoadMoreListener {

                override fun onLoadMore(it: RefreshLayout) {
                    // Uses page as it stands. EndLoadTask increments page after each successful
                    // load, so a load-more asks for the page after the last one loaded.
                    drawerAdapter?.loadPage(page)
                }
            })
            // 首次|刷新回调
            setOnRefreshListener(object : OnRefreshListener {

                override fun onRefresh(it: RefreshLayout) {
                    page = 1
                    // Items are cleared without notifying the list. EndLoadTask later redraws it,
                    // and the layout manager below ignores the IndexOutOfBoundsException that such
                    // a stale layout can raise.
                    drawerAdapter?.items?.clear()
                    drawerAdapter?.loadPage(page)
                }
            })
            setRefreshFooter(object : DrawerTipper(context), RefreshFooter {}) // 加载更多
            setRefreshHeader(object : DrawerTipper(context), RefreshHeader {}) // 下拉刷新
            // Replaces the 0 set above, so the footer height stays at defaultHeightDp until
            // EndLoadTask raises it to loadTriggerOffset.
            setFooterHeight(defaultHeightDp.toFloat()) // 控制高度
        }
    }

    // =================================================对外方法==========================================================

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!attached) {
            // An adapter set after the first attach gets no automatic refresh, because attached is
            // already true by then.
            if (drawerAdapter != null) {
                // Posted so that height is read after the attach call has returned, when layout
                // has had a chance to give the view a size.
                post(object : Runnable {
                    override fun run() {
                        // Integer division gives the number of whole rows that fit. For example, a
                        // height of 1120 and a dp2px result of 112 give 10, and any height below
                        // one row gives 0.
                        drawerAdapter?.visibleCount = height / DensityUtil.dp2px(context, 56.0)
                        findCachedView(R.id.refresh)!!.run {
                            this as YzRefreshLayout
                            autoRefresh()
                        }
                    }

                })
            }
            attached = true
        }
    }


    fun setDrawerAdapter(value: DrawerAdapter<*>) {
        drawerAdapter = value
        findCachedView(R.id.list)!!.run {
            this as RecyclerView
            adapter = DrawerListAdapter(this@Drawer.context, value)
        }
    }

    // =================================================内部方法==========================================================

    private fun initLayoutManager() {
        findCachedView(R.id.list)!!.run {
            this as RecyclerView
            layoutManager = object : LinearLayoutManager(this@Drawer.context) {
                override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                    // Swallows an IndexOutOfBoundsException from a layout pass. This can happen
                    // when items changed size without a notify, as in onRefresh.
                    try {
                        super.onLayoutChildren(recycler, state)
                    } catch (e: IndexOutOfBoundsException) {
                        // ignore
                    }
                }
            }
        }
    }

    // ====================================================widget tool=================================================
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Looks up each id once and stores the view. getOrPut treats a stored null as absent, so an id
     * that is not found is searched for again on every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!!.getOrPut(id) { findViewById(id) }
    }

    // =================================================列表适配器==========================================================

    class DrawerListAdapter(private val context: Context, private val drawerAdapter: DrawerAdapter<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = drawerAdapter.items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.yzwidget_drawer_item_txt).text = drawerAdapter.getTitleAt(position)
            holder.itemView.findViewById<BadgeView>(R.id.yzwidget_drawer_item_badge_normal).count = drawerAdapter.getBadgeAt(position)
            // The selected row is drawn bold, in the n8 colour, with the selection marker and the
            // w background. Every other row is reset, which matters because recycled views keep
            // the previous row's styling.
            if (position == drawerAdapter.selectedPosition) {
                holder.itemView.findViewById<TextView>(R.id.yzwidget_drawer_item_txt).typeface = Typeface.DEFAULT_BOLD
                holder.itemView.findViewById<TextView>(R.id.yzwidget_drawer_item_txt).setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                holder.itemView.findViewById<View>(R.id.yzwidget_drawer_item_viewSelect).visibility = View.VISIBLE
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_w))
            } else {
                holder.itemView.findViewById<TextView>(R.id.yzwidget_drawer_item_txt).typeface = Typeface.DEFAULT
                holder.itemView.findViewById<TextView>(R.id.yzwidget_drawer_item_txt).setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n7))
                holder.itemView.findViewById<View>(R.id.yzwidget_drawer_item_viewSelect).visibility = View.GONE
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_transparent))
            }
            // position is captured at bind time. The full notifyDataSetChanged restyles both the
            // old and the new selected row.
            holder.itemView.setOnClickListener { _ ->
                drawerAdapter.selectItem(position)
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.yzwidget_drawer_item, parent, false)) {

            }
        }

    }

    // =================================================用户数据填充适配器====================================================

    abstract class DrawerAdapter<T> {

        /**
         * The rows the list shows. onRefresh clears it, and EndLoadTask compares its size with
         * visibleCount.
         */
        val items: MutableList<T> = ArrayList()

        /**
         * Rows that fit in the drawer, set once after the first attach. While it is 0, EndLoadTask
         * requests another page only when items is empty.
         */
        var visibleCount: Int = 0

        var selectedPosition: Int = 0
            private set

        fun getBadgeAt(position: Int): Int? {
            return items.getOrNull(position)?.let { getBadge(it) }
        }

        fun getTitleAt(position: Int): String {
            return items.getOrNull(position)?.let { getTitle(it) } ?: ""
        }

        abstract fun getBadge(item: T?): Int?

        abstract fun getTitle(item: T?): String

        abstract fun onItemSelected(item: T, position: Int)

        /**
         * selectedPosition is updated even when position has no item, but onItemSelected is called
         * only for an existing item.
         */
        fun selectItem(position: Int) {
            selectedPosition = position
            items?.getOrNull(position)?.let { onItemSelected(it, position) }
        }

        abstract fun loadPage(page: Int)
    }

    // =================================================列表加载完成任务==========================================================

    internal class EndLoadTask : Runnable {

        /**
         * Must be assigned before run. Otherwise the first access throws
         * UninitializedPropertyAccessException.
         */
        lateinit var drawer: Drawer

        var success: Boolean = false

        var noMoreData: Boolean = false

        override fun run() {
            if (success) {
                // Page advances only on success, so a failed load is retried with the same page
                // number.
                drawer.page++
            }
            // 加载成功且列表未填满可见区域时，继续加载下一页
            if (!noMoreData && success &&
                    ((if (drawer.drawerAdapter != null) drawer.drawerAdapter!!.items.size else 0) <= (drawer.drawerAdapter?.visibleCount ?: 0))) {
                // Returns without finishing the refresh, so the loading state lasts until enough
                // rows exist. For example, with visibleCount 10, a first page of 8 items leads to
                // loadPage(2); if the list then holds 16 items, the refresh ends.
                drawer.drawerAdapter?.loadPage(drawer.page)
                return
            }
            drawer.findCachedView(R.id.refresh)!!.run {
                this as YzRefreshLayout
                setNoMoreData(noMoreData) // 判断是否有下一页
                finishRefresh() // 结束加载效果
                setEnableLoadMoreWhenContentNotFull(!noMoreData) // 自动加载控制
                // 异常列表选中处理
                if ((drawer.drawerAdapter?.selectedPosition ?: -1) < 0) {
                    drawer.drawerAdapter?.selectItem(0)
                }
                drawer.findCachedView(R.id.list)!!.run {
                    this as RecyclerView
                    adapter.notifyDataSetChanged()
                }
                // 恢复加载触发偏移
                postOnAnimation(object : Runnable {
                    override fun run() {
                        setFooterHeight(drawer.loadTriggerOffset.toFloat())
                        setEnableScrollContentWhenLoaded(true)
                    }
                })
            }
        }

    }

    open class DrawerTipper(context: Context) : InternalClassics<DrawerTipper>(context, null, 0) {

        init {
            inflate(context, R.layout.yzwidget_drawer_tipper, this)
            mArrowView = findViewById(R.id.srl_classics_arrow)
            mProgressView = findViewById(R.id.srl_classics_progress)
            mTitleText = findViewById(R.id.srl_classics_title)
            val animator = mProgressView.animate()
            animator.interpolator = null
            // In the layout editor the arrow is hidden, while at run time the progress view is
            // hidden.
            if (isInEditMode) {
                mArrowView.visibility = GONE
            } else {
                mProgressView.visibility = GONE
            }
            mFinishDuration = 0
        }

    }

}
