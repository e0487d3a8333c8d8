/*
 * Shows a bottom sheet that lists PickerItem titles in a RecyclerView and lets the user mark at
 * most one of them as checked. Callers chain setItems, setTitle and setClickListener on a new
 * instance before it is shown, because onCreateView reads title and items at that point.
 * PickerAdapter reads and changes the same items list that the confirm handler later scans, so the
 * selection is held in the PickerItem objects themselves. Tapping a row, the close icon or the
 * confirm button reports to the PickerClickListener, and only the close icon dismisses the sheet.
 */
package com.youzan.wantui.widget.modal

import android.content.Context
import android.graphics.drawable.ColorDrawable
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

import com.youzan.wantui.R
import com.youzan.wantui.YzDialogFragment
import com.youzan.wantui.widget.LoadingButton

class DataModalPicker : YzDialogFragment() {
    private var title = "标题名称"
    private var items: List<PickerItem>? = null
    private var clickListener: PickerClickListener? = null
    /**
     * Screen height in pixels, read once from the default display on first use. The fragment must
     * be attached at that point, since context is dereferenced with !!.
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.yzwidget_data_modal, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        // Close reports onClose before dismissing. dismissAllowingStateLoss does not throw if the
        // fragment state has already been saved.
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener({
            clickListener?.onClose(this)
            dismissAllowingStateLoss()
        })
        // The title is read only here, so calling setTitle after the view is created does not
        // change the text shown.
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<LoadingButton>(R.id.btn_next).setOnClickListener({
            // Takes the title of the last checked item. For A (checked), B and C it yields "A",
            // and with nothing checked it stays null. Items must have been set, or items!! throws.
            var selectedText: String? = null
            items!!.forEach { if (it.checked) selectedText = it.title }
            clickListener?.onConfirm(this, selectedText, items!!)
        })
        configureWindow(view)
        return view
    }

    fun setItems(items: List<PickerItem>): DataModalPicker {
        this.items = items
        return this
    }

    fun setTitle(title: String): DataModalPicker {
        this.title = title
        return this
    }

    fun setClickListener(clickListener: PickerClickListener): DataModalPicker {
        this.clickListener = clickListener
        return this
    }

    private fun configureWindow(view: View) {
        val params = dialog!!.window!!.attributes
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        dialog!!.window!!.decorView.setPadding(0, 0, 0, 0)
        dialog!!.window!!.setWindowAnimations(R.style.yzwidget_action_sheet_anim)
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        // The sheet covers half the screen height, so a 1920 px screen gives a 960 px window.
        params.height = (mScreenHeight * 0.5).toInt()
        dialog!!.window!!.attributes = params
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The fields are mutable so the adapter can change checked in place. Equality is based on both
     * title and checked.
     */
    data class PickerItem(var title: String, var checked: Boolean = false)

    interface PickerClickListener {
        /**
         * 【确定】事件的回调
         *
         * @param dialog 当前弹框
         * @param text 选中的文案
         * @param items: 当前所有选项
         */
        fun onConfirm(dialog: DialogFragment, text: String?, items: List<PickerItem>)

        /**
         * 条目的点击监听
         * @param dialog 当前弹框
         * @param pos: 点击的选项位置
         */
        fun onItemClick(dialog: DialogFragment, pos: Int)

        /**
         * 关闭的回调
         * @param dialog 当前弹框
         */
        fun onClose(dialog: DialogFragment)
    }

    inner class PickerAdapter : RecyclerView.Adapter<PickViewHolder>() {
        override fun onBindViewHolder(holder: PickViewHolder, position: Int) {
            // Checked rows show the check icon and the highlight colour. Other rows hide the icon
            // with GONE and use the plain colour.
            holder.titleView.text = items!![position].title
            if (items!![position].checked) {
                holder.checkView.visibility = View.VISIBLE
                holder.titleView.setTextColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_mc4))
            } else {
                holder.checkView.visibility = View.GONE
                holder.titleView.setTextColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_n8))

            }
            holder.containerView.setOnClickListener({
                // Clears every flag before setting the tapped one, so at most one item stays
                // checked. It then rebinds all rows so that old checkmarks disappear. The position
                // used is the one captured when the row was bound.
                items!!.forEach { it.checked = false }
                items!![position].checked = true
                notifyDataSetChanged()
                clickListener?.onItemClick(this@DataModalPicker, position)
            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.yzwidget_data_modal_item, parent, false)
            return PickViewHolder(view)
        }

        override fun getItemCount(): Int {
            // A list that was never set shows no rows instead of failing.
            return items?.size ?: 0
        }
    }

    class PickViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView = view.findViewById<TextView>(R.id.tv_title)!!
        val checkView = view.findViewById<ImageView>(R.id.iv_check)!!
        val containerView = view.findViewById<RelativeLayout>(R.id.rl_container)!!
    }

    companion object {
        fun newInstance(): DataModalPicker {
            return DataModalPicker()
        }
    }
}
