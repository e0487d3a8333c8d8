/*
 * Shows a bottom-anchored dialog with up to four horizontal rows: common, out-control and custom
 * rows of icon-and-title items, and a row of poster views. Callers configure it with chained
 * setters before it is shown. onCreate builds the adapters, and onCreateView shows only the rows
 * whose lists are non-empty, then styles the dialog window. The adapters read the fragment's item
 * lists and selectedIndex directly, so all four rows share that state. Poster check boxes write
 * selectedIndex, and each click callback reports its current value.
 */
package com.youzan.wantui.widget

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.wantui.R
import com.youzan.wantui.YzDialogFragment

class ShareActionSheet : YzDialogFragment() {
    /**
     * Each list stays null until its setter runs; a null list and an empty list both leave the
     * matching row as the layout defines it.
     */
    private var commonItems: List<HunterItem>? = null
    private var customItems: List<HunterItem>? = null
    private var outItems: List<HunterItem>? = null
    private var posterItems: List<PosterItem>? = null

    private lateinit var mContainer: LinearLayout

    private lateinit var mCommonAdapter: ShareActionSheet.CommonAdapter
    private lateinit var mCustomAdapter: ShareActionSheet.CommonAdapter
    private lateinit var mOutAdapter: ShareActionSheet.CommonAdapter
    private lateinit var mPosterAdapter: ShareActionSheet.PosterAdapter
    private var commonItemClickListener: ShareActionSheet.OnCommonItemClickListener? = null
    private var customClickListener: ShareActionSheet.OnCustomClickListener? = null
    private var outControlClickListener: ShareActionSheet.OnOutControlClickListener? = null
    private var posterClickListener: ShareActionSheet.OnPosterClickListener? = null
    private var sameItemClickListener: ShareActionSheet.OnSameItemClickListener? = null

    private var cancelClickListener: ShareActionSheet.OnCancelClickListener? = null

    private var title: String? = null

