/*
 * Edits one leave-words entry for a goods item, either adding a new one or changing one passed in
 * through the arguments, and hands the result back to the hosting activity through setResult. The
 * arguments supply the entry, its index in the list and the whole list. A LeaveWordsVm shared at
 * activity scope carries the type chosen in the type picker back into applyType, which decides
 * which switches show. collectVo reads the form into a fresh LeaveWordsVo. saveEdit checks it
 * before setting the result, while the delete button sends it unchecked with a delete flag.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.KAbsBaseFragment
import com.youzan.mobile.biz.retail.common.base.utils.KeyboardUtil
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.common.base.widget.item.ListItemEditTextView
import com.youzan.mobile.biz.retail.common.base.widget.item.ListItemSwitchView
import com.youzan.mobile.biz.retail.vm.LeaveWordsVm
import com.youzan.mobile.biz.retail.vo.LeaveWordsType
import com.youzan.mobile.biz.retail.vo.LeaveWordsVo
import com.youzan.mobile.biz.retail.widget.SimpleItemTextView
import java.util.concurrent.TimeUnit

class OnlineGoodsLeaveWordsEditFragment : KAbsBaseFragment() {

    private var editVo: LeaveWordsVo? = null
    /**
     * Index of the entry being edited, or -1 for a new one; saveEdit skips this index in its
     * duplicate check, so with -1 every existing name counts.
     */
    private var editIndex = -1
    /**
     * Kept current by applyType; collectVo writes its type code and the type picker opens on it.
     */
    private var currentType = LeaveWordsType.TEXT

    /**
     * Copy of the list passed in, used only for the duplicate-name check in saveEdit.
     */
    private val existingWords = mutableListOf<LeaveWordsVo>()

    override fun getLayoutId(): Int = R.layout.item_sdk_retail_fragment_leave_words_edit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        editVo = arguments?.getParcelable("EXTRA_EDIT_LEAVE_WORDS")
        editIndex = arguments?.getInt("EXTRA_EDIT_LEAVE_WORDS_INDEX", -1) ?: -1
        arguments?.getParcelableArrayList<LeaveWordsVo>("EXTRA_EDIT_LEAVE_WORDS_LIST")?.let {
            existingWords.addAll(it)
        }

        // Scoped to the activity rather than this fragment, so the picker dialog posts to the same
        // LiveData; LiveData delivers only while this fragment is started, which is after
        // onViewCreated, so applyType finds the view.
        ViewModelProviders.of(activity!!).get(LeaveWordsVm::class.java).also {
            it.typeLiveData.observe(this, Observer {
                // Null values are ignored.
                it ?: return@Observer
                applyType(it)
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No entry passed means add mode: the delete button is hidden and the type starts as TEXT.
        if (editVo == null) {
            view!!.findViewById<TextView>(R.id.action_bar_title).setText(R.string.item_sdk_retail_goods_add_leave_words)
            view!!.findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
            applyType(LeaveWordsType.TEXT)
        } else {
            view!!.findViewById<TextView>(R.id.action_bar_title).setText(R.string.item_sdk_retail_goods_edit_leave_words)
            fillFields(editVo!!)
        }

        // throttleFirst drops further clicks within 500 ms of the first, so a double tap cannot
        // save or go back twice.
        RxView.clicks(view!!.findViewById<LinearLayout>(R.id.actionbar_left_panel)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe({
            goBackInActivity()
        }).addToDestroyView(this)
        RxView.clicks(view!!.findViewById<LinearLayout>(R.id.actionbar_right_panel)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe({
            saveEdit()
        }).addToDestroyView(this)

        view!!.findViewById<TextView>(R.id.action_bar_tv_left).setText(R.string.cancel)
        view!!.findViewById<TextView>(R.id.action_bar_tv_right).setText(R.string.item_sdk_retail_common_save)

        RxView.clicks(view!!.findViewById<SimpleItemTextView>(R.id.lw_type)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe({
            // The picker's choice is not returned here; it arrives through the view model observer
            // registered in onCreate.
            OnlineGoodsLeaveWordsTypeFragment.newInstance(currentType).show(fragmentManager, "lw_type")
        }).addToDestroyView(this)

        // Unlike saveEdit, delete sends the form as it stands without checking name or duplicates,
        // plus a true delete flag and the original index.
        RxView.clicks(view!!.findViewById<TextView>(R.id.tv_delete)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe({
            activity?.setResult(
                    Activity.RESULT_OK,
                    Intent().apply {
                        putExtra("EXTRA_EDIT_LEAVE_WORDS", collectVo())
                        putExtra(
                                "EXTRA_EDIT_LEAVE_WORDS_INDEX",
                                arguments?.getInt("EXTRA_EDIT_LEAVE_WORDS_INDEX", -1)
                        )
                        putExtra(
                                "EXTRA_EDIT_LEAVE_WORDS_DEL",
                                true
                        )
                    })
            goBackInActivity()
        }).addToDestroyView(this)
    }

    private fun fillFields(vo: LeaveWordsVo) {
        // Type is applied first so the right switches are visible before they are filled.
        applyType(LeaveWordsType.findByType(editVo!!.type))
        view!!.findViewById<ListItemEditTextView>(R.id.lw_title).setText(vo.name)
        view!!.findViewById<ListItemSwitchView>(R.id.lw_require).isChecked = vo.checkRequired()
        view!!.findViewById<ListItemSwitchView>(R.id.lw_multi_line).isChecked = vo.checkMultiple()
        view!!.findViewById<ListItemSwitchView>(R.id.lw_contain_date).isChecked = vo.checkDateTime()
    }

    private fun View.applyVisibility(visibility: Int) {
        this.visibility = visibility
    }

    /**
     * TEXT shows the multi-line switch and tip, TIME shows the contain-date switch and tip, DATE,
     * EMAIL, NUMBER, ID_NO and IMAGE hide both, and any other type leaves visibility as it was;
     * the type label is updated in every case.
     */
    private fun applyType(type: LeaveWordsType) {
        currentType = type
        when (currentType) {
            LeaveWordsType.TEXT -> {
                view!!.findViewById<ListItemSwitchView>(R.id.lw_multi_line).applyVisibility(View.VISIBLE)
                view!!.findViewById<TextView>(R.id.lw_multi_line_tip).applyVisibility(View.VISIBLE)
                view!!.findViewById<ListItemSwitchView>(R.id.lw_contain_date).applyVisibility(View.GONE)
                view!!.findViewById<TextView>(R.id.lw_contain_date_tip).applyVisibility(View.GONE)
            }

            LeaveWordsType.DATE, LeaveWordsType.EMAIL, LeaveWordsType.NUMBER, LeaveWordsType.ID_NO, LeaveWordsType.IMAGE -> {
                view!!.findViewById<ListItemSwitchView>(R.id.lw_multi_line).applyVisibility(View.GONE)
                view!!.findViewById<TextView>(R.id.lw_multi_line_tip).applyVisibility(View.GONE)
                view!!.findViewById<ListItemSwitchView>(R.id.lw_contain_date).applyVisibility(View.GONE)
                view!!.findViewById<TextView>(R.id.lw_contain_date_tip).applyVisibility(View.GONE)
            }

            LeaveWordsType.TIME -> {
                view!!.findViewById<ListItemSwitchView>(R.id.lw_multi_line).applyVisibility(View.GONE)
                view!!.findViewById<TextView>(R.id.lw_multi_line_tip).applyVisibility(View.GONE)
                view!!.findViewById<ListItemSwitchView>(R.id.lw_contain_date).applyVisibility(View.VISIBLE)
                view!!.findViewById<TextView>(R.id.lw_contain_date_tip).applyVisibility(View.VISIBLE)
            }

            else -> Unit
        }
        view!!.findViewById<SimpleItemTextView>(R.id.lw_type).setContent(currentType.titleRes)
    }

    /**
     * Builds a new object on each call purely from the widgets; hidden switches are still read, so
     * a multi-line switch left on under TEXT is still sent after changing to TIME.
     */
    private fun collectVo(): LeaveWordsVo {
        return LeaveWordsVo().apply {
            configRequired(view!!.findViewById<ListItemSwitchView>(R.id.lw_require).isChecked)
            configMultiple(view!!.findViewById<ListItemSwitchView>(R.id.lw_multi_line).isChecked)
            configDateTime(view!!.findViewById<ListItemSwitchView>(R.id.lw_contain_date).isChecked)
            name = view!!.findViewById<ListItemEditTextView>(R.id.lw_title).editText.text.toString()
            type = currentType.type
        }
    }

    private fun saveEdit() {
        val vo = collectVo()
        // An empty name stops the save with a toast and sets no result.
        if (TextUtils.isEmpty(vo.name)) {
            ToastUtil.show(context, R.string.item_sdk_retail_goods_no_empty_lw_title)
            return
        }
        // Names are compared exactly, so case and spaces count. Example: list [A, B] with
        // editIndex 1 accepts B, since index 1 is skipped, but rejects A at index 0.
        existingWords.forEachIndexed { index, word ->
            if (word.name == vo.name && index != editIndex) {
                ToastUtil.show(context, R.string.item_sdk_retail_goods_leave_words_same_title)
                // Returns from saveEdit itself, not just from the lambda, so no result is set.
                return
            }
        }
        activity?.setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    // The index sent back is read again from the arguments, so a new entry returns
                    // -1.
                    putExtra("EXTRA_EDIT_LEAVE_WORDS", vo)
                    putExtra(
                            "EXTRA_EDIT_LEAVE_WORDS_INDEX",
                            arguments?.getInt("EXTRA_EDIT_LEAVE_WORDS_INDEX", -1)
                    )
                })
        goBackInActivity()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the fragment pauses, including when it leaves through
        // goBackInActivity.
        KeyboardUtil.hideKeyboard(activity)
    }
}
