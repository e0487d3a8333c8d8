/*
 * Builds a bottom action sheet holding a grid of coupon colors and reports the tapped color to a
 * listener. Callers chain create, the setters, build and then show. build reads the context,
 * colors and selected position into a ColorChooseAdapter and a CommonActionSheet, so setters
 * called after build do not change the sheet. Tapping a different cell moves the adapter's
 * highlight, calls ColorSelectedListener.onColorSelected with that position and color string, and
 * dismisses the sheet.
 */
package com.dornevik.kdt.business.marketing.ui.widget

import android.content.Context
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import com.dornevik.kdt.medium.R
import com.dornevik.kdt.medium.module.choosecolor.ColorChooseAdapter
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.wantui.widget.CommonActionSheet

/**
 * Display:卡券颜色选择弹窗
 */
class CouponColorChooseDialog {

    companion object {

        fun create(context: Context): CouponColorChooseDialog {
            return CouponColorChooseDialog(context)
        }

    }

    private var mContext: Context? = null
    /**
     * The initial highlighted index handed to the adapter in build; after that, the adapter tracks
     * the selection itself.
     */
    private var selectedPosition: Int = 0
    private var colors: MutableList<String>? = null

    private var listener: ColorSelectedListener? = null

    /**
     * Stays null until build runs; show and the item click handler both dereference it with !!, so
     * build must be called before either.
     */
    private var actionSheet: CommonActionSheet? = null

    constructor(context: Context) {
        setContext(context)
    }

    fun setSelectedPosition(selectedPosition: Int): CouponColorChooseDialog {
        this.selectedPosition = selectedPosition
        return this
    }

    fun setColors(colors: MutableList<String>?): CouponColorChooseDialog {
        this.colors = colors
        return this
    }

    fun setListener(listener: ColorSelectedListener): CouponColorChooseDialog {
        this.listener = listener
        return this
    }

    fun show(manager: FragmentManager) {
        actionSheet!!.show(manager, "CouponColorSelect")
    }

    fun build(): CouponColorChooseDialog {
        val view = View.inflate(mContext, R.layout.color_chooser_layout, null)
        val colorChooserGrid = view.findViewById<View>(R.id.color_chooser_grid) as GridView
        val colorChooseAdapter = ColorChooseAdapter(mContext, colors, selectedPosition)
        colorChooserGrid.adapter = colorChooseAdapter
        colorChooserGrid.onItemClickListener = object : AdapterView.OnItemClickListener {
            @AutoTrackInstrumented
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                AutoTrackHelper.trackListView(parent, view, position)
                // With no listener set, a tap neither changes the selection nor dismisses the
                // sheet.
                if (listener != null) {
                    // Tapping the cell that is already highlighted skips the callback. With
                    // selectedPosition 2, tapping 2 only dismisses, while tapping 4 highlights 4
                    // and reports (4, colors[4]).
                    if (position != colorChooseAdapter.selectedPosition) {
                        colorChooseAdapter.selectedPosition = position
                        colorChooseAdapter.notifyDataSetChanged()
                        // colors must be non-null here, and the grid position is used directly as
                        // the list index.
                        listener!!.onColorSelected(position, colors!![position])
                    }

                    actionSheet!!.dismiss()
                }
            }
        }

        actionSheet = CommonActionSheet
                .newInstance()
                .setTitle(mContext!!.getString(com.dornevik.kdt.business.marketing.R.string.coupon_wechat_card_color_title))
                .setLeftLabel("取消")
                .setRightLabel("确定")
                .setAddView(view)
                .setActionBarClickListener(object : CommonActionSheet.ActionBarClickListener {
                    // Both buttons only dismiss the sheet, so a choice is delivered only through a
                    // grid click.
                    override fun onLeftClick(dialog: DialogFragment) {
                        dialog.dismiss()
                    }

                    override fun onRightClick(dialog: DialogFragment) {
                        dialog.dismiss()
                    }
                })
        return this
    }


    private fun setContext(context: Context) {
        this.mContext = context
    }

    interface ColorSelectedListener {
        fun onColorSelected(position: Int, color: String)
    }

}