    /**
     * Position in posterItems of the checked poster; 0 by default, so the first poster starts
     * checked.
     */
    private var selectedIndex: Int = 0
    /**
     * Tells each CommonAdapter which list to read; any type other than commonType or outType falls
     * through to customItems.
     */
    private val commonType = 0x00000001
    private val outType = 0x00000002
    private val customType = 0x00000003

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    /**
     * The adapters are created here, before onCreateView, so the lateinit fields are set before
     * any RecyclerView binds; they outlive a recreated view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCommonAdapter = CommonAdapter(commonType)
        mOutAdapter = CommonAdapter(outType)
        mCustomAdapter = CommonAdapter(customType)
        mPosterAdapter = PosterAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mContainer = inflater.inflate(R.layout.yzwidget_share_action_sheet, container, false) as LinearLayout
        val commonRecycleView = mContainer.findViewById<RecyclerView>(R.id.common_recycle)
        val outControlRecycleView = mContainer.findViewById<RecyclerView>(R.id.out_recycle)
        val customRecycleView = mContainer.findViewById<RecyclerView>(R.id.custom_recycle)
        val posterRecycleView = mContainer.findViewById<RecyclerView>(R.id.poster_recycle)
        val cancelView = mContainer.findViewById<TextView>(R.id.tv_cancel)
        val lineOut = mContainer.findViewById<View>(R.id.line_out)
        val lineCustom = mContainer.findViewById<View>(R.id.line_custom)
        val linePoster = mContainer.findViewById<View>(R.id.line_poster)
        val dialogTitleTextView =  mContainer.findViewById<TextView>(R.id.tv_title)
        val commonRecycleLinearLayout =  mContainer.findViewById<LinearLayout>(R.id.ll_common_item)
        val outRecycleLinearLayout =  mContainer.findViewById<LinearLayout>(R.id.ll_out_item)
        val cusRecycleLinearLayout =  mContainer.findViewById<LinearLayout>(R.id.ll_custom_item)
        val posterRecycleLinearLayout =  mContainer.findViewById<LinearLayout>(R.id.ll_poster_item)

        // The cancel callback runs first, then dismiss(), which leads to onDismiss and the dismiss
        // listener.
        cancelView.setOnClickListener {
            cancelClickListener?.onCancel(this@ShareActionSheet)
            this@ShareActionSheet.dismiss()
        }

        commonRecycleView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        outControlRecycleView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        customRecycleView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        posterRecycleView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))

        commonRecycleView.setAdapter(mCommonAdapter)
        outControlRecycleView.setAdapter(mOutAdapter)
        customRecycleView.setAdapter(mCustomAdapter)
        posterRecycleView.setAdapter(mPosterAdapter)
        // Rows are only ever made visible here, never hidden, so a null or empty list keeps
        // whatever visibility the layout gives that row.
        commonItems?.let {
            if (it.isNotEmpty()) {
                commonRecycleLinearLayout.visibility = View.VISIBLE
                // Example: three common items with the out, custom and poster lists all null gives
                // CENTER; an empty but non-null outItems gives START even though that row stays
                // hidden. Padding is cleared so it does not push the centred row off-centre.
                val gravity = if (it.size <= 3 && outItems ==null && customItems ==null && posterItems ==null) Gravity.CENTER else Gravity.START
                if (gravity == Gravity.CENTER) {
                    commonRecycleView.setPadding(0,0,0,0)
                }
                commonRecycleLinearLayout.setGravity(gravity)
            }
        }

        // The out and custom rows also reveal their divider lines, but their gravity is left as
        // the layout sets it.
        outItems?.let {
            if (it.isNotEmpty()) {
                outRecycleLinearLayout.visibility = View.VISIBLE
                lineOut.visibility = View.VISIBLE
            }
        }
        customItems?.let {
            if (it.isNotEmpty()) {
                cusRecycleLinearLayout.visibility = View.VISIBLE
                lineCustom.visibility = View.VISIBLE
            }
        }

        posterItems?.let {
            if (it.isNotEmpty()) {
                posterRecycleLinearLayout.visibility = View.VISIBLE
                linePoster.visibility = View.VISIBLE
                // Example: one poster gives CENTER with padding removed; two or more give START so
                // the row scrolls from the left.
                val gravity = if (it.size > 1)  Gravity.START else Gravity.CENTER
                if (gravity == Gravity.CENTER) {
                    posterRecycleView.setPadding(0,0,0,0)
                }
                posterRecycleLinearLayout.setGravity(gravity)
            }
        }

        // Only a title set before the view is created is shown; a later setTitle call does not
        // update the TextView.
        title?.let {
            dialogTitleTextView.visibility = View.VISIBLE
            dialogTitleTextView.text = it
        }
        // The dialog must already exist here; DialogFragment creates it before onCreateView when
        // it is shown as a dialog.
        configureDialogWindow()
        return mContainer
    }

    /**
     * Runs for any dismissal, such as the cancel button, a back press or a touch outside, and then
     * notifies the dismiss listener.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        dismissListener?.dismiss()
    }

    /**
     * Anchors the window to the bottom at full width, with a transparent background and no decor
     * padding, so the sheet's own layout reaches the screen edges.
     */
    private fun configureDialogWindow() {
        val window = dialog!!.window
        val windowParams = window!!.attributes

        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        dialog!!.window!!.decorView.setPadding(0, 0, 0, 0)

        dialog!!.window!!.setWindowAnimations(R.style.yzwidget_action_sheet_anim)
        windowParams.gravity = Gravity.BOTTOM
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT

        dialog!!.window!!.attributes = windowParams
    }

    /**
     * The adapters read only title and iconResId. The secondary constructor passes -1 as titleRes.
     */
    open class HunterItem(private val titleRes: Int, val iconResId: Int, title: String) {
        val title: String

        constructor(title: String, iconResId: Int) : this(-1, iconResId, title)

        init {
            this.title = title
        }
    }

