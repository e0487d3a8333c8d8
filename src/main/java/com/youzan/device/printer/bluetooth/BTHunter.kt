/*
 * Runs Bluetooth device discovery through one process-wide instance and reports results to a
 * single OnScanBle listener. startHunt checks location permission and adapter state, stores the
 * listener, registers btReceiver and starts discovery. Each ACTION_FOUND broadcast becomes an
 * onDeviceFound call. ACTION_DISCOVERY_FINISHED runs stopHunt and then onScanFinished. stopHunt
 * clears the listener, cancels any running discovery and unregisters the receiver from the context
 * it is given.
 */
package com.youzan.device.printer.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import android.support.v4.content.PermissionChecker
import com.youzan.device.core.utils.DLogger

class BTHunter private constructor() {

    companion object {

        private var instance: BTHunter? = null

        /**
         * Lazily creates the single instance while holding the class lock, so concurrent first
         * calls share one object.
         */
        fun getInstance(): BTHunter {
            synchronized(BTHunter::class.java) {
                if (instance == null) {
                    instance = BTHunter()
                }
                return instance!!
            }
        }
    }

    private val tag = BTHunter::class.java.simpleName
    private val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    /**
     * Set only between startHunt and stopHunt, and devices found while it is null are dropped.
     */
    private var scanListener: OnScanBle? = null

    private val btReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothDevice.ACTION_FOUND -> {
                    val device = intent?.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    notifyDeviceFound(device)
                }
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> onDiscoveryFinished(context!!)
            }
        }
    }

    private fun hasLocationPermission(context: Context): Boolean {
        // Before API 23 permissions are granted at install time. From API 23 on, both permission
        // checks must report granted.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) return true
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    private fun onDiscoveryFinished(context: Context) {
        // The listener is captured first because stopHunt nulls scanListener; without the local
        // copy, onScanFinished would never reach the listener.
        val listener = scanListener
        stopHunt(context)
        listener?.onScanFinished()
    }

    fun startHunt(context: Context, listener: OnScanBle?) {
        DLogger.info(tag, "start hunt")
        // The scan is abandoned, but the listener still gets onScanFinished so the caller is not
        // left waiting.
        if (!hasLocationPermission(context)) {
            DLogger.info(tag, "no access coarse location location")
            listener?.onScanFinished()
            return
        }

        // A disabled adapter triggers the system enable request and an immediate finish instead of
        // a scan, so the caller must start again once Bluetooth is on.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
            context.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            listener?.onScanFinished()
        } else {
            scanListener = listener
            val filter = IntentFilter()
            filter.addAction(BluetoothDevice.ACTION_FOUND)
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            context.registerReceiver(btReceiver, filter)
            bluetoothAdapter?.startDiscovery()
        }
    }

    fun stopHunt(context: Context) {

        DLogger.info(tag, "stop hunt")
        scanListener = null
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering) {
            bluetoothAdapter.cancelDiscovery()
        }

        // Unregistering a receiver that is not registered with this context throws, for example
        // when stopHunt runs twice. The exception is only logged.
        try {
            context.unregisterReceiver(btReceiver)
        } catch (e: Exception) {
            DLogger.error(tag, "stop hunt bt exception: " + e.message)
        }
    }

    private fun notifyDeviceFound(device: BluetoothDevice?) {
        // The address is taken from the device and is null when the broadcast carried no device.
        scanListener?.onDeviceFound(BTDeviceWrap(device?.address, device))
    }
}
