/*
 * Shows a category picker whose rows at level one or below expand in place to list their children,
 * while deeper rows are picked directly. The top rows come from the "list" argument or, when that
 * is missing or empty, from getCategoryList for parentId. Children come from the "childList"
 * argument or are fetched for the row the user opens. Selection is kept in the selected flags of
 * the ItemCategory objects themselves. Every expandable row shares one child adapter reading
 * childCategories, and only the selected row shows its nested list. Picks reach the host through
 * OnItemClickListener.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.wsc.api.WscItemRemoteApi
import com.youzan.mobile.biz.wsc.api.entity.ItemCategory
import com.youzan.mobile.biz.wsc.api.remote.ToastObserver
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer

/**
 * 商品分类 item fragment
 */
class CategoryItemFragment : BaseFragment() {

    /**
     * Created in onCreate and used both by getListById and by row clicks that fetch children.
     */
    private lateinit var mService: WscItemRemoteApi
    private lateinit var recyclerView: RecyclerView

    private var itemClickListener: OnItemClickListener ? = null
    private lateinit var mAdapter: CategoryAdapter

    private lateinit var mChildAdapter: CategoryChildAdapter

    /**
     * Read from the arguments in onCreate; it is null only when the fragment has no arguments, and
     * getListById needs it non-null.
     */
    var parentId: Long? = 0L
        private set

    /**
     * Replaced as a whole by the getListById result; clicks mutate the selected flags of its items
     * in place.
     */
    private var categories: List<ItemCategory>? = mutableListOf()

    /**
     * Children of the open row, shared by every expanded row through mChildAdapter; cleared when
     * another top row is selected, then replaced by the fetched list.
     */
    private var childCategories: MutableList<ItemCategory>? = mutableListOf()

