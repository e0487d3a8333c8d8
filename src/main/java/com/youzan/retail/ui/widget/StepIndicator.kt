/*
 * Shows a list of steps as a horizontal or vertical RecyclerView inside an inflated layout. The
 * orientation is read once, from the yzwidget_orientation attribute in init, and it sets both the
 * layout manager's direction and the item layout used. setSteps stores the list shared with
 * StepAdapter and rebinds everything. Each bind sets the item's lines, texts, status icon or
 * number, and colors from the step and the step after it. In horizontal mode a one-shot global
 * layout listener records the measured width, and each item gets that width divided by the step
 * count.
 */
package com.youzan.retail.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.Keep
import android.support.constraint.ConstraintLayout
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
import com.youzan.retail.ui.R

class StepIndicator @SuppressLint("CustomViewStyleable") constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Created lazily, but first touched in init when it is attached to the RecyclerView.
     */
    private val mAdapter by lazy {
        StepAdapter()
    }
    /**
     * Null until setSteps is called; getItemCount then returns 0, so the steps!! reads in binding
     * never run on a null list.
     */
    private var steps: List<Step>? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * The LinearLayout HORIZONTAL and VERTICAL values are the same as LinearLayoutManager's, so
     * this value can be passed straight to the layout manager.
     */
    private var orientation = LinearLayout.HORIZONTAL
    private var horizontalIntervalGone = false
    /**
     * Stays 0 until the first global layout, so horizontal items bound before then get width 0
     * until the listener's rebind.
     */
    private var indicatorWidth = 0

    fun setHorizontalIntervalStatus(isHorizontalIntervalGone: Boolean) {
        this.horizontalIntervalGone = isHorizontalIntervalGone
    }

    /**
     * There is no one-argument constructor, so creating this view in code needs an AttributeSet
     * argument, which may be null.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // Inflates with this view as root, so step_indicator_list is found among this view's own
        // children.
        View.inflate(context, R.layout.yzwidget_step_indicator, this)
        recyclerView = findViewById(R.id.step_indicator_list)
        // context!! throws if a null context was passed; the typed array is recycled right after
        // the one read.
        val typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_Step_Indicator)
        orientation = typedArray.getInt(R.styleable.yzwidget_Step_Indicator_yzwidget_orientation, LinearLayout.HORIZONTAL)
        typedArray.recycle()
        // LinearLayoutManager starts vertical; the next line overrides that with the attribute
        // value.
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = orientation
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        registerLayoutListener()
    }

    // Horizontal items share the indicator's width, so rebind once it has been measured.
    private fun registerLayoutListener() {
        // Vertical mode never registers the listener; indicatorWidth then stays 0, which is
        // harmless because layoutItemWidth only acts on horizontal items.
        if (orientation == LinearLayout.HORIZONTAL) {
            val vto = viewTreeObserver
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val viewTreeObserver = this@StepIndicator.viewTreeObserver
                    // Removing itself before anything else makes this run once, so later size
                    // changes do not update indicatorWidth.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    indicatorWidth = this@StepIndicator.measuredWidth
                    mAdapter.notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * Only called from binding, where the list has at least one step, so the division has a
     * non-zero divisor. Example: 1080 px and 4 steps gives 270 each; 1000 px and 3 steps gives
     * 333, leaving 1 px spare.
     */
    private fun layoutItemWidth(step: Step, holder: StepHolder) {
        if (orientation == HORIZONTAL) {
            // The cast holds only if step_root is the item layout's top view, whose params come
            // from inflating it with the RecyclerView as parent.
            val params = holder.root.layoutParams as RecyclerView.LayoutParams
            params.width = indicatorWidth / steps!!.size
            params.height = resources.getDimensionPixelSize(R.dimen.dp_96)
            holder.root.layoutParams = params
        }
    }

    /**
     * Keeps the caller's list by reference; later changes to that list or to its Step objects show
     * only after another rebind.
     */
    fun setSteps(steps: List<Step>) {
        this.steps = steps
        mAdapter.notifyDataSetChanged()
    }

    /**
     * The fields are mutable, and any change is drawn only on the next bind.
     */
    @Keep
    data class Step(var status: Status? = null,
                    var title: String? = null,
                    var titleBold: Boolean = false,
                    var subTitle: CharSequence? = null,
                    var time: String? = null)

    /**
     * A step whose status is null falls into the else branch of the bind and throws.
     */
    enum class Status {
        SUCCESS,
        FAILED,
        UNDERWAY,
        NORMAL
    }

    /**
     * Inner class, so it reads the indicator's steps, orientation and flag at bind time.
     */
    inner class StepAdapter : RecyclerView.Adapter<StepHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepHolder {
            // Every item in one indicator uses the same layout, so no view types are needed.
            val layout = if (orientation == LinearLayout.HORIZONTAL) R.layout.yzwidget_item_step_indicator_horizontal else R.layout.yzwidget_item_step_indicator_vertical
            val root = LayoutInflater.from(parent.context).inflate(layout, parent, false)
            return StepHolder(root)
        }

        override fun onBindViewHolder(holder: StepHolder, i: Int) {
            val step = steps!![i]
            // Used only by the SUCCESS branch, to color the line towards the next step.
            val nextStep = if (steps!!.size > i + 1) steps!![i + 1] else null
            // One-based number, shown only for NORMAL steps in horizontal mode.
            val pos = i + 1
            layoutItemWidth(step, holder)
            // The first step hides its left line and the last hides its right; with one step both
            // are hidden.
            holder.leftLine.visibility = if ((i == 0)) View.INVISIBLE else View.VISIBLE
            holder.rightLine.visibility = if ((i == steps!!.size - 1)) View.INVISIBLE else View.VISIBLE
            // Both lines are reset to the neutral color on every bind, so a recycled holder never
            // keeps an earlier step's colors; the status branches below then override them.
            holder.leftLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_n4))
            holder.rightLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_n4))
            holder.titleText.text = step.title
            holder.subTitleText.text = step.subTitle
            holder.titleText.visibility = if (TextUtils.isEmpty(step.title)) View.GONE else View.VISIBLE
            holder.subTitleText.visibility = if (TextUtils.isEmpty(step.subTitle)) View.GONE else View.VISIBLE
            holder.subTitleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n6))
            // Lets clickable spans in the subtitle respond to taps.
            holder.subTitleText.movementMethod = LinkMovementMethod.getInstance()
            if (orientation == LinearLayout.VERTICAL) {
                // The safe call skips the time when the item layout has no step_time view.
                holder.timeText?.text = step.time
            }
            val textPaint = holder.titleText.paint
            // Set on every bind, true or false, so a recycled bold title is cleared.
            textPaint.isFakeBoldText = step.titleBold
            // Zero horizontal padding when the interval flag is set; otherwise the left padding
            // returns to the layout's value and the current right padding is kept. The flag is read
            // only at bind time, so setHorizontalIntervalStatus takes effect on the next rebind.
            holder.root.setPadding(if (horizontalIntervalGone) 0 else holder.basePaddingLeft, holder.root.paddingTop, if (horizontalIntervalGone) 0 else holder.root.paddingRight, holder.root.paddingBottom)
            when (step.status) {
                Status.SUCCESS -> {
                    holder.leftLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_mc4))
                    // Example: SUCCESS followed by SUCCESS gives an mc4 right line, followed by
                    // FAILED gives mr, and followed by UNDERWAY or NORMAL, or with no next step,
                    // gives n10. On the last step the line is hidden anyway.
                    if (nextStep != null && (nextStep.status == Status.SUCCESS)) {
                        holder.rightLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_mc4))
                    } else if (nextStep != null && nextStep.status == Status.FAILED) {
                        holder.rightLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_mr))
                    } else {
                        holder.rightLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_n10))
                    }
                    holder.statusImage.visibility = View.VISIBLE
                    holder.statusImage.setImageResource(R.drawable.yzwidget_bg_step_success)
                    holder.numText.visibility = View.GONE
                    if (orientation == LinearLayout.HORIZONTAL) {
                        holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                    } else {
                        holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_mc4))
                    }
                }
                // The right line is not touched, so it keeps the neutral n4 set above.
                Status.FAILED -> {
                    holder.leftLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_mr))
                    holder.statusImage.visibility = View.VISIBLE
                    holder.statusImage.setImageResource(R.drawable.yzwidget_bg_step_failed)
                    holder.numText.visibility = View.GONE
                    holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_mr))
                }
                // Both lines keep the neutral n4 color set above.
                Status.UNDERWAY -> {
                    holder.statusImage.visibility = View.VISIBLE
                    holder.statusImage.setImageResource(R.drawable.yzwidget_bg_step_underway)
                    holder.numText.visibility = View.GONE
                    holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_mc4))
                }
                Status.NORMAL -> {
                    holder.statusImage.visibility = View.GONE
                    holder.numText.visibility = View.VISIBLE
                    if (orientation == LinearLayout.HORIZONTAL) {
                        holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n5))
                        holder.subTitleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n5))
                        holder.numText.text = pos.toString()
                    } else {
                        holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                        // Each bind first restores the layout's left padding, so this does not
                        // carry over on recycling.
                        holder.root.setPadding(resources.getDimensionPixelSize(R.dimen.dp_24), holder.root.paddingTop, holder.root.paddingRight, holder.root.paddingBottom)
                    }
                }
                else -> throw IllegalStateException("unknown step status")
            }
        }

        /**
         * Returns 0 before setSteps is called, so no item is bound.
         */
        override fun getItemCount(): Int {
            return steps?.size ?: 0
        }

    }

    /**
     * Looks up each child view once when the holder is created.
     */
    inner class StepHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: ConstraintLayout = itemView.findViewById(R.id.step_root)
        /**
         * Captured at creation, before any bind changes the padding, so it holds the layout's own
         * left padding for later binds to restore.
         */
        val basePaddingLeft: Int = root.paddingLeft
        val leftLine: View = itemView.findViewById(R.id.step_left_line)
        val rightLine: View = itemView.findViewById(R.id.step_right_line)
        val statusImage: AppCompatImageView = itemView.findViewById(R.id.step_status)
        val numText: TextView = itemView.findViewById(R.id.step_num)
        val titleText: TextView = itemView.findViewById(R.id.step_title)
        val subTitleText: TextView = itemView.findViewById(R.id.step_sub_title)
        /**
         * Nullable because the horizontal item layout may not contain step_time.
         */
        val timeText: TextView? = itemView.findViewById(R.id.step_time)
    }

}
