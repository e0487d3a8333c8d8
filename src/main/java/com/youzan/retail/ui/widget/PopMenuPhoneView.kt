/*
 * Shows a menu inside a bubble layout inflated from yzwidget_popover, and setDirection and
 * setOffsetX are passed straight to that bubble. Items are MenuData title and icon pairs held in
 * menuList, which the inner adapter reads to bind rows and to report clicks by position. Both
 * mOnItemClickListener and setItemClickListener write the same listener field.
 */
package com.youzan.retail.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.Keep
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.youzan.retail.ui.R
import com.youzan.wantui.widget.BubbleLayout

@SuppressLint("CustomViewStyleable")
class PopMenuPhoneView : RelativeLayout {

    lateinit var mContext: Context
    lateinit var mLayoutInflater: LayoutInflater

    private var menuList: MutableList<MenuData>?= null
    private var adapter: PopoverAdapter? = null
    private var itemClickListener: OnItemClickListener? = null

    var mOnItemClickListener : OnItemClickListener?
        get() = itemClickListener
        set(mOnItemClickListener) {
            this.itemClickListener = mOnItemClickListener
        }

    private var direction: Int = 1

    fun setDirection(direction: Int) {
        findViewById<BubbleLayout>(R.id.bubble_layout).setDirection(direction)
    }

    fun setOffsetX(offset: Float) {
        findViewById<BubbleLayout>(R.id.bubble_layout).setOffsetX(offset)
    }

    /**
     * Only attribute-taking constructors exist, so code creating this view must pass attrs, which
     * may be null.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        mContext = context
        mLayoutInflater = LayoutInflater.from(context)
        inflate(context, R.layout.yzwidget_popover, this)
    }

    /**
     * Stores the caller's list itself rather than a copy; the refresh call does nothing while
     * adapter is null.
     */
    fun setList(list: MutableList<MenuData>) {
        menuList = list
        adapter?.notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    inner class PopoverAdapter: RecyclerView.Adapter<PopoverViewHolder>() {
        /**
         * Stays null; inflation uses the parent's context instead.
         */
        private var context: Context? = null

        /**
         * A null list reports zero items, so the non-null assertions in onBindViewHolder run only
         * after setList.
         */
        override fun getItemCount(): Int {
            return menuList?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopoverViewHolder {
            // A direction of 0 selects the horizontal item layout; any other value selects the
            // vertical one.
            return if (direction == 0) {
                PopoverViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.yzwidget_item_popover_horizontal, parent, false))
            } else {
                PopoverViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.yzwidget_item_popover_vertical, parent, false))
            }
        }

        override fun onBindViewHolder(holder: PopoverViewHolder, position: Int) {
            holder.titleView.text = menuList!![position].mTitle
            // An image id of 0 means no icon, so the view's image is cleared.
            if (menuList!![position].mImg != 0) {
                holder.iconView.setImageResource(menuList!![position].mImg)
            } else {
                holder.iconView.setImageDrawable(null)
            }
            // The position is fixed at bind time, but the listener is read at click time, so a
            // listener set after binding still gets the click.
            holder.containerView.setOnClickListener {
                mOnItemClickListener?.onItemClick(position)
            }

        }
    }

    /**
     * The !! assertions make creation throw if an item layout lacks tv_title, iv_img or
     * ll_container.
     */
    inner class PopoverViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById<TextView>(R.id.tv_title)!!
        val iconView: ImageView = view.findViewById<ImageView>(R.id.iv_img)!!
        val containerView: LinearLayout = view.findViewById<LinearLayout>(R.id.ll_container)!!
    }

    @Keep
    data class MenuData(var mTitle: String, var mImg: Int)

    companion object
}