    companion object {

        // Each list is stored only when non-null, so onCreate otherwise keeps its empty defaults
        // and fetches the top rows for parentId.
        fun newInstance(parentId: Long, list: ArrayList<ItemCategory> ? = null, childList: ArrayList<ItemCategory> ? = null): CategoryItemFragment {
            val fragment = CategoryItemFragment()
            fragment.arguments = Bundle().apply {
                putLong("parentId", parentId)
                if (list != null) {
                    putParcelableArrayList("list", list)
                }

                if (childList != null) {
                    putParcelableArrayList("childList", childList)
                }
            }
            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentId = arguments?.getLong("parentId", 0L)
        arguments?.getParcelableArrayList<ItemCategory>("list")?.let {
            categories = it
        }

        arguments?.getParcelableArrayList<ItemCategory>("childList")?.let {
            childCategories = it
        }
        mService = (CarmenServiceFactory.create(WscItemRemoteApi::class.java)) as (WscItemRemoteApi)

        // Both adapters exist before the fetch below, so its onNext can notify mAdapter even
        // before the view is built.
        mAdapter = CategoryAdapter()

        mChildAdapter = CategoryChildAdapter()

        if (categories.isNullOrEmpty()) {
            getListById()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.item_sdk_fragment_catrgory_item, container, false)
        recyclerView  = view.findViewById(R.id.recycler_view)

        recyclerView.adapter = mAdapter

        val xx = DividerItemDecoration(getHostActivity(),LinearLayoutManager.VERTICAL)
        xx.setDrawable(ContextCompat.getDrawable( getHostActivity(), R.drawable.item_sdk_divier)!!)
        recyclerView.addItemDecoration(xx)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Opens the list at the first preselected row. For example, if index 7 is the first
        // selected row, it scrolls to row 7; any later selected rows are ignored.
        if (categories!!.isNotEmpty()) {
            for (i in 0 until categories!!.size) {
                if (categories!![i].selected) {
                    recyclerView.scrollToPosition(i)
                    break
                }
            }
        }

        return view
    }

    /** The name of the top-level row that is open, whose children are picked in place. */
    fun expandedName(): String? = categories?.firstOrNull { it.selected && it.level <= 1 }?.name

    /**
     * Replaces any earlier listener. With none set, leaf and child taps still change the selection
     * but report nothing.
     */
    fun setOnItemClickListener(listener : OnItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Loading shows on subscribe, and the response's categoryList replaces categories. Errors hide
     * loading before ToastObserver handles them.
     */
    private fun getListById() {
        mService.getCategoryList(parentId!!)
                .compose(RemoteTransformer(context))
                .doOnSubscribe {
                    showLoading()
                }
                .map{
                    it.categoryList
                }
                .subscribe(object : ToastObserver<List<ItemCategory>>(context){
                    override fun onNext(value: List<ItemCategory>) {
                        hideLoading()
                        this@CategoryItemFragment.categories = value
                        mAdapter.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        super.onError(e)
                    }

                })
    }

    /**
     * Only delegates to the base class; no view state is released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }

    interface OnItemClickListener{
        fun onItemClick(item:ItemCategory)
    }

    inner class CategoryAdapter : RecyclerView.Adapter<CategoryViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
            return CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sdk_item_category, parent, false))
        }
        /**
         * Both branches set icon visibility and text or list state, so a recycled holder never
         * keeps a previous row's look.
         */
        override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
            val item = categories!![position]
            holder.textView.text = item.name
            if (item.level <= 1) {
                //可展开
                holder.imageView.visibility = View.VISIBLE
                // All expandable rows use the same adapter and so show the same childCategories;
                // hiding the nested list for unselected rows keeps them from appearing under the
                // wrong parent.
                holder.recyclerView.adapter = mChildAdapter
                holder.recyclerView.layoutManager = LinearLayoutManager(context)
                // The divider decoration is added only once per holder's list, so rebinding a
                // recycled holder does not stack dividers.
                if (holder.recyclerView.itemDecorationCount == 0) {
                    val xx = DividerItemDecoration(getHostActivity(),LinearLayoutManager.VERTICAL)
                    xx.setDrawable(ContextCompat.getDrawable( getHostActivity(), R.drawable.item_sdk_divier)!!)
                    holder.recyclerView.addItemDecoration(xx)
                }
                // Scrolls the nested list to the first selected child, which matters when
                // childList arrived preselected.
                if (childCategories!!.isNotEmpty()) {
                    for (i in 0 until childCategories!!.size) {
                        if (childCategories!![i].selected) {
                            holder.recyclerView.scrollToPosition(i)
                            break
                        }
                    }
                }
                if (item.selected) {
                    holder.imageView.setImageResource(R.drawable.item_sdk_arrow_up)
                    holder.recyclerView.visibility = View.VISIBLE
                } else {
                    holder.imageView.setImageResource(R.drawable.item_sdk_arrow_down)
                    holder.recyclerView.visibility = View.GONE
                }
            } else {
                //不可展开
                if (item.selected) {
                    holder.imageView.visibility = View.VISIBLE
                    // The check icon depends on MobileItemModule.isModeZero(); selected rows use
                    // color mc4, unselected ones n8.
                    if(MobileItemModule.isModeZero())
                        holder.imageView.setImageResource(R.drawable.item_sdk_ic_multi_selected_red)
                    else
                        holder.imageView.setImageResource(R.drawable.item_sdk_ic_multi_selected_blue)
                    holder.textView.setTextColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_mc4))
                } else {
                    holder.imageView.visibility = View.GONE
                    holder.textView.setTextColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_n8))
                }
            }


            holder.container.setOnClickListener {
                // Tapping an already selected row: at level 1 it collapses; at level 0 it stays
                // selected and its children are fetched again; at deeper levels the selection is
                // unchanged and the row is reported again.
                if(item.selected){
                    if(item.level == 1)
                            item.selected = false
                }else{
                    // Keeps a single selection across the top list. Clearing the children stops
                    // the previous row's children from showing under the new row while the fetch
                    // runs.
                    categories!!.forEach {
                        it.selected = false
                    }
                    item.selected = true
                    childCategories?.clear()
                }
                notifyDataSetChanged()

                if(item.level <= 1) {
                    if(item.selected) {
                        // Fetches the children of the row just opened; onNext refreshes both
                        // adapters because the arrow and visibility live in the top row while the
                        // entries live in the child list.
                        mService.getCategoryList(item.id)
                                .compose(RemoteTransformer(context))
                                .doOnSubscribe {
                                    showLoading()
                                }
                                .map{
                                    it.categoryList
                                }
                                .subscribe(object : ToastObserver<List<ItemCategory>>(context){
                                    override fun onNext(value: List<ItemCategory>) {
                                        hideLoading()
                                        // childCategories is typed MutableList so that clear() can
                                        // be called on it at the next selection change.
                                        this@CategoryItemFragment.childCategories = value as MutableList<ItemCategory>
                                        this@CategoryAdapter.notifyDataSetChanged()
                                        this@CategoryItemFragment.mChildAdapter.notifyDataSetChanged()
                                    }

                                    override fun onError(e: Throwable) {
                                        hideLoading()
                                        super.onError(e)
                                    }

                                })
                    }
                }else{
                    // Deeper rows are leaves and go straight to the listener, using the position
                    // captured when the row was bound.
                    itemClickListener?.onItemClick(categories!![position])
                }
            }
        }

        override fun getItemCount(): Int {
            // A null list counts as empty.
            return categories?.size ?: 0
        }
    }

    /**
     * Each lookup is asserted non-null, so item_sdk_item_category must contain all four ids or
     * binding a new holder throws.
     */
    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById<TextView>(R.id.tv_name)!!
        val imageView: ImageView = view.findViewById<ImageView>(R.id.iv_img)!!
        val container: LinearLayout = view.findViewById<LinearLayout>(R.id.ll_container)!!
        val recyclerView: RecyclerView = view.findViewById<RecyclerView>(R.id.item_recycler_view)!!
    }

    inner class CategoryChildAdapter : RecyclerView.Adapter<CategoryChildViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryChildViewHolder {
            return CategoryChildViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sdk_item_child_category, parent, false))
        }

        override fun onBindViewHolder(holder: CategoryChildViewHolder, position: Int) {
            holder.textView.text = childCategories!![position].name
            if (childCategories!![position].selected) {
                holder.imageView.visibility = View.VISIBLE
                if(MobileItemModule.isModeZero())
                    holder.imageView.setImageResource(R.drawable.item_sdk_ic_multi_selected_red)
                else
                    holder.imageView.setImageResource(R.drawable.item_sdk_ic_multi_selected_blue)
                holder.textView.setTextColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_mc4))
            } else {
                holder.imageView.visibility = View.GONE
                holder.textView.setTextColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_n8))
            }

            // The listener is called before the selection flags change. Re-tapping a selected
            // child reports it again without any rebind.
            holder.container.setOnClickListener {
                itemClickListener?.onItemClick(childCategories!![position])

                if (!childCategories!![position].selected) {
                    childCategories!!.forEach {
                        it.selected = false
                    }
                    childCategories!![position].selected = true
                    notifyDataSetChanged()
                }
            }

        }

        override fun getItemCount(): Int {
            return childCategories?.size ?: 0
        }
    }

    /**
     * The same ll_container id is a RelativeLayout here but a LinearLayout in the top row layout,
     * so each layout must use the matching view type.
     */
    class CategoryChildViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById<TextView>(R.id.tv_name)!!
        val imageView: ImageView = view.findViewById<ImageView>(R.id.iv_img)!!
        val container: RelativeLayout = view.findViewById<RelativeLayout>(R.id.ll_container)!!
    }


}
