/*
 * Set the addresses and the listener before show, because onCreateView reads the stored list only
 * when it builds the picker. The fragment listens to its own picker and hands the chosen path on
 * to the outside listener.
 */
package com.youzan.mobile.education.weex.address

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * The address picker of the education Weex pages in a bottom sheet: the given addresses level by
 * level; picking a last-level address reports the picked path and closes the sheet.
 */
class AddressPickerSheetFragment : BottomSheetDialogFragment(), EduAddressPickerView.OnAddressPickerListener {

    private var listener: EduAddressPickerView.OnAddressPickerListener? = null
    private var addresses: List<Address>? = null

    fun setOnAddressPickerListener(listener: EduAddressPickerView.OnAddressPickerListener?) {
        this.listener = listener
    }

    fun setAddresses(addresses: List<Address>?) {
        this.addresses = addresses
    }

    fun show(fragmentManager: FragmentManager) {
        // Showing while already added would add a second fragment under the same tag, so a
        // repeated call is ignored.
        if (isAdded) {
            return
        }
        show(fragmentManager, AddressPickerSheetFragment::class.java.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val picker = EduAddressPickerView(inflater.context)
        // The height is 416 dp in pixels: at density 2.0 it is 832 px.
        picker.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (416 * resources.displayMetrics.density).toInt())
        picker.onAddressPickerListener = this
        // The picker gets its own mutable copy, so it can change that copy without touching the
        // list held here; a null list stays null.
        picker.addressDatas = addresses?.toMutableList()
        return picker
    }

    override fun onAddressSelected(addressList: List<Address>) {
        // The listener gets a fresh ArrayList. dismissAllowingStateLoss closes the sheet even
        // after the activity has saved its state.
        listener?.onAddressSelected(ArrayList(addressList))
        dismissAllowingStateLoss()
    }
}
