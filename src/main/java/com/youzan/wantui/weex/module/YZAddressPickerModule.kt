/*
 * Opens an address picker bottom sheet for script. The address list arrives as a JSON string and
 * is decoded with Gson. The sheet is shown on a fragment manager taken from the Weex instance's
 * context. The addresses the user picks are passed back to the script callback.
 */
package com.youzan.wantui.weex.module

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import com.youzan.wantui.widget.addresspicker.Address
import com.youzan.wantui.widget.addresspicker.AddressPickerSheetFragment
import com.youzan.wantui.widget.addresspicker.AddressPickerView
import java.lang.reflect.Type

class YZAddressPickerModule : WXModule() {

    /**
     * Show an address picker sheet
     * 显示地址选择BottomSheet
     *
     * @param jsonObject the weex param
     */
    @JSMethod(uiThread = true)
    fun showAddressPicker(jsonObject: JSONObject, onAddressPickCallBack: JSCallback) {
        val context : Context? = mWXSDKInstance.context
        // An activity's support manager is used by default, and a Fragment context switches to its
        // child manager. When neither applies, nothing is shown and the callback is never called.
        var fragmentManager : FragmentManager? = if (context is FragmentActivity) {
            context.supportFragmentManager
        } else {
            null
        }
        if (context as? Fragment != null) {
            fragmentManager = context.childFragmentManager
        }
        if (fragmentManager != null) {
            val addressJsonArray = jsonObject.getString("address")
            // The TypeToken keeps the generic `List<Address>` type, which Gson needs to build
            // Address elements instead of plain maps.
            val listType : Type = object : TypeToken<List<Address>>() {}.type
            val address = Gson().fromJson<List<Address>>(addressJsonArray, listType)

            val addressPickerSheetFragment : AddressPickerSheetFragment = AddressPickerSheetFragment()
            addressPickerSheetFragment.setOnAddressPickerListener(object : AddressPickerView.OnAddressPickerListener {
                override fun onAddressPicked(selectedAddress: List<Address>) {
                    // The picked addresses are passed to script unchanged.
                    onAddressPickCallBack.invoke(selectedAddress)
                }
            })
            addressPickerSheetFragment.setAddresses(address)
            addressPickerSheetFragment.showWithTag(fragmentManager)
        }
    }
}
