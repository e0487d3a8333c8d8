/*
 * Builds two lists in onCreate: the known printers, grouped by connection type, and the Bluetooth
 * devices found by a scan. refreshPrinters rebuilds the first list and also redraws the second. It
 * runs on every resume, after the remote printer fetch, after a search row is clicked, and on each
 * device state change. The search button starts a scan, which is stopped in onDestroy.
 */
package com.dornevik.print.wscprint.ui

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dornevik.kdt.medium.base.activity.BackableActivity
import com.dornevik.print.wscprint.R
import com.dornevik.print.wscprint.bean.PrinterEntity
import com.dornevik.print.wscprint.enums.PrinterEntityType
import com.dornevik.print.wscprint.ui.adapter.BTPrinterSearchListAdapter
import com.dornevik.print.wscprint.ui.adapter.PrinterListAdapter
import com.youzan.device.core.DeviceInfo
import com.youzan.device.core.IDevice
import com.youzan.device.core.manager.IDeviceStateListener
import com.youzan.device.printer.OnGetPrintersCallback
import com.youzan.device.printer.PrinterManager
import com.youzan.device.printer.bluetooth.BTDeviceWrap
import com.youzan.device.printer.bluetooth.OnScanBle
import java.lang.ref.WeakReference

/**
 * Printer set-up (wsc://print/setting): the printers that PrinterManager prints to, under a title
 * per connection (built-in, Bluetooth, cloud), each enabled or disabled by [PrinterListAdapter];
 * below them a Bluetooth search whose rows ([BTPrinterSearchListAdapter]) pair, connect or
 * disconnect a printer. The cloud printers are synced from the service centre when it opens.
 */
class PrinterSettingActivity : BackableActivity() {

    /**
     * Both adapters are assigned in onCreate before any callback or click can reach them.
     */
    private lateinit var printerAdapter: PrinterListAdapter
    private lateinit var searchAdapter: BTPrinterSearchListAdapter
    /**
     * Scan results collect here, and this same list is handed to searchAdapter as its mList.
     */
    private val foundDevices = ArrayList<BTDeviceWrap>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wsc_print_activity_printer_setting)
        setTitle(R.string.printer_setting_title)

        printerAdapter = PrinterListAdapter(this)
        val printerList = findViewById<RecyclerView>(R.id.printer_list)
        printerList.layoutManager = LinearLayoutManager(this)
        printerList.adapter = printerAdapter

        searchAdapter = BTPrinterSearchListAdapter(this)
        // Because the adapter is given this list, startSearch only needs to change foundDevices
        // and then notify the adapter.
        searchAdapter.mList = foundDevices
        searchAdapter.actionCallback = object : BTPrinterSearchListAdapter.OnPrinterActionCallback {
            override fun onDeviceClicked(device: IDevice) {
                // A known printer that lost its connection is added again, which reconnects it.
                PrinterManager.getInstance().addPrinter(device)
                refreshPrinters()
            }

            // createBond starts pairing asynchronously; its boolean result, false when pairing
            // cannot start, is ignored.
            override fun onBluetoothDeviceClicked(device: BluetoothDevice) {
                device.createBond()
            }
        }
        val searchList = findViewById<RecyclerView>(R.id.printer_search_list)
        searchList.layoutManager = LinearLayoutManager(this)
        searchList.adapter = searchAdapter
        findViewById<View>(R.id.printer_search).setOnClickListener { startSearch() }

        // the printers present (built-in, attached, kept), watched from now on
        PrinterManager.getInstance().startDeviceDetection()
        // The listener holds the activity only weakly, so registering it here does not keep a
        // destroyed screen alive.
        PrinterManager.getInstance().addDeviceStateListener(StateListener(this))
        // The fetch answers later, so the callback skips the refresh once the screen is finishing.
        PrinterManager.getInstance().fetchPrintersFromRemote(object : OnGetPrintersCallback {
            override fun onPrintersLoaded(printers: List<DeviceInfo>?) {
                if (!isFinishing) refreshPrinters()
            }
        })
    }

    /**
     * Refreshing on every resume picks up printers that changed while this screen was hidden.
     */
    override fun onResume() {
        super.onResume()
        refreshPrinters()
    }

    override fun onDestroy() {
        // The scan is stopped before super.onDestroy, so it does not keep reporting to a closed
        // screen.
        PrinterManager.getInstance().stopBluetoothScan(this)
        super.onDestroy()
    }

    private fun startSearch() {
        // Old results are cleared and redrawn before the new scan, so devices from the last search
        // vanish.
        foundDevices.clear()
        searchAdapter.refreshDeviceList()
        PrinterManager.getInstance().startBluetoothScan(this, object : OnScanBle {
            override fun onDeviceFound(device: BTDeviceWrap) {
                // The same printer can be reported more than once during a scan; matching by
                // address keeps a single row per device.
                if (foundDevices.none { it.address == device.address }) {
                    foundDevices.add(device)
                    searchAdapter.notifyDataSetChanged()
                }
            }

            override fun onScanFinished() {
                searchAdapter.refreshDeviceList()
            }
        })
    }

    /** Rebuilds the printer list: a title row, then the printers, for each connection type. */
    internal fun refreshPrinters() {
        // A null printer list is treated as empty, which yields no rows at all.
        val printers = PrinterManager.getInstance().printers.orEmpty()
        val entities = ArrayList<PrinterEntity>()
        // The order of this list fixes the order of the sections on screen.
        val groups = listOf(
                Triple(IDevice.DeviceConnectType.LOCAL, PrinterEntityType.LOCAL, R.string.wsc_print_printers_local),
                Triple(IDevice.DeviceConnectType.BT, PrinterEntityType.BT, R.string.wsc_print_printers_bt),
                Triple(IDevice.DeviceConnectType.HTTP, PrinterEntityType.HTTP, R.string.wsc_print_printers_http))
        // Example: one LOCAL printer, no BT printers and two HTTP printers give five rows: a
        // title, the local printer, a title, and the two HTTP printers. BT gets no title because
        // it has no printers.
        for ((connectType, type, title) in groups) {
            // A printer whose connect type is none of these three is not listed.
            val group = printers.filter { it.device.getConnectType() == connectType }
            if (group.isNotEmpty()) {
                entities.add(PrinterEntity(PrinterEntityType.TITLE, title = getString(title)))
                group.forEach { entities.add(PrinterEntity(type, deviceInfo = it)) }
            }
        }
        printerAdapter.setList(entities)
        printerAdapter.notifyDataSetChanged()
        searchAdapter.refreshDeviceList()
    }

    /** Redraws the list when a printer's state changes; holds the screen weakly, as the manager keeps its listeners. */
    private class StateListener(activity: PrinterSettingActivity) : IDeviceStateListener {
        /**
         * The weak reference returns null once the activity has been collected, and the callback
         * then does nothing.
         */
        private val screen = WeakReference(activity)

        override fun onDeviceStateChanged(deviceInfo: DeviceInfo) {
            val activity = screen.get() ?: return
            // runOnUiThread runs the refresh at once on the main thread and otherwise posts it
            // there, because the adapters must only be touched on that thread.
            activity.runOnUiThread { if (!activity.isFinishing) activity.refreshPrinters() }
        }
    }
}
