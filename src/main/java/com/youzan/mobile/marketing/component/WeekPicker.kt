/*
 * Shows a list of weekdays as checkable rows inside a CommonActionSheet and reports the result to
 * a WeekPickerListener. The constructor inflates the sheet's content view once. It binds a
 * RecyclerView whose adapter reads the picker's entities field directly, so setEntities only swaps
 * that reference and refreshes. Tapping an enabled row flips that entity's selected flag in place.
 * The confirm button then passes the same list object to onConfirm, while cancel passes nothing
 * back. setEntities and setListener return the picker so they can be chained before show7.
 */
package com.youzan.mobile.marketing.component

import android.content.Context
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.mobile.marketing.R
import com.youzan.mobile.share.util.ToastUtil
import com.youzan.wantui.widget.CommonActionSheet

class WeekPicker(private val context: Context) {

    private val view:View
    /**
     * Optional; when it is unset, both sheet buttons only dismiss the dialog.
     */
    private var listener:WeekPickerListener ?= null
    private val recyclerView:RecyclerView
    private val adapter:WeekAdapter
    /**
     * Shared with the adapter; a null list is shown as zero rows.
     */
    private var entities:List<WeekEntity> ?= null

    init {
        // Inflated without a parent, so the XML root's layout params are not applied at this
        // point.
        view = LayoutInflater.from(this.context).inflate(R.layout.marketing_view_weekly_choose, null, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        adapter = WeekAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    fun setEntities(entities: List<WeekEntity>?):WeekPicker {
        this.entities = entities
        // Rebinds every row, since any part of the list may have changed.
        adapter.notifyDataSetChanged()
        return this
    }

    fun show7(manager: FragmentManager) {
        CommonActionSheet.newInstance().setActionBarClickListener(object : CommonActionSheet.ActionBarClickListener {
            override fun onLeftClick(dialog: DialogFragment) {
                listener?.onCancel()
                dialog.dismiss()
            }

            override fun onRightClick(dialog: DialogFragment) {
                // Passes back the list whose selected flags the rows toggled in place, or null if
                // no entities were set.
                listener?.onConfirm(entities)
                dialog.dismiss()
            }
        }).setLeftLabel("取消").setRightLabel("确定").setTitle("选择重复星期").setAddView(view)
                .show(manager, "")
    }

    fun setListener(listener: WeekPickerListener):WeekPicker {
        this.listener = listener
        return this
    }

    inner class WeekAdapter: RecyclerView.Adapter<WeekViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekViewHolder {
            return WeekViewHolder(LayoutInflater.from(context).inflate(R.layout.marketing_item_week_choose, parent, false))
        }

        override fun getItemCount(): Int {
            val len = entities?.size ?: 0
            Log.i("WeekPicker", "getItemCount: $len")
            return len
        }

        override fun onBindViewHolder(holder: WeekViewHolder, position: Int) {
            // getItemCount reports 0 for a null list, so rows are bound only while entities is
            // set.
            val entity: WeekEntity = entities!![position]
            if (entity.enable) {
                // Restores the color captured when the holder was created, because a recycled
                // holder may still carry the grey of a disabled row.
                holder.title.setTextColor(holder.defaultTitleColors)
                holder.icon.visibility = View.VISIBLE
                if (entity.selected) {
                    holder.icon.setBackgroundResource(R.drawable.marketing_icon_checked)
                } else {
                    holder.icon.setBackgroundResource(R.drawable.marketing_icon_unchecked)
                }
            } else {
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n6))
                holder.icon.visibility = View.GONE
            }
            // The click listener captures this row's entity and is replaced on every bind, so a
            // recycled holder acts on its current item.
            holder.container.setOnClickListener {
                if (entity.enable) {
                    entity.selected = !entity.selected
                    // A full refresh redraws the tapped row's check icon.
                    notifyDataSetChanged()
                } else {
                    // Disabled rows cannot be toggled; the toast says the weekday is already set.
                    ToastUtil.showToast(context, "该星期已设置")
                }
            }
            holder.title.text = entity.weekName
        }

    }

    inner class WeekViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val title:TextView = view.findViewById(R.id.tv_title)
        /**
         * Original text colors, kept so enabled rows can undo the grey set for disabled ones.
         */
        val defaultTitleColors = title.textColors
        val icon:ImageView = view.findViewById(R.id.iv_img)
        val container:RelativeLayout = view.findViewById(R.id.rl_container)
    }

    companion object {
        fun create(context: Context):WeekPicker {
            return WeekPicker(context)
        }
    }
}