    /**
     * Wraps a view that the caller already built; PosterAdapter moves this same view into a list
     * cell and does not copy it.
     */
    open class PosterItem(val view: View)

    /**
     * In every click callback below, index is the position within that group's list and
     * selectIndex is the current selectedIndex.
     */
    interface OnSameItemClickListener {
        fun onSameItemClick(item: HunterItem, index: Int, selectIndex:Int)
    }

    interface OnCommonItemClickListener {
        fun onCommonItemClick(item: HunterItem, index: Int, selectIndex:Int)
    }

    interface OnCustomClickListener {
        fun onCustomClick(item: HunterItem, index: Int, selectIndex:Int)
    }

    interface OnOutControlClickListener {
        fun onOutControlClick(item: HunterItem, index: Int, selectIndex:Int)
    }

    interface OnPosterClickListener {
        fun onPosterClick(item: PosterItem, index: Int, selectIndex:Int)
    }

    interface OnCancelClickListener {
        fun onCancel(sheet: ShareActionSheet)
    }

    fun setTitle(title: String):ShareActionSheet  {
        this.title = title
        return this
    }

    fun setSameItemClickListener(listener: ShareActionSheet.OnSameItemClickListener):ShareActionSheet {
        sameItemClickListener = listener
        return this
    }

    /**
     * Only stores the value; the poster check boxes show it the next time they are bound.
     */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    /**
     * Setters keep the list reference and do not notify the adapters, so they belong before the
     * sheet is shown.
     */
    fun setCommonItems(commonItems: List<ShareActionSheet.HunterItem>?):ShareActionSheet {
        this.commonItems = commonItems
        return this
    }

    fun setCustomItems(customItems: List<ShareActionSheet.HunterItem>?):ShareActionSheet {
        this.customItems = customItems
        return this
    }

    /**
     * Despite its parameter name, this sets the poster list.
     */
    fun setPosterItems(customItems: List<ShareActionSheet.PosterItem>?):ShareActionSheet {
        this.posterItems = customItems
        return this
    }

    fun setCommonItemClickListener(listener: ShareActionSheet.OnCommonItemClickListener):ShareActionSheet {
        commonItemClickListener = listener
        return this
    }

