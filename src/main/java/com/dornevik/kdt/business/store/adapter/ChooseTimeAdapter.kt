/*
 * Drives a RecyclerView of opening-time rows in one of two modes. In day mode each row is a single
 * time section with a delete button; in any other mode each row is a group of weekdays with up to
 * three time sections. Callers hand lists in through the setters, which keep the reference and
 * redraw, and deletions change that same list. Tapping a week row also opens
 * StoreTimeEditWeeklyActivity for a result, passing the row, its index and the weekdays used
 * across all rows.
 */
package com.dornevik.kdt.business.store.adapter

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dornevik.kdt.business.store.R
import com.dornevik.kdt.business.store.entity.OpeningTimeSectionsEntity
import com.dornevik.kdt.business.store.entity.TimeSectionEntity
import com.dornevik.kdt.business.store.ui.StoreTimeEditWeeklyActivity
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.wantui.widget.YzDialog

class ChooseTimeAdapter(context: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Used for colors, the delete dialog (cast to FragmentActivity), inflation and starting the
     * weekly edit screen.
     */
    private var activity: Activity = context
    private val dayMode = 2
    private val weekMode = 3
    /**
     * Any value other than dayMode selects the weekly list and layout. setMode does not redraw, so
     * a refresh or a setter call has to follow it.
     */
    private var mode = dayMode

    private var openingTimeSections: MutableList<OpeningTimeSectionsEntity>? = null
    private var timeSections: MutableList<TimeSectionEntity>? = null

    /**
     * Returns null when there are no week rows. Otherwise it returns the union of every row's
     * weekDays, e.g. [周一,周二] and [周二,周三] give {周一,周二,周三}, which is empty if no row has weekdays.
     */
    fun getWeekDaySet(): HashSet<String>? {
        if (null == openingTimeSections || openingTimeSections!!.size == 0) {
            return null
        }
        val weekSet = HashSet<String>()
        openingTimeSections!!.forEach {
            if (null != it.weekDays && it.weekDays!!.size > 0) {
                it.weekDays!!.forEach { week ->
                    weekSet.add(week)
                }
            }
        }
        return weekSet
    }


    fun refresh() {
        notifyDataSetChanged()
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    /**
     * Counts whichever list the current mode reads, treating null as empty.
     */
    override fun getItemCount(): Int {
        if (mode == dayMode) {
            return if (timeSections != null) timeSections!!.size else 0
        }
        return if (openingTimeSections != null) openingTimeSections!!.size else 0

    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (mode == dayMode) {
            val holder = viewHolder as TimeSettingDayHolder

            val timeSectionsEntity = timeSections!![position]
            // When dayCross is 1 the close time is prefixed, e.g. 22:00 - 次日02:00; otherwise it
            // reads 09:00 - 18:00.
            holder.timeText.text =
                    "${timeSectionsEntity.openTime} - ${if (timeSectionsEntity.dayCross == 1) "次日" else ""}${timeSectionsEntity.closeTime}"
            // Tip rows use the n6 base color, all others time_color.
            if (timeSectionsEntity.isTip) {
                holder.timeText.setTextColor(ContextCompat.getColor(activity, R.color.yzwidget_base_n6))
            } else {
                holder.timeText.setTextColor(ContextCompat.getColor(activity, R.color.time_color))
            }
            if (!TextUtils.isEmpty(timeSectionsEntity.error)) {
                holder.errorText.visibility = View.VISIBLE
                holder.errorText.text = timeSectionsEntity.error
            } else {
                holder.errorText.visibility = View.GONE
            }

            // The position is captured at bind time. Removing that index from the shared list and
            // redrawing everything rebinds the remaining rows with fresh positions.
            holder.closeLayout.setOnClickListener {
                activity.run {
                    YzDialog.showMsgDialog(this as FragmentActivity,
                            "确定删除？",
                            "删除后将不可恢复",
                            "删除",
                            okListener = object : OnYzDialogButtonClickListener {
                                override fun onClick(dialog: YzBaseDialog?, rightButton: View?): Boolean {
                                    timeSections!!.removeAt(position)
                                    refresh()
                                    return false
                                }
                            },
                            cancelButtonText = "取消",
                            cancelListener = object : OnYzDialogButtonClickListener {
                                override fun onClick(dialog: YzBaseDialog?, leftButton: View?): Boolean {
                                    return false
                                }
                            }
                    )
                }
            }
            // A day row tap only notifies the listener with this position and the current mode.
            holder.containerLayout.setOnClickListener {
                itemClickListener?.let {
                    itemClickListener?.onItemClick(position, mode)
                }
            }

        } else {
            val holder = viewHolder as TimeSettingWeekHolder
            val openingTimeSections = openingTimeSections!![position]
            // A tip row is a placeholder that prompts for weekdays and a start and end time.
            if (openingTimeSections.isTip) {
                holder.weekText.text = "请设置星期"
                holder.firstText.visibility = View.VISIBLE
                holder.secondText.visibility = View.GONE
                holder.thirdText.visibility = View.GONE
                holder.firstText.text = "开始时间 - 结束时间"
            } else {
                // Seven days read as 每天. Five days without 周六 or 周日 read as 工作日. Otherwise the
                // days are joined with 、 and the trailing one is dropped, e.g. [周一, 周三] becomes
                // 周一、周三.
                holder.weekText.text = when {
                    openingTimeSections.weekDays == null -> "请设置日期"
                    openingTimeSections.weekDays!!.size == 7 -> "每天"
                    openingTimeSections.weekDays!!.size == 5 &&
                            !openingTimeSections.weekDays!!.contains("周六") &&
                            !openingTimeSections.weekDays!!.contains("周日") -> "工作日"
                    else -> openingTimeSections.weekDays!!.fold("") { str, it -> "$str$it、" }.let {
                        if (it.endsWith("、")) it.substring(0, it.length - 1) else it
                    }
                }
                // Shows one text line per time section, and timeSections must be non-null here.
                // Sizes outside 1 to 3 change neither the text nor the visibility left from an
                // earlier binding.
                when (openingTimeSections.timeSections!!.size) {
                    1 -> {
                        holder.firstText.visibility = View.VISIBLE
                        holder.secondText.visibility = View.GONE
                        holder.thirdText.visibility = View.GONE
                        holder.firstText.text = "${openingTimeSections.timeSections!![0].openTime}" +
                                " - ${if (openingTimeSections.timeSections!![0].dayCross != 1)
                                    "" else "次日"} ${openingTimeSections.timeSections!![0].closeTime}"

                    }
                    2 -> {
                        holder.firstText.visibility = View.VISIBLE
                        holder.secondText.visibility = View.VISIBLE
                        holder.thirdText.visibility = View.GONE
                        holder.firstText.text = "${openingTimeSections.timeSections!![0].openTime}" +
                                " - ${if (openingTimeSections.timeSections!![0].dayCross == 1) "次日" else ""} ${openingTimeSections.timeSections!![0].closeTime}"
                        holder.secondText.text = "${openingTimeSections.timeSections!![1].openTime}" +
                                " - ${if (openingTimeSections.timeSections!![1].dayCross != 1) "" else "次日"} ${openingTimeSections.timeSections!![1].closeTime}"
                    }
                    3 -> {
                        holder.firstText.visibility = View.VISIBLE
                        holder.secondText.visibility = View.VISIBLE
                        holder.thirdText.visibility = View.VISIBLE
                        holder.firstText.text = "${openingTimeSections.timeSections!![0].openTime}" +
                                " - ${if (openingTimeSections.timeSections!![0].dayCross == 1) "次日" else ""} ${openingTimeSections.timeSections!![0].closeTime}"
                        holder.secondText.text = "${openingTimeSections.timeSections!![1].openTime}" +
                                " - ${if (openingTimeSections.timeSections!![1].dayCross == 1) "次日" else ""} ${openingTimeSections.timeSections!![1].closeTime}"
                        holder.thirdText.text = "${openingTimeSections.timeSections!![2].openTime}" +
                                " - ${if (openingTimeSections.timeSections!![2].dayCross != 1) "" else "次日"} ${openingTimeSections.timeSections!![2].closeTime}"
                    }
                }
            }
            // Applies to tip and set rows alike; a null or empty error hides the line.
            if (openingTimeSections.error?.isNotEmpty() == true) {
                holder.errorText.visibility = View.VISIBLE
                holder.errorText.text = openingTimeSections.error
            } else {
                holder.errorText.visibility = View.GONE
            }
            // The listener runs before the edit screen starts. args is left out for tip rows, and
            // arg_weeks carries the weekdays of all rows, this one included.
            holder.container.setOnClickListener {
                itemClickListener?.run { onItemClick(position, mode) }
                val intent = Intent(activity, StoreTimeEditWeeklyActivity::class.java)
                if (!openingTimeSections.isTip) {
                    intent.putExtra("args", openingTimeSections)
                }
                getWeekDaySet()?.let {
                    intent.putExtra("arg_weeks", it)
                }
                intent.putExtra("index", position)
                // The host activity receives the outcome in onActivityResult under request code
                // 0x02.
                activity.startActivityForResult(intent, 0x02)
            }
        }
    }

    /**
     * The holder type follows mode, not viewType, so it must match the cast made in
     * onBindViewHolder.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (mode == dayMode) {
            TimeSettingDayHolder(LayoutInflater.from(activity).inflate(R.layout.item_select_time, viewGroup, false))
        } else {
            TimeSettingWeekHolder(LayoutInflater.from(activity).inflate(R.layout.item_time_setting_week, viewGroup, false))
        }

    }

    private var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Stores the list reference as given and redraws; null shows no rows in week mode.
     */
    fun setOpeningTimeSections(openingTimeSections: MutableList<OpeningTimeSectionsEntity>?) {
        this.openingTimeSections = openingTimeSections
        refresh()
    }

    /**
     * Day-mode deletions call removeAt on this same list, so the caller's list changes too.
     */
    fun setTimeSections(timeSections: MutableList<TimeSectionEntity>?) {
        this.timeSections = timeSections
        refresh()
    }

}
