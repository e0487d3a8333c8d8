/*
 * Bottom-anchored dialog fragment that shows an optional tip, a list of action rows and a cancel
 * button. The chained setters store the tip, items and listener, which are read when the view is
 * built. `onCreate` makes the adapter, and `onCreateView` inflates the layout, wires the list and
 * tip, then styles the window. The inner adapter reads the sheet's `items` and `itemClickListener`
 * directly. Row and cancel clicks are only forwarded to the listener; the sheet itself never calls
 * dismiss.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.wantui.R
import com.youzan.wantui.YzDialogFragment

class ActionSheet : YzDialogFragment() {

    /**
     * A null or empty tip hides both the tip text and its divider.
     */
    private var tip: String? = null
    /**
     * A null list shows no rows. The list is not copied, so the adapter reads it as it is at each
     * bind.
     */
    private var items: MutableList<ActionItem>? = null
    /**
     * While this is null, row and cancel clicks do nothing.
     */
    private var itemClickListener: OnActionItemClickListener? = null

    /**
     * Set in `onCreate`, so it exists before `onCreateView` attaches it to the list.
     */
    private lateinit var adapter: ActionAdapter

    companion object {
        fun newInstance(): ActionSheet {
            return ActionSheet()
        }
    }

    /**
     * Runs at the end of `onCreateView`, when the dialog already exists.
     */
    private fun setupDialogWindow() {
        //设置dialog窗口的一些属性，比如位置，宽高等
        dialog.window.attributes.run {
            val window = dialog.window
            val params = window.attributes

            //设置背景透明，去掉默认的背景色
            dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window.decorView.setPadding(0, 0, 0, 0)
            dialog.window.setWindowAnimations(R.style.yzwidget_action_sheet_anim)

            // `gravity` and `width` are set on the attributes object that is the receiver of
            // `run`; reassigning the attributes below applies them.
            gravity = Gravity.BOTTOM
            width = ViewGroup.LayoutParams.MATCH_PARENT

            dialog.window.attributes = params
        }

    }

    fun setItems(items: MutableList<ActionItem>?): ActionSheet {
        this.items = items
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i("ActionSheet", "onCreate: ")
        // The adapter is built before `super.onCreate`. `context!!` throws if the fragment is not
        // attached.
        adapter = ActionAdapter(context!!)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.i("ActionSheet", "onCreateView: $container")

        val view = inflater.inflate(R.layout.yzwidget_action_sheet, container, false)
        val layoutManager = LinearLayoutManager(context)
        //设置为一个垂直滚动的列表
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        //对recyclerView进行配置
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val textView = view.findViewById<TextView>(R.id.tv_tip)
        val cancelView = view.findViewById<YzAlphaTextView>(R.id.tv_cancel)
        val tipDivider = view.findViewById<View>(R.id.tip_divider)


        // Cancel only notifies the listener.
        cancelView.setOnClickListener {
            itemClickListener?.onClickCancel(this)
        }
        //设置layoutManager
        recyclerView.layoutManager = layoutManager
        //设置adapter
        recyclerView.adapter = adapter

        if (TextUtils.isEmpty(tip)) {
            textView.visibility = View.GONE
            tipDivider.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            tipDivider.visibility = View.VISIBLE
            // `isEmpty` returned false, so `tip` is non-null here.
            textView.text = tip!!
        }
        setupDialogWindow()
        return view
    }

    /**
     * Read only in `onCreateView`, so a tip set after the view exists appears only when the view
     * is rebuilt.
     */
    fun setTip(tip: String): ActionSheet {
        this.tip = tip
        return this
    }

    fun setItemClickListener(listener: OnActionItemClickListener?): ActionSheet {
        this.itemClickListener = listener
        return this
    }

    /**
     * When `warning` is true, the title is drawn in the warning color.
     */
    data class ActionItem(val title: String, val warning: Boolean)


    /**
     * An inner class, so it reads the sheet's `items` and listener rather than holding copies.
     */
    inner class ActionAdapter(mContext: Context) : RecyclerView.Adapter<ActionViewHolder>() {
        private var context = mContext

        override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
            // When `items` is null, `getItemCount` returns 0, so this bind is not reached.
            holder.titleView.text = items!![position].title
            // Warning items get the warning color; other items get the row's original text color back.
            if (items!![position].warning) {
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_mr))
            } else {
                holder.titleView.setTextColor(holder.defaultTitleColors)
            }
            holder.container.setOnClickListener {
                // `position` is captured when the row is bound.
                itemClickListener?.onItemClick(this@ActionSheet, position)
            }
        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.yzwidget_action_sheet_item, parent, false)
            return ActionViewHolder(view)
        }

    }

    inner class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        /**
         * Captured when the holder is created, before any warning color, so recycled rows can be
         * restored to it.
         */
        val defaultTitleColors = titleView.textColors
        /**
         * Throws if the item layout lacks `ll_container`.
         */
        val container: ZanAlphaLinearLayout = itemView.findViewById<ZanAlphaLinearLayout>(R.id.ll_container)!!
    }

    interface OnActionItemClickListener {
        // position 从0开始
        fun onItemClick(dialog: ActionSheet, position: Int)
        fun onClickCancel(dialog: ActionSheet)
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
