/*
 * Lets a Weex page open an address picker sheet and get the chosen addresses back through a
 * JavaScript callback. The method first finds a fragment manager from the Weex instance's context.
 * It then parses the "address" JSON string into Address objects, hands them to a new
 * AddressPickerSheetFragment with a listener, and shows the sheet.
 */
package com.youzan.retail.ui.widget.weex.module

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
import com.youzan.retail.ui.widget.addresspicker.AddressPickerSheetFragment
import com.youzan.wantui.widget.addresspicker.AddressPickerView

class YZAddressPickerModule : WXModule() {
    @JSMethod(uiThread = true)
    fun showAddressPicker(jsonObject: JSONObject, onAddressPickCallBack: JSCallback) {
        val context = mWXSDKInstance.context
        var supportFragmentManager: FragmentManager? = null
        if (context is FragmentActivity) {
            supportFragmentManager = context.supportFragmentManager
        }
        // Both checks run in turn; when neither matches, the manager stays null, nothing is shown
        // and the callback is never invoked.
        if (context is Fragment) {
            supportFragmentManager = context.childFragmentManager
        }
        supportFragmentManager?.let {
            // The anonymous TypeToken subclass keeps the generic List<Address> type, so Gson
            // builds Address elements instead of untyped maps.
            val type = object : TypeToken<List<Address>>() { }.type
            val list = Gson().fromJson<List<Address>>(jsonObject.getString("address"), type)
            val fragment = AddressPickerSheetFragment().apply {
                setListener(object : AddressPickerView.OnAddressPickerListener {
                    override fun onAddressPicked(selectedAddress: List<Address>) {
                        // JSCallback.invoke delivers a single result, so the page gets one reply
                        // per picker opened.
                        onAddressPickCallBack.invoke(selectedAddress)
                    }
                })
                setAddresses(list)
            }
            fragment.showFromManager(it)
        }
    }
}
