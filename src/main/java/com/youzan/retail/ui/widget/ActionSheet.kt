/*
 * Shows a dialog docked at the bottom of the screen that lists text actions, with an optional tip
 * line and a cancel button, and sends taps to one listener. Callers get a sheet from newInstance
 * and then chain setItems, setTip and setListener, which only store values. onCreate makes the
 * adapter, and onCreateView reads the stored tip and attaches the list, so the tip must be set
 * before the view is created for it to appear. The adapter reads the outer items list on every
 * count and bind. Each row click passes the sheet and the row position to the listener.
 */
package com.youzan.retail.ui.widget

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
import android.view.WindowManager
import android.widget.TextView

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.wantui.widget.ZanAlphaLinearLayout
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.retail.ui.R
import com.youzan.retail.ui.YzDialogFragment

class ActionSheet : YzDialogFragment() {
    /**
     * One row of the sheet. Equality and hash use both title and warning, so two items with the
     * same title but different warning flags are not equal.
     */
    class ActionItem(val title: String, val warning: Boolean) {
        override fun equals(other: Any?): Boolean {
            return this === other ||
                    other is ActionItem && this.title == other.title && this.warning == other.warning
        }

        override fun hashCode(): Int {
            var result = this.title.hashCode()
            // For example, a title with hash h gives h*31+1 when warning is true and h*31 when it
            // is false.
            result = result * 31 + (if (this.warning) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "ActionItem(title=" + this.title + ", warning=" + this.warning + ")"
        }

    }

    /**
     * Both callbacks receive the sheet itself as their first argument.
     */
    interface OnActionItemClickListener {
        fun onItemClick(dialog: ActionSheet, position: Int)

        fun onClickCancel(dialog: ActionSheet)
    }

    /**
     * A null or empty tip hides the tip view in onCreateView.
     */
    private var tip: String? = null
    /**
     * A null list counts as empty: getItemCount returns 0, so no row is bound.
     */
    private var items: List<ActionItem>? = null
    /**
     * Created in onCreate, before any view exists, so onCreateView can attach it to the list.
     */
    private lateinit var adapter: ActionAdapter
    /**
     * While this is null, taps on rows and on cancel trigger nothing beyond the click tracking.
     */
    private var listener: OnActionItemClickListener? = null

    // Docks the dialog window to the bottom at full width, without background or padding.
    private fun setupWindow() {
        val dialog = getDialog()
        // The !! assumes the fragment is shown as a dialog and throws if getDialog returns null.
        val window = dialog!!.getWindow()
        val layoutParams = window!!.getAttributes()
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.getDecorView().setPadding(0, 0, 0, 0)
        window.setWindowAnimations(R.style.yzwidget_action_sheet_anim)
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        window.setAttributes(layoutParams)
    }

    /**
     * Stores the list reference as given and returns this for chaining.
     */
    fun setItems(items: List<ActionItem>?): ActionSheet {
        this.items = items
        return this
    }

    fun setTip(tip: String): ActionSheet {
        this.tip = tip
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i("ActionSheet", "onCreate: ")
        // getContext()!! requires the fragment to be attached, which holds by the time onCreate
        // runs.
        this.adapter = ActionAdapter(getContext()!!)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.i("ActionSheet", "onCreateView: " + container)
        val view = inflater.inflate(R.layout.yzwidget_action_sheet, container, false)
        val manager = LinearLayoutManager(getContext())
        manager.setOrientation(LinearLayoutManager.VERTICAL)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val tipView = view.findViewById<TextView>(R.id.tv_tip)
        val cancelBtn =  view.findViewById<YzAlphaTextView>(R.id.tv_cancel)
        cancelBtn.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(v: View) {
                AutoTrackHelper.trackViewOnClick(v)
                listener?.onClickCancel(this@ActionSheet)
            }
        })
        recyclerView.setLayoutManager(manager)
        recyclerView.setAdapter(adapter)
        // TextUtils.isEmpty treats null and "" alike, so both hide the tip.
        if (TextUtils.isEmpty(tip)) {
            tipView.setVisibility(View.GONE)
        } else {
            tipView.setVisibility(View.VISIBLE)
            tipView.setText(tip)
        }
        setupWindow()
        return view
    }

    fun setListener(listener: OnActionItemClickListener?): ActionSheet {
        this.listener = listener
        return this
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    inner class ActionAdapter
    internal constructor(private val context: Context) : RecyclerView.Adapter<ActionSheet.ActionViewHolder>() {
        override fun onBindViewHolder(holder: ActionSheet.ActionViewHolder, position: Int) {
            // position comes from this bind call, so a click reports the row index the holder had
            // when it was bound.
            holder.titleView.text = items!![position].title
            // Warning items get the warning colour; other items get back the layout's own colour.
            if (items!![position].warning) {
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_mr))
            } else {
                holder.titleView.setTextColor(holder.defaultTextColors)
            }
            holder.container.setOnClickListener(object : View.OnClickListener {
                @AutoTrackInstrumented
                override fun onClick(v: View) {
                    AutoTrackHelper.trackViewOnClick(v)
                    listener?.onItemClick(this@ActionSheet, position)
                }
            })
        }

        override fun getItemCount(): Int {
            return if (items != null) items!!.size else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.yzwidget_action_sheet_item, parent, false)
            return ActionViewHolder(view)
        }

    }

    inner class ActionViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        /**
         * Read at creation, before any bind changes the colour. It keeps the layout's own colour
         * list so a recycled holder that last showed a warning row can restore it.
         */
        val defaultTextColors = titleView.textColors
        /**
         * The !! makes inflation fail at once if the item layout has no ll_container.
         */
        val container: ZanAlphaLinearLayout = itemView.findViewById<ZanAlphaLinearLayout>(R.id.ll_container)!!
    }

    companion object {
        /**
         * Returns a bare sheet; the tip, items and listener come from the chained setters.
         */
        fun newInstance(): ActionSheet {
            return ActionSheet()
        }
    }
}
