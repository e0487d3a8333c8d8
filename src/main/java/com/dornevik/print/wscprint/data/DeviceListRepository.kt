/*
 * Keeps a LiveData holder for a DeviceInfo list; its value starts null.
 */
package com.dornevik.print.wscprint.data

import android.arch.lifecycle.MutableLiveData
import com.youzan.device.core.DeviceInfo

/**
 * 设备列表缓存类
 */
class DeviceListRepository {
    private var deviceList = MutableLiveData<List<DeviceInfo>>()
}
