/*
 * Shows weekdays in a RecyclerView inside an action sheet, lets the user toggle enabled days, and
 * reports the result to a listener. Callers chain create, setWeekEntities and setListener, then
 * call show2. The adapter reads weekEntities directly and flips selected flags on those same
 * objects, so onConfirm receives the caller's own list with its entities edited.
 */
package com.dornevik.kdt.business.store.component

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

import com.dornevik.kdt.business.store.R
import com.dornevik.kdt.core.utils.ToastUtil
import com.youzan.wantui.widget.CommonActionSheet

class WeekPicker(private val context: Context) {
    private var listener: WeekPickerListener? = null
    /**
     * Inflated once with no parent; this single view becomes the sheet's content.
     */
    private val view: View = LayoutInflater.from(context).inflate(R.layout.view_weekly_choose, null, false)
    private val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
    private val adapter = WeekAdapter()
    /**
     * While null, getItemCount reports zero, so no row is bound.
     */
    private var weekEntities: List<WeekEntity>? = null

    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    /**
     * Keeps the caller's list reference rather than a copy, then rebinds all rows.
     */
    fun setWeekEntities(weekEntities: List<WeekEntity>? ): WeekPicker {
        this.weekEntities = weekEntities
        adapter.notifyDataSetChanged()
        return this
    }

    /**
     * The left button calls onCancel and the right calls onConfirm with the current list; both
     * then dismiss the sheet. With no listener set, the buttons only dismiss.
     */
    fun show2(manager: FragmentManager) {
        CommonActionSheet
                .newInstance()
                .setActionBarClickListener(object : CommonActionSheet.ActionBarClickListener {
                    override fun onLeftClick(dialog: DialogFragment) {
                        listener?.onCancel()
                        dialog.dismiss()
                    }
                    override fun onRightClick(dialog: DialogFragment) {
                        listener?.onConfirm(weekEntities)
                        dialog.dismiss()
                    }
                })
                .setLeftLabel("取消")
                .setRightLabel("确定")
                .setTitle("选择重复星期")
                .setAddView(view)
                .show(manager, "")
    }

    fun setListener(listener: WeekPickerListener) :WeekPicker{
        this.listener = listener
        return this
    }

    inner class WeekAdapter : RecyclerView.Adapter<WeekViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekViewHolder {
            val item_view = LayoutInflater.from(context).inflate(R.layout.item_week_choose, parent, false)
            return WeekViewHolder(item_view)
        }

        override fun onBindViewHolder(holder: WeekViewHolder, position: Int) {
            // Binding only happens when getItemCount is above zero, which requires a non-null
            // list.
            val entity = weekEntities!![position]
            // Three looks: enabled and selected shows the highlight color and the image; enabled
            // and unselected shows the normal color without the image; disabled shows a muted
            // color without the image, whatever its selected flag.
            if (entity.isEnable()) {
                if (entity.isSelected()) {
                    holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_mr))
                    holder.imageView.visibility = View.VISIBLE
                } else {
                    holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_b))
                    holder.imageView.visibility = View.GONE
                }
            } else {
                holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n6))
                holder.imageView.visibility = View.GONE
            }
            // The click handler is replaced on every bind so it captures the entity now at this
            // position. Tapping an enabled row flips its flag and redraws every row; tapping a
            // disabled row only shows a toast.
            holder.container.setOnClickListener(View.OnClickListener {
                if (entity.isEnable()) {
                    entity.setSelected(!entity.isSelected())
                    notifyDataSetChanged()
                } else {
                    ToastUtil.showToastText(context, "该星期已设置")
                }
            })
            holder.titleText.setText(entity.weekName)
        }

        override fun getItemCount(): Int {
            // Also logs every call.
            val size = if (weekEntities == null) 0 else weekEntities!!.size
            Log.i("WeekPicker", "getItemCount: $size")
            return size
        }
    }

    inner  class WeekViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText:TextView
        val imageView:ImageView
        val container:RelativeLayout
        init {
            titleText = view.findViewById(R.id.tv_title) as TextView
            imageView = view.findViewById(R.id.iv_img) as ImageView
            container = view.findViewById(R.id.rl_container) as RelativeLayout
        }
    }

    companion object {

        fun create(context: Context): WeekPicker {
            return WeekPicker(context)
        }
    }


}
