/*
 * Root of the mock JSON; dataList stays null when mockDataList is absent.
 */
package com.youzan.device.printer.mock

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class MockDataBean {
    @SerializedName("mockDataList")
    var dataList: List<MockDataItem>? = null
}
