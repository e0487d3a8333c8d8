/*
 * Callback that receives a phone number for calling customer service.
 */
package com.youzan.mobile.assetsphonesdk.interfaces

interface PhoneCallListener {
    fun CallCustomerService(phone : String)
}
