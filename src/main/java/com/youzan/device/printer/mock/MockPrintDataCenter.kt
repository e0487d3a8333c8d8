/*
 * Supplies sample print payloads chosen by printer kind. getMockDataForPrinter maps a printer to
 * an EnmMockDataType, and getMockDataForType checks the shared mockDataCache. On a miss,
 * loadMockData reads the whole assets JSON, parses it and stores the data of the first entry whose
 * dataType equals that type's typeName.
 */
package com.youzan.device.printer.mock

import android.content.Context
import android.support.annotation.Keep
import android.util.Log

import com.youzan.device.printer.BaseBTPrinter
import com.youzan.device.printer.BaseCloudPrinter
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.util.ContextProvider
import com.youzan.device.printer.util.JsonUtils

import java.io.InputStreamReader
import java.util.HashMap

internal object MockPrintDataCenter {
    private val TAG = MockPrintDataCenter::class.java.simpleName

    /**
     * Re-reads and re-parses the whole file on each call. If parsing yields null or no entry
     * matches, nothing is cached, so the next lookup for that type tries again.
     */
    private fun loadMockData(type: EnmMockDataType) {
        Log.i(TAG, "try to load mock data from file")
        val json = readMockDataFile()
        val mockData: MockDataBean? = JsonUtils.fromJson4(json, MockDataBean::class.java)

        mockData?.let {
            val target = it.dataList?.firstOrNull { it.dataType == type.typeName }
            target?.let {
                mockDataCache[type] = it.data
            }
        }
    }
    /**
     * A stored null value counts as a miss, so an entry with null data is reloaded on every
     * request.
     */
    private var mockDataCache: HashMap<EnmMockDataType, String?> = HashMap()

    /**
     * A null printer gives null. Bluetooth printers get 80 mm data only at 80 mm width and 58 mm
     * data otherwise, cloud printers get biz data, and any other printer keeps the BLE_58 default.
     */
    fun getMockDataForPrinter(printer: IPrinter?): String? {
        if (printer == null) return null
        var type: EnmMockDataType = EnmMockDataType.BLE_58

        if (printer is BaseBTPrinter) {
            type = if (printer.getPagerType() == IPrinter.PagerType.PAGER_WIDTH_80) {
                EnmMockDataType.BLE_80
            } else {
                EnmMockDataType.BLE_58
            }
        } else if (printer is BaseCloudPrinter) {
            type = EnmMockDataType.CLOUD_BIZDATA
        }

        return getMockDataForType(type)
    }

    /**
     * Joins lines without separators. On any exception it returns whatever was read so far,
     * possibly an empty string.
     */
    private fun readMockDataFile(): String {
        val context: Context = ContextProvider.getGlobalContext()
        val stringBuilder = StringBuilder()
        try {
            val stream = context.resources.assets.open("PrinterMockData.json")
            val inputStreamReader = InputStreamReader(stream)
            val bufferedReader = inputStreamReader.buffered()
            val reader = bufferedReader.buffered()
            reader.use {
                var current = reader.readLine()
                while (current != null) {
                    stringBuilder.append(current)
                    current = reader.readLine()
                }

                return stringBuilder.toString()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return stringBuilder.toString()
    }

    fun getDefaultParams(): Map<String, String> {
        return hashMapOf("biz" to "shopping-receipt-v1", "billNo" to "E2019121234567890")
    }

    private fun getMockDataForType(type: EnmMockDataType): String? {
        if (mockDataCache[type] == null) loadMockData(type)
        return mockDataCache[type]
    }

    @Keep
    enum class EnmMockDataType(var typeName: String) {
        CLOUD_BIZDATA("CLOUD-BIZDATA"),
        BLE_58("BLE-ESC-58mm"),
        BLE_80("BLE-ESC-80mm")
    }
}
