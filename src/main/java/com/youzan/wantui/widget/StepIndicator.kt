/*
 * StepIndicator shows a list of steps as a RecyclerView laid out horizontally or vertically,
 * picked by an XML attribute that sets both the layout manager's direction and which item layout
 * is inflated. Callers pass data through setSteps, and the inner adapter reads the shared steps,
 * orientation, totalWidth and detailVerticalMode fields each time it binds a row. Each row gets
 * connecting lines, a status icon or number, a title, a subtitle and, when vertical, a time. In
 * horizontal mode the widget waits for its first global layout, then splits its measured width
 * evenly across the steps and rebinds.
 */
package com.youzan.wantui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.wantui.R

/**
 * This constructor reads the orientation attribute, defaulting to 0, and calls listenForLayout
 * only after that value is known.
 */
class StepIndicator @SuppressLint("CustomViewStyleable")
constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
        LinearLayout(context, attrs, defStyleAttr) {

    /**
     * This constructor has the (Context, AttributeSet) signature that XML inflation calls, and it
     * passes 0 as defStyleAttr.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    private val stepListView: RecyclerView
    private var steps: List<Step>? = null
    /**
     * totalWidth stays 0 until the first global layout, so horizontal rows bound before then get
     * width 0.
     */
    private var totalWidth: Int = 0
    /**
     * The value is compared with LinearLayout's HORIZONTAL (0) and VERTICAL (1) and handed to
     * LinearLayoutManager, whose constants have the same values.
     */
    private var orientation: Int = 0
    private val mAdapter by lazy { StepAdapter() }
    /**
     * detailVerticalMode only matters in vertical mode, and a change shows up only when rows are
     * bound again, for example after setSteps.
     */
    var detailVerticalMode: Boolean = false

    init {
        View.inflate(context, R.layout.yzwidget_step_indicator, this)
        stepListView = findViewById(R.id.step_indicator_list)
        // A null context throws here.
        val typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_Step_Indicator)
        orientation = typedArray.getInt(R.styleable.yzwidget_Step_Indicator_yzwidget_orientation, 0)
        typedArray.recycle()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = orientation
        stepListView.layoutManager = layoutManager
        stepListView.adapter = mAdapter
        // This call must come after orientation is read, otherwise it would still be 0 and the
        // horizontal width listener would always be registered.
        listenForLayout()
        findViewById<RecyclerView>(R.id.step_indicator_list).isNestedScrollingEnabled = false
    }

    /**
     * The list reference is stored as is, and every call rebinds all rows.
     */
    fun setSteps(steps: List<Step>) {
        this@StepIndicator.steps = steps
        mAdapter.notifyDataSetChanged()
    }

    // In horizontal mode, wait for the first layout to know the width to share between the steps
    private fun listenForLayout() {
        if (orientation == HORIZONTAL) {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself on its first call, so later size changes do not
                    // recompute totalWidth.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    totalWidth = this@StepIndicator.measuredWidth
                    // Rows that were already bound with width 0 are rebound here to pick up the
                    // shared width.
                    mAdapter.notifyDataSetChanged()
                }
            })
        }
    }

    private fun updateItemWidth(step: Step, holder: StepHolder) {
        if (orientation == HORIZONTAL) {
            val layoutParams = holder.rootView.layoutParams as RecyclerView.LayoutParams
            // Integer division: 1080 px over 4 steps gives 270 each, and 1000 over 3 gives 333,
            // leaving 1 px unused. An empty list is never bound, so there is no division by zero.
            layoutParams.width = totalWidth / steps!!.size
            holder.rootView.layoutParams = layoutParams
        }
    }

    inner class StepAdapter : RecyclerView.Adapter<StepHolder>() {

        override fun getItemCount(): Int {
            // A null list shows no rows.
            return steps?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepHolder {
            // There is one view type, and its layout is picked from the orientation for every row.
            val layoutId = if (orientation == HORIZONTAL)
                R.layout.yzwidget_item_step_indicator_horizontal
            else
                R.layout.yzwidget_item_step_indicator_vertical

            val v = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            return StepHolder(v)
        }

        override fun onBindViewHolder(holder: StepHolder, position: Int) {
            val step = steps!![position]
            // nextStep is null for the last row, which sends a SUCCESS step to the neutral right
            // line.
            val nextStep = if (steps!!.size > (position + 1)) steps!![position + 1] else null
            updateItemWidth(step, holder)
            holder.leftLine.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
            holder.rightLine.visibility = if (position == steps!!.size - 1) View.INVISIBLE else View.VISIBLE
            // Holders are recycled, so both lines are reset to the neutral color before the status
            // branch changes them.
            holder.leftLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_n3))
            holder.rightLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_n3))
            holder.titleView.text = step.title
            // The title color captured when the holder was created is restored, which undoes the
            // NORMAL branch's color on a reused row.
            holder.titleView.setTextColor(holder.defaultTitleColors)
            holder.subTitleView.text = step.subTitle
            // Title and subtitle are hidden when null or empty.
            holder.titleView.visibility = if (TextUtils.isEmpty(step.title)) View.GONE else View.VISIBLE
            holder.subTitleView.visibility = if (TextUtils.isEmpty(step.subTitle)) View.GONE else View.VISIBLE
            holder.subTitleView.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n6))
            // LinkMovementMethod lets clickable spans inside a CharSequence subtitle respond to
            // taps.
            holder.subTitleView.movementMethod = LinkMovementMethod.getInstance()

            if (orientation == VERTICAL) {
                holder.timeView?.text = step.time
                // The safe calls let this work when the vertical layout lacks step_second_time.
                // detailVerticalMode decides which of the two time views is visible.
                holder.itemView.findViewById<TextView>(R.id.step_second_time)?.text = step.time
                if (detailVerticalMode) {
                    holder.timeView?.visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.step_second_time)?.visibility = View.VISIBLE
                } else {
                    holder.timeView?.visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.step_second_time)?.visibility = View.GONE
                }
            }

            val paint = holder.titleView.paint
            paint.isFakeBoldText = step.titleBold
            holder.rootView.setPadding(holder.rootView.paddingLeft, holder.rootView.paddingTop, holder.rootView.paddingRight, holder.rootView.paddingBottom)

            // Each row colors its left line by its own status, and only a SUCCESS row colors its
            // right line, by the next step's status. For example, a SUCCESS row followed by a
            // FAILED row gets a red-toned right line, and the FAILED row's left line matches it. A
            // null status reaches else and throws.
            when (step.status) {
                Status.SUCCESS -> {
                    holder.leftLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_dsb4))
                    if (nextStep != null && nextStep.status == Status.SUCCESS) {
                        holder.rightLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_dsb4))
                    } else if (nextStep != null && nextStep.status == Status.FAILED) {
                        holder.rightLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_mr))
                    } else {
                        holder.rightLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_n3))
                    }
                    holder.statusIcon.visibility = View.VISIBLE
                    holder.statusIcon.setImageResource(R.drawable.yzwidget_bg_step_success)
                    holder.numView.visibility = View.GONE
                }
                Status.FAILED -> {
                    holder.leftLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_mr))
                    holder.statusIcon.visibility = View.VISIBLE
                    holder.statusIcon.setImageResource(R.drawable.yzwidget_bg_step_error)
                    holder.numView.visibility = View.GONE
                }
                Status.UNDERWAY -> {
                    holder.statusIcon.visibility = View.VISIBLE
                    holder.statusIcon.setImageResource(R.drawable.yzwidget_bg_step_underway)
                    holder.numView.visibility = View.GONE
                }
                Status.NORMAL -> {
                    holder.statusIcon.visibility = View.GONE
                    holder.numView.visibility = View.VISIBLE
                    if (orientation == HORIZONTAL) {
                        holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n5))
                        holder.subTitleView.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n5))
                        // The number is the position plus one, so the third step shows "3".
                        holder.numView.text = (position + 1).toString()
                    } else {
                        holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                    }
                }
                else -> throw IllegalStateException("unknown step status")
            }
        }
    }

    /**
     * Views are looked up once per holder. The !! throws if an item layout lacks one of these IDs,
     * while step_time may be absent and is nullable.
     */
    inner class StepHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView.findViewById<View>(R.id.step_root)!!

        val leftLine: View = itemView.findViewById<View>(R.id.step_left_line)!!
        val rightLine: View = itemView.findViewById<View>(R.id.step_right_line)!!
        val statusIcon: AppCompatImageView = itemView.findViewById<AppCompatImageView>(R.id.step_status)!!
        val numView: TextView = itemView.findViewById<TextView>(R.id.step_num)!!
        val titleView: TextView = itemView.findViewById<TextView>(R.id.step_title)!!
        /**
         * The title's original ColorStateList is kept so onBindViewHolder can restore it after a
         * status color was applied.
         */
        val defaultTitleColors = titleView.textColors
        val subTitleView: TextView = itemView.findViewById<TextView>(R.id.step_sub_title)!!
        val timeView: TextView? = itemView.findViewById(R.id.step_time)
    }

    /**
     * Step's fields are mutable, but the widget redraws only through setSteps or a
     * layout-triggered rebind.
     */
    @Keep
    data class Step(var status: Status? = null,
                    var title: String? = null,
                    var titleBold: Boolean = false,
                    var subTitle: CharSequence? = null,
                    var time: String? = null)

    /**
     * In onBindViewHolder, SUCCESS, FAILED and UNDERWAY show an icon, and NORMAL shows the number
     * view instead.
     */
    enum class Status {
        SUCCESS, FAILED, UNDERWAY, NORMAL
    }
}