    fun setPosterClickListener(listener: OnPosterClickListener):ShareActionSheet {
        posterClickListener = listener
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



    private var dismissListener: ShareActionSheet.OnDismissListener? = null

    fun setDismissListener(listener: ShareActionSheet.OnDismissListener):ShareActionSheet {
        dismissListener = listener
        return this
    }


    interface OnDismissListener {
        fun dismiss()
    }

    inner class CommonAdapter(private val type: Int) : RecyclerView.Adapter<ShareActionSheet.ShareViewHolder>() {

        override fun getItemCount(): Int {
            // Example: type outType with outItems null returns 0, so that RecyclerView shows
            // nothing.
            return if (type == commonType) {
                if (commonItems != null) commonItems!!.size else 0
            } else if (type == outType) {
                if (outItems != null) outItems!!.size else 0
            } else {
                if (customItems != null) customItems!!.size else 0
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareActionSheet.ShareViewHolder {
            val inflater = LayoutInflater.from(this@ShareActionSheet.context)
            return ShareViewHolder(inflater.inflate(R.layout.yzwidget_action_sheet_share_item, parent, false))
        }

        // A listener specific to the item group replaces the shared same-item listener.
        override fun onBindViewHolder(holder: ShareActionSheet.ShareViewHolder, position: Int) {
            // Click listeners are set on every bind because holders are recycled; each lambda
            // looks its item up again by position when clicked.
            if (type == commonType) {
                commonItems?.let {
                    holder.iconView.setImageResource(it[position].iconResId)
                    holder.titleView.text = it[position].title
                    holder.containerLayout.setOnClickListener{
                        sameItemClickListener?.onSameItemClick(commonItems!![position], position,selectedIndex)
                    }
                    commonItemClickListener?.let { listener ->
                        holder.containerLayout.setOnClickListener{
                            listener.onCommonItemClick(commonItems!![position], position,selectedIndex)
                        }
                    }
                }
            } else if (type == outType) {
                outItems?.let {
                    holder.iconView.setImageResource(it[position].iconResId)
                    holder.titleView.text = it[position].title
                    holder.containerLayout.setOnClickListener{
                        sameItemClickListener?.onSameItemClick(outItems!![position], position,selectedIndex)
                    }
                    outControlClickListener?.let { listener ->
                        holder.containerLayout.setOnClickListener{
                            listener.onOutControlClick(outItems!![position], position,selectedIndex)
                        }
                    }
                }
            } else {
                customItems?.let {
                    holder.iconView.setImageResource(it[position].iconResId)
                    holder.titleView.text = it[position].title
                    holder.containerLayout.setOnClickListener{
                        sameItemClickListener?.onSameItemClick(customItems!![position], position,selectedIndex)
                    }
                    customClickListener?.let { listener ->
                        holder.containerLayout.setOnClickListener{
                            listener.onCustomClick(customItems!![position], position,selectedIndex)
                        }
                    }
                }
            }
        }
    }


    /**
     * Binds each PosterItem's view into a cell. The cell's check box acts as a radio button tied
     * to selectedIndex.
     */
    inner class PosterAdapter : RecyclerView.Adapter<ShareActionSheet.PosterViewHolder>() {

        override fun getItemCount(): Int {
            return posterItems?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareActionSheet.PosterViewHolder {
            val inflater = LayoutInflater.from(this@ShareActionSheet.context)
            return PosterViewHolder(inflater.inflate(R.layout.yzwidget_poster_share_item, parent, false))
        }

        override fun onBindViewHolder(holder: ShareActionSheet.PosterViewHolder, position: Int) {
            // The mode is set on every bind because recycled holders get no setup of their own.
            holder.checkBox.checkBoxMode = CheckBoxView.CheckBoxMode.RadioCircle
            posterItems?.let {
                // Clears the poster a recycled cell held before. The new view is detached from its
                // old parent first, because addView throws if a view already has a parent.
                holder.posterContainer.removeAllViews()
                val posterView =  it[position].view
                (posterView.parent as? ViewGroup)?.removeView(posterView)
                holder.posterContainer.addView(posterView)
                // With a single poster, nothing needs choosing, so its check box is hidden.
                holder.checkBox.visibility = if (it.size > 1) View.VISIBLE else View.GONE
                posterClickListener?.let { listener ->
                    holder.posterContainer.setOnClickListener{
                        listener.onPosterClick(posterItems!![position], position, selectedIndex)
                    }
                }
            }

            // This sits outside the let, so checked state and the click handler are applied on
            // every bind.
            holder.checkBox.setChecked(selectedIndex == position)
            holder.checkBox.setOnClickListener {
                // Rebinding every cell clears the old check and sets the new one. Example:
                // selected 0, tap cell 2, selectedIndex becomes 2, and cell 0 unchecks while cell
                // 2 checks.
                selectedIndex = position
                mPosterAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The non-null assertions make holder creation throw at once if the item layout lacks one of
     * these ids.
     */
    inner class ShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView=  itemView.findViewById<TextView>(R.id.tv_title)!!
        val iconView = itemView.findViewById<ImageView>(R.id.iv_img)!!
        val containerLayout = itemView.findViewById<ZanAlphaLinearLayout>(R.id.ll_container)!!
    }

    /**
     * Unlike ShareViewHolder, these lookups carry no non-null assertion, so a missing id fails
     * only later, at first use.
     */
    inner class PosterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val posterContainer=  itemView.findViewById<FrameLayout>(R.id.view_poster)
        val checkBox = itemView.findViewById<CheckBoxView>(R.id.cb_circle_box)
    }

    companion object {
        /**
         * Returns a fresh sheet with no items, listeners or title; configure it through the
         * setters before showing it.
         */
        fun newInstance(): ShareActionSheet {
            return ShareActionSheet()
        }
    }

}
