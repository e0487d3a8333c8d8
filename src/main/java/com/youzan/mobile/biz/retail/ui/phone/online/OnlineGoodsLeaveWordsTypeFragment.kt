/*
 * Shows the buyer-message types as a single-choice dialog. newInstance stores the current type's
 * string in the arguments, and onCreateDialog maps it back to a LeaveWordsType to check its row. A
 * click writes the picked type to LeaveWordsVm and closes the dialog.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import android.app.Dialog
import android.content.DialogInterface
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AlertDialog
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.KAbsBaseDialogFragment
import com.youzan.mobile.biz.retail.vm.LeaveWordsVm
import com.youzan.mobile.biz.retail.vo.LeaveWordsType

/**
 * Picks the type of a buyer-message field. The choice goes to the activity-scoped LeaveWordsVm,
 * which OnlineGoodsLeaveWordsEditFragment observes.
 */
class OnlineGoodsLeaveWordsTypeFragment : KAbsBaseDialogFragment() {

    companion object {
        private const val EXTRA_LEAVE_WORDS_TYPE = "EXTRA_LEAVE_WORDS_TYPE"

        fun newInstance(current: LeaveWordsType): OnlineGoodsLeaveWordsTypeFragment {
            return OnlineGoodsLeaveWordsTypeFragment().apply {
                arguments = Bundle().apply { putString(EXTRA_LEAVE_WORDS_TYPE, current.type) }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val types = LeaveWordsType.values()
        val current = LeaveWordsType.findByType(arguments?.getString(EXTRA_LEAVE_WORDS_TYPE))
        // titles follows the order of values(), so which from the click indexes types directly.
        val titles = types.map { getString(it.titleRes) }.toTypedArray()
        // If current is not among types, indexOf gives -1 and no row starts checked.
        return AlertDialog.Builder(requireContext())
                .setTitle(R.string.item_sdk_retail_leave_words_type)
                .setSingleChoiceItems(titles, types.indexOf(current)) { dialog: DialogInterface, which: Int ->
                    ViewModelProviders.of(requireActivity()).get(LeaveWordsVm::class.java)
                            .typeLiveData.value = types[which]
                    // Closing right after the pick makes one tap both choose and confirm.
                    dialog.dismiss()
                }
                .create()
    }
}
