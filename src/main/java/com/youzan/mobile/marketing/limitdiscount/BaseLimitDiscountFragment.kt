/*
 * Base fragment for the limit discount screens that shares edit form state and modal and
 * touch-blocking helpers with subclasses. The form state lives in a LimitDiscountEditViewModel
 * scoped to the host activity, so all fragments of that activity read and write one LiveData.
 * showModal wraps a caller-built view in a CommonActionSheet, while showSingleSelectModal inflates
 * a radio list whose selection or close icon dismisses the sheet. lock and unlock work as a pair:
 * the window flag stays set until cleared.
 */
package com.youzan.mobile.marketing.limitdiscount

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModelProviders
import android.content.res.Resources
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatActivity
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.marketing.R
import com.youzan.mobile.marketing.base.BaseFragment
import com.youzan.mobile.marketing.form.widget.FormInputItemRadioGroupView
import com.youzan.mobile.marketing.limitdiscount.entity.LimitDiscountEditViewData
import com.youzan.mobile.marketing.limitdiscount.viewmodel.LimitDiscountEditViewModel
import com.youzan.wantui.widget.CommonActionSheet
import com.youzan.wantui.widget.LoadingButton

open class BaseLimitDiscountFragment : BaseFragment(){

    /**
     * Copy of the current form value, or a fresh default when the LiveData holds none; other
     * fragments see changes only once they are set on editLiveData.
     */
    protected val editData: LimitDiscountEditViewData
        get() = editLiveData.value?.copy() ?: LimitDiscountEditViewData()

    private val lock = Any()
    /**
     * Looked up on every access. The host must be an AppCompatActivity and the fragment attached,
     * or the cast throws.
     */
    protected val editLiveData: MutableLiveData<LimitDiscountEditViewData>
        get() {
            synchronized(lock) {
                return ViewModelProviders.of(context as AppCompatActivity)
                        .get(LimitDiscountEditViewModel::class.java).getViewData()
            }
        }

    /**
     * viewCreator gets the sheet before it is shown, so the built view can keep it and dismiss it
     * itself.
     */
    protected fun showModal(title: String, viewCreator: (sheet: CommonActionSheet) -> View, fragmentTag: String) {
        val sheet = CommonActionSheet.newInstance()
        sheet.setTitle(title)
                .showTitleBar(false)
                .setActionBarClickListener(ModalActionBarClickListener())
                .setAddView(viewCreator(sheet))
                .show(childFragmentManager, fragmentTag)
    }

    /**
     * selectedIndex goes straight to the radio group's setTitles. scrollHeight is in dp, and 0 or
     * less keeps the layout's own height.
     */
    protected fun showSingleSelectModal(
            title: String,
            selectList: List<String>,
            fragmentTag: String = "",
            selectedIndex: Int = -1,
            showBottom: Boolean = false,
            scrollHeight: Int = 0,
            cancelable: Boolean = true,
            onItemSelected: (index: Int) -> Unit
    ) {

        val sheet = CommonActionSheet.newInstance()
        // false keeps the sheet open on back and outside taps; only a choice or the close icon
        // dismisses it.
        sheet.isCancelable = cancelable

        // Inflated with no parent, so the root's layout attributes are not applied until the sheet
        // adds the view.
        val layout = layoutInflater.inflate(R.layout.marketing_single_selected_modal_dialog, null)

        //header
        val titleTv = layout.findViewById<TextView>(R.id.marketing_single_select_close_title)
        val headerClose = layout.findViewById<ImageView>(R.id.marketing_single_select_close_ic)

        //data selector scroll
        val scrollLayout = layout.findViewById<NestedScrollView>(R.id.marketing_single_select_data_selector_scroll)
        if (scrollHeight > 0) {
            // For example, a scrollHeight of 200 on a 3x density screen fixes the list at 600 px
            // high.
            scrollLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dipToPx(scrollHeight))
        }

        //bottom btn
        val bottomBtn = layout.findViewById<LoadingButton>(R.id.marketing_single_select_bottom_btn)
        val bottomLayout = layout.findViewById<LinearLayout>(R.id.marketing_single_select_bottom_btn_layout)

        //data selector
        val dataSelector = layout.findViewById<FormInputItemRadioGroupView>(R.id.marketing_single_select_data_selector)

        //is show bottom btn layout
        bottomLayout.visibility = if (showBottom) View.VISIBLE else View.GONE

        titleTv.text = title
        dataSelector.setTitles(selectList, selectedIndex)
        // On a pick, the caller's callback runs first and the sheet is dismissed after.
        dataSelector.setOnItemSelected(SingleSelectItemListener(onItemSelected, sheet))
        headerClose.setOnClickListener(SingleSelectCloseClickListener(sheet))

        //show method
        sheet.setTitle(title)
                .showTitleBar(false)
                .setActionBarClickListener(SingleSelectActionBarClickListener())
                .setAddView(layout)
                .show(childFragmentManager, fragmentTag)
    }

    /**
     * Blocks touches on the whole screen while a request runs (the form stays visible).
     */
    protected fun lock() {
        // Does nothing while the fragment is detached, because activity is then null.
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Lets touches through again after lock().
     */
    protected fun unlock() {
        // Also does nothing when detached, so a lock made before detaching stays on the window.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Uses system display metrics, not the fragment's resources: 100 dp at density 2.75 gives 275
     * px, with fractions cut off by toInt.
     */
    private fun dipToPx(dp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics).toInt()
    }

}
