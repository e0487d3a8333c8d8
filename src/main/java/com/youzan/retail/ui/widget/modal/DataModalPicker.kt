/*
 * Shows a bottom-anchored dialog, half the screen tall, with a vertical list of text items where
 * only one can be checked at a time. Callers chain setItems, setTitle and setClickListener on a
 * new instance before it is shown. The adapter and the confirm button share one item list. Tapping
 * a row rewrites the checked flags in that list, and confirm then reads them back to report the
 * checked title together with the whole list. The close icon calls onClose and then dismisses.
 */
package com.youzan.retail.ui.widget.modal

import android.graphics.drawable.ColorDrawable
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.youzan.retail.ui.R
import com.youzan.retail.ui.YzDialogFragment
import com.youzan.retail.ui.widget.LoadingButton

class DataModalPicker : YzDialogFragment() {

    /**
     * The adapter changes the checked flags of these items in place. A null list shows no rows,
     * but row taps and confirm dereference it with !!, so it must be set before either can happen.
     */
    private var items: List<PickerItem>? = null
    /**
     * Read only in onCreateView, so calling setTitle after the view exists does not change the
     * title on screen.
     */
    private var title = "标题名称"
    private var clickListener: PickerClickListener? = null
    /**
     * Computed once, on first read in configureWindow, and needs an attached context at that
     * point.
     */
    private val mScreenHeight: Int by lazy {
        val wm = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        dm.heightPixels
    }
    private val mAdapter: PickerAdapter by lazy {
        PickerAdapter()
    }

    /**
     * Keeps the caller's own list, so the caller sees the checked flags that row taps change.
     */
    fun setItems(list:List<PickerItem>):DataModalPicker{
        this.items = list
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.yzwidget_data_modal, container, false)
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = this@DataModalPicker.mAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            clickListener?.onClose(this@DataModalPicker)
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.tv_title).text = this.title
        view.findViewById<LoadingButton>(R.id.btn_next).setOnClickListener {
            // This local shadows the title field. If several items are checked, the last one wins,
            // and if none is checked the value stays null. For example, with flags false, true,
            // false it reports the second title.
            var title: String? = null
            items!!.forEach {
                if (it.checked) {
                    title = it.title
                }
            }
            clickListener?.onConfirm(this@DataModalPicker, title, items!!)
        }
        // Reads dialog.window, which holds the fragment's dialog while its view is being created
        // for display as a dialog.
        configureWindow(view)
        return view
    }

    fun setTitle(title:String): DataModalPicker{
        this.title = title
        return this
    }

    private fun configureWindow(view: View) {
        val window = dialog.window
        val param = window.attributes
        window.setBackgroundDrawable(ColorDrawable(0)) // Set transparent background color
        window.decorView.setPadding(0, 0, 0, 0) // Set no padding
        window.setWindowAnimations(R.style.yzwidget_action_sheet_anim) // Set animation
        param.gravity = Gravity.BOTTOM  // Set gravity to bottom
        param.width = ViewGroup.LayoutParams.MATCH_PARENT // Set width
        // For example, a 1920 px screen gives a 960 px tall sheet.
        param.height = (mScreenHeight * 0.5).toInt() // Set height
        window.attributes = param
    }

    fun setClickListener(listener: PickerClickListener):DataModalPicker{
        this.clickListener = listener
        return this
    }

    /**
     * onItemSelected fires only after the tapped row's checked flag has been set and the list
     * redrawn.
     */
    interface PickerClickListener {

        fun onClose(fragment: DialogFragment)

        fun onItemSelected(fragment: DialogFragment, position:Int)

        fun onConfirm(fragment: DialogFragment, text:String?, items:List<PickerItem>)

    }

    inner class PickerAdapter : RecyclerView.Adapter<PickViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickViewHolder {
            return PickViewHolder(LayoutInflater.from(context).inflate(R.layout.yzwidget_data_modal_item, parent, false))
        }


        /**
         * A null list gives zero rows instead of failing.
         */
        override fun getItemCount(): Int = items?.size ?: 0

        override fun onBindViewHolder(holder: PickViewHolder, position: Int) {
            holder.titleView.text = items!![position].title
            if(items!![position].checked){
                holder.checkIcon.visibility = View.VISIBLE
                holder.titleView.setTextColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_mc4))
            }else{
                holder.checkIcon.visibility = View.GONE
                holder.titleView.setTextColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_n8))
            }
            // Tapping row 2 clears every flag, checks only index 2, and redraws everything. The
            // previously checked row is not tracked, so a full refresh is the only way to uncheck
            // it.
            holder.containerLayout.setOnClickListener {
                items!!.forEach {
                    it.checked = false
                }
                items!![position].checked = true
                notifyDataSetChanged()
                clickListener?.onItemSelected(this@DataModalPicker, position)
            }
        }

    }

    /**
     * The lookups use !!, so the item layout must contain all three ids. The holder caches the
     * views so binding does not search again.
     */
    class PickViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val titleView: TextView = view.findViewById<TextView>(R.id.tv_title)!!
        val checkIcon: ImageView = view.findViewById<ImageView>(R.id.iv_check)!!
        val containerLayout: RelativeLayout = view.findViewById<RelativeLayout>(R.id.rl_container)!!

    }

    /**
     * Both fields are mutable because the adapter toggles checked directly. As a data class,
     * equality compares title and checked.
     */
    data class PickerItem(var title: String, var checked:Boolean = false)


    companion object {

        /**
         * All configuration lives in fields set by the chained setters, not in fragment arguments.
         */
        fun newInstance() : DataModalPicker = DataModalPicker()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
