/*
 * Shows a bottom-anchored dialog with a title, a close icon, an optional confirm button and a
 * PickerView list, and reports the outcome through PickerOperationListener. The private fields are
 * read once in onCreateView while the view is built. If both a nonzero pageSize and a
 * PickerPageLoadListener are present, the refresh layout asks the listener to replace the list on
 * refresh and to append pages on load-more. Confirming reads the selection back from the
 * PickerView and dismisses the dialog.
 */
package com.youzan.wantui.widget.picker

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.youzan.wantui.R
import com.youzan.wantui.YzDialogFragment
import com.youzan.wantui.widget.LoadingButton
import com.youzan.wantui.widget.YzRefreshLayout

/**
 * DESC:选择器弹窗
 */

class PickerBottomModal : YzDialogFragment(), IPicker {

    /**
     * Items requested per page; 0 turns off both refresh and load-more.
     */
    private var pageSize = 0

    /**
     * Next page number passed to loadPage; set to 1 once paging is enabled and advanced after each
     * load-more.
     */
    private var page = 0

    private var pageLoadListener: PickerPageLoadListener? = null

    private var operationListener: PickerOperationListener? = null

    /**
     * Requested height in pixels; null, zero, negative or anything above 80% of the screen height
     * falls back to that 80% cap.
     */
    private var customHeight: Float? = null

    private var title: String = ""

    private var mode: PickerMode = PickerMode.SINGLE

    /**
     * Initial items; load-more appends to this list and resubmits it, while refresh hands its
     * result to the PickerView without storing it here.
     */
    private var data: MutableList<BasePickData> = mutableListOf()

    /**
     * Matters only in SINGLE mode: false hides the confirm button and makes a row tap confirm at
     * once.
     */
    private var showConfirm: Boolean = true

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.yzwidget_picker_fragment, container, false).apply {
            // dismissAllowingStateLoss is used so the dialog can also close after the host state
            // has been saved.
            findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                operationListener?.onCancel(this@PickerBottomModal)
                dismissAllowingStateLoss()
            }
            findViewById<TextView>(R.id.tvTitle).text = title
            val btnConfirm = findViewById<LoadingButton>(R.id.btnConfirm).apply {
                // The confirm button is GONE in MULTITERM mode, whatever showConfirm says.
                visibility = if (showConfirm && mode == PickerMode.SINGLE) View.VISIBLE else View.GONE
                setOnClickListener { confirmSelection() }
            }
            val pickerView = findViewById<PickerView>(R.id.pickerView).apply {
                setMode(this@PickerBottomModal.mode)
                setData(this@PickerBottomModal.data)
                // The button starts enabled only if an incoming item already had isSelected set,
                // because setData seeds the selection from those flags.
                btnConfirm.isEnabled = selectedData.isNotEmpty()
                // A tap on a selected row clears it in MULTITERM mode, or in SINGLE mode when a
                // confirm button exists; in SINGLE mode without one, a tap always selects.
                setIsSupportCancel(this@PickerBottomModal.mode == PickerMode.MULTITERM || showConfirm)
                setOnItemClickListener {
                    if (this@PickerBottomModal.mode == PickerMode.SINGLE && !showConfirm) {
                        //单选一按钮无确认按钮，点击直接回写并关闭弹窗
                        confirmSelection()
                    } else {
                        btnConfirm.isEnabled = selectedData.isNotEmpty()
                    }
                }
            }

            val refreshView = findViewById<YzRefreshLayout>(R.id.refreshView).apply {
                if (pageSize != 0 && pageLoadListener != null) {
                    page = 1
                    setEnableLoadMore(true)
                    setEnableRefresh(true)
                    setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                        override fun onLoadMore(refreshLayout: RefreshLayout) {
                            pageLoadListener?.apply {
                                // The current page goes out and is then advanced, so the first
                                // load-more asks for page 1 and the next for page 2.
                                val result = loadPage(page++, pageSize)
                                if (result == null) return@apply
                                if (result.isEmpty()) {
                                    setEnableLoadMoreWhenContentNotFull(true)
                                } else {
                                    // The whole list is resubmitted; earlier choices survive only
                                    // through the items' isSelected flags, which the PickerView
                                    // keeps in step with its selection.
                                    data.addAll(result)
                                    pickerView.setData(data)
                                    finishLoadMore()
                                }
                            }
                        }

                        override fun onRefresh(refreshLayout: RefreshLayout) {
                            pageLoadListener?.apply {
                                onRefresh()?.let {
                                    pickerView.setData(it)
                                    // The selection is rebuilt from the refreshed items, so the
                                    // confirm state is recomputed from it.
                                    btnConfirm.isEnabled = pickerView.selectedData.isNotEmpty()
                                    finishRefresh()
                                }
                            }
                        }
                    })
                    // Starts a refresh right away, so the first list shown comes from the
                    // listener's onRefresh.
                    autoRefresh()
                } else {
                    setEnableLoadMore(false)
                    setEnableRefresh(false)
                }
            }

            // The dialog already exists at this point, because DialogFragment builds it before
            // onCreateView.
            applyWindowSize()
        }
    }

    private fun applyWindowSize() {
        dialog.window?.apply {
            val metrics = DisplayMetrics().apply {
                (this@PickerBottomModal.context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                        .defaultDisplay
                        .getMetrics(this)
            }
            val heightMax = 0.8f * metrics.heightPixels
            // Example: on a 2000px-tall screen the cap is 1600. A customHeight of 1800 becomes
            // 1600, 0 or -5 becomes 1600, and 1200 stays 1200.
            val height = (customHeight ?: heightMax).let {
                when {
                    it > heightMax -> heightMax
                    it <= 0 -> heightMax
                    else -> it
                }
            }
            val attributes = this.attributes
            // A transparent background and zero decor padding let the sheet span the full width at
            // the bottom.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(0, 0, 0, 0)
            setWindowAnimations(R.style.yzwidget_action_sheet_anim)
            attributes.gravity = Gravity.BOTTOM
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = height.toInt()
            setAttributes(attributes)
        }
    }

    private fun confirmSelection() {
        // The selection is read from the PickerView's map, not from the data field; the fragment's
        // view must still exist here.
        operationListener?.onConfirm(this, view!!.findViewById<PickerView>(R.id.pickerView).selectedData)
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
