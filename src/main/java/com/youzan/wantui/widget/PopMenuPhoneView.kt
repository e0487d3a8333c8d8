/*
 * Displays a popover menu inside a bubble-shaped layout, with a RecyclerView adapter that binds
 * MenuData titles and icons into horizontal or vertical item rows. Positioning calls such as
 * setDirection and setOffsetX go to the inflated BubbleLayout, while item taps are reported by
 * position through OnItemClickListener. The adapter reads the view's menuList and listener
 * directly, so setList and setItemClickListener take effect on the next bind.
 */
package com.youzan.wantui.widget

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

import com.youzan.wantui.R

class PopMenuPhoneView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {}

    private var menuList: List<MenuData>? = null
    lateinit var mContext: Context
    private var adapter: PopoverAdapter? = null

    lateinit var mLayoutInflater: LayoutInflater
    var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Chooses the item layout in onCreateViewHolder, where 0 selects horizontal rows and any other
     * value vertical ones. It is separate from the bubble direction passed by setDirection.
     */
    private var direction = 1

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        mContext = context
        mLayoutInflater = LayoutInflater.from(context)
        // Inflates the popover layout into this view, so the bubble layout is found later as a
        // child.
        View.inflate(context, R.layout.yzwidget_popover, this)
    }

    fun setDirection(direction: Int) {
        // Looks up the bubble on each call and hands it the direction, leaving the item layout
        // field unchanged.
        findViewById<BubbleLayout>(R.id.bubble_layout).setDirection(direction)
    }

    fun setItemClickListener(listener: OnItemClickListener?) {
        this.mOnItemClickListener = listener
    }

    fun setList(list: List<MenuData>) {
        this.menuList = list
        // The new list is only redrawn when an adapter has been assigned.
        adapter?.notifyDataSetChanged()
    }

    fun setOffsetX(offsetX: Float) {
        findViewById<BubbleLayout>(R.id.bubble_layout).setOffsetX(offsetX)
    }

    inner class PopoverViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Item layouts must contain these three ids, or the non-null assertion throws when the
         * holder is made.
         */
        val titleView: TextView = view.findViewById<TextView>(R.id.tv_title)!!
        val imageView: ImageView = view.findViewById<ImageView>(R.id.iv_img)!!
        val container: LinearLayout = view.findViewById<LinearLayout>(R.id.ll_container)!!

    }

    /**
     * Kept so code shrinking does not strip or rename its members.
     */
    @Keep
    data class MenuData(
            var mTitle: String,
            var mImg: Int
    )

    inner class PopoverAdapter(private val context: Context) : RecyclerView.Adapter<PopoverViewHolder>() {

        override fun onBindViewHolder(holder: PopoverViewHolder, position: Int) {
            holder.titleView.text = menuList!![position].mTitle
            // An mImg of 0 means no icon, so setImageResource is skipped.
            if (menuList!![position].mImg != 0) {
                holder.imageView.setImageResource(
                        menuList!![position].mImg
                )

            }
            holder.container.setOnClickListener {
                // Reports the position captured at bind time, and does nothing when no listener is
                // set.
                mOnItemClickListener?.onItemClick(position)
            }
        }

        override fun getItemCount(): Int {
            // A list that was never set counts as empty.
            return menuList?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopoverViewHolder {
            val holder: PopoverViewHolder
            if (direction == 0) {
                val itemView = LayoutInflater.from(context)
                        .inflate(R.layout.yzwidget_item_popover_horizontal, parent, false)
                holder = PopoverViewHolder(itemView)
            } else {
                val itemView = LayoutInflater.from(context)
                        .inflate(R.layout.yzwidget_item_popover_vertical, parent, false)
                holder = PopoverViewHolder(itemView)
            }
            return holder
        }

    }


    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

}
