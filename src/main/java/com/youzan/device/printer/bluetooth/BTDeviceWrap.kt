/*
 * Pairs a Bluetooth device with its address, either of which may be null.
 */
package com.youzan.device.printer.bluetooth

import android.bluetooth.BluetoothDevice
import android.support.annotation.Keep

@Keep
data class BTDeviceWrap(val address: String?, val btDevice: BluetoothDevice?)
