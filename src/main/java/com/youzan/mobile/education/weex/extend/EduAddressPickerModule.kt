/*
 * Lets a Weex page open a bottom-sheet address picker and get the user's choice back. The address
 * list arrives as a JSON string under "address" and is parsed with Gson into Address objects.
 * Those objects go to an AddressPickerSheetFragment, which is shown on the host's fragment
 * manager. When the user picks, the listener passes the selected list straight to the JS callback.
 * Nothing is shown if the instance has no context, or if the context is neither a FragmentActivity
 * nor a Fragment.
 */
package com.youzan.mobile.education.weex.extend

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import com.youzan.mobile.education.weex.address.Address
import com.youzan.mobile.education.weex.address.AddressPickerSheetFragment
import com.youzan.mobile.education.weex.address.EduAddressPickerView

class EduAddressPickerModule : WXModule() {
    /**
     * uiThread = true runs this on the main thread, where the sheet fragment is shown.
     */
    @JSMethod(uiThread = true)
    fun showAddressPicker(jsonObject: JSONObject, onAddressPickCallBack: JSCallback) {
        var fragmentManager: FragmentManager? = null
        mWXSDKInstance.context?.let { context ->
            if (context is FragmentActivity) {
                fragmentManager = context.supportFragmentManager
            }

            // This check comes after the activity one, so a context that is a Fragment uses its
            // child fragment manager instead.
            if (context is Fragment) {
                fragmentManager = context.childFragmentManager
            }

            fragmentManager?.let {
                val addressJsonString = jsonObject.getString("address")
                // The anonymous TypeToken subclass keeps the generic List<Address> type at
                // runtime, so Gson builds Address elements for the list.
                val turnsType = object : TypeToken<List<Address>>() { }.type
                val addressData: List<Address> = Gson().fromJson(addressJsonString, turnsType)

                val eduAddressPickerSheetFragment = AddressPickerSheetFragment()
                eduAddressPickerSheetFragment.setOnAddressPickerListener(object : EduAddressPickerView.OnAddressPickerListener {
                    override fun onAddressSelected(selectedAddress: List<Address>) {
                        // Weex's invoke, unlike invokeAndKeepAlive, releases the callback after
                        // the first call, so only the first selection reaches JS.
                        onAddressPickCallBack.invoke(selectedAddress)
                    }
                })
                eduAddressPickerSheetFragment.setAddresses(addressData)
                eduAddressPickerSheetFragment.show(it)
            }
        }
    }
}
