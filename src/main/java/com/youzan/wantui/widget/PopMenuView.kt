/*
 * A RelativeLayout that inflates its own layout and shows a list of MenuData rows, each a title
 * with an optional drawable, in a RecyclerView laid out vertically or horizontally. bindMenu has
 * to run first: it builds the layout manager and the adapter and stores the list and the
 * orientation. The inner adapter reads menuList and orientation straight from the enclosing view
 * on every call, so setList only swaps the list and refreshes. A click on a row's container
 * reports the row position to mOnItemClickListener.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.youzan.wantui.R
import kotlinx.android.synthetic.main.yzwidget_pop_menu.view.*

class PopMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    private lateinit var mContext: Context

    private lateinit var inflater: LayoutInflater

    // The adapter reads this list directly, not a copy, and a null list gives zero rows.
    private var menuList: MutableList<MenuData>? = null

    private var adapter: PopoverAdapter? = null

    // onCreateViewHolder reads this to choose between the horizontal and vertical item layouts.
    @RecyclerView.Orientation
    private var orientation = LinearLayoutManager.VERTICAL

    fun setItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    fun setList(menuList: MutableList<MenuData>?) {
        this.menuList = menuList
        // Before bindMenu the adapter is null, so the list is only stored, and bindMenu then
        // replaces it with its own argument.
        adapter?.notifyDataSetChanged()
    }

    var mOnItemClickListener: OnItemClickListener? = null

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        this.mContext = context
        inflater = LayoutInflater.from(context)

        // Passing this as the root attaches the layout's children to this view, which the
        // synthetic recycler_view lookup in bindMenu relies on.
        View.inflate(context, R.layout.yzwidget_pop_menu, this)

    }

    fun bindMenu(menuList: MutableList<MenuData>?,
                 @RecyclerView.Orientation orientation: Int) {
        val linearLayoutManager = LinearLayoutManager(context)
        this.menuList = menuList
        linearLayoutManager.orientation = orientation

        // Only vertical menus get a divider between rows.
        if (orientation == LinearLayoutManager.VERTICAL) {
            val dividerItemDecoration = BubbleDecoration(context,
                LinearLayoutManager.VERTICAL)
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.yzwidget_shape_divider_n7)!!)
            recycler_view.addItemDecoration(dividerItemDecoration)
        }
        adapter = PopoverAdapter(context)
        recycler_view.layoutManager = linearLayoutManager
        recycler_view.adapter = adapter
        // This has to be set before rows are created, because onCreateViewHolder picks the item
        // layout from it.
        this.orientation = orientation
        adapter?.notifyDataSetChanged()
    }

    inner class PopoverAdapter internal constructor(private val context: Context) : RecyclerView.Adapter<PopoverViewHolder>() {
        override fun onBindViewHolder(holder: PopoverViewHolder, position: Int) {

            // The list cannot be null here, since a null list gives getItemCount 0 and no row is
            // bound.
            holder.titleView.text = this@PopMenuView.menuList!![position].mTitle
            if (this@PopMenuView.menuList!![position].mImg != null) {
                holder.imageView.visibility = View.VISIBLE
                holder.imageView.setImageResource(this@PopMenuView.menuList!![position].mImg!!)
            } else {
                // Rows without an image are centred; they have their own view type, so a holder
                // centred here is not reused for a row with an image.
                holder.imageView.visibility = View.GONE
                holder.container.gravity = Gravity.CENTER
            }

            // The position is captured when the row is bound, so the listener receives the
            // position from the last bind.
            holder.container.setOnClickListener {
                this@PopMenuView.mOnItemClickListener?.onItemClick(position)
            }


        }

        override fun getItemCount(): Int = this@PopMenuView.menuList?.size ?: 0

        /**
         * onCreateViewHolder ignores this type, which only keeps recycled holders for rows with
         * and without images apart.
         */
        override fun getItemViewType(position: Int): Int =
            if (this@PopMenuView.menuList!![position].mImg != null) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopoverViewHolder {

            val view: View
            if (this@PopMenuView.orientation == LinearLayoutManager.HORIZONTAL) {
                view = LayoutInflater.from(context).inflate(R.layout.yzwidget_item_popover_horizontal, parent, false)
                return PopoverViewHolder(view)
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.yzwidget_item_popover_vertical, parent, false)
                return PopoverViewHolder(view)
            }
        }

    }

    inner class PopoverViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both item layouts must contain these three ids, or the non-null assertion throws while
         * the holder is built.
         */
        var titleView: TextView = view.findViewById<TextView>(R.id.tv_title)!!
        var imageView: ImageView = view.findViewById<ImageView>(R.id.iv_img)!!
        var container: LinearLayout = view.findViewById<LinearLayout>(R.id.ll_container)!!
    }

    // Keep stops code shrinking from removing or renaming the class, and a null mImg means the row
    // shows no image.
    @Keep
    data class MenuData(var mTitle: String,
                        @DrawableRes
                        var mImg: Int? = null)

    interface OnItemClickListener {
        /**
         * Called when an item is clicked
         *
         * @param pos - the position of the clicked item
         */
        fun onItemClick(pos: Int)
    }

    companion object
}
