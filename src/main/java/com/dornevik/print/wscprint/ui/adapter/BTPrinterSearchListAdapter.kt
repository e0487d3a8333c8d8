/*
 * Lists Bluetooth devices found in a search, each row with one action button whose label and
 * effect depend on bonding and on whether PrinterManager holds a connected printer for the device.
 * refreshDeviceList copies PrinterManager's printers into deviceInfoMap and redraws every row.
 * onBindVH reads that map for each row, and its click handler changes PrinterManager state and
 * then calls refreshDeviceList, so rows show the new state. A tap removes a connected printer,
 * hands a known bonded device to actionCallback, builds and adds a printer for an unknown bonded
 * device, or passes an unbonded device to onBluetoothDeviceClicked.
 */
package com.dornevik.print.wscprint.ui.adapter

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.dornevik.print.wscprint.R
import com.dornevik.print.wscprint.utils.PrintLogger
import com.youzan.device.core.BTConnection
import com.youzan.device.core.DeviceInfo
import com.youzan.device.core.IDevice
import com.youzan.device.printer.BaseBTPrinter
import com.youzan.device.printer.IPrinter
import com.youzan.device.printer.PrinterManager
import com.youzan.device.printer.bluetooth.BTDeviceWrap
import com.youzan.device.printer.otherprinter.BTOtherPrinter
import com.youzan.device.printer.sprt.Sprt58Printer
import com.youzan.device.printer.sprt.Sprt80Printer
import com.youzan.device.printer.sprt.SprtTL21Printer
import com.youzan.wantui.emptyview.YzAdapter

class BTPrinterSearchListAdapter(context: Context) : YzAdapter<BTDeviceWrap>(context), PrintLogger {

    /**
     * Receives the clicks the adapter does not handle itself; while it is null those clicks do
     * nothing.
     */
    var actionCallback: OnPrinterActionCallback? = null
    /**
     * Cache of PrinterManager's printers, rebuilt in full by refreshDeviceList; entries are keyed
     * by each device's getName(), while rows look them up by Bluetooth address.
     */
    private val deviceInfoMap = mutableMapOf<String, DeviceInfo>()

    fun refreshDeviceList() {
        val devices = PrinterManager.getInstance().printers
        val deviceList = devices.orEmpty().toList()
        // Clearing first means printers gone from PrinterManager drop out of the map instead of
        // keeping a stale state.
        deviceInfoMap.clear()
        if (!deviceList.isEmpty()) {
            deviceList.forEach {
                // If reading one device's name throws, only that entry is skipped and the rest
                // still load.
                try {
                    deviceInfoMap[it.device.getName()] = it
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Redraws every row, since any row's button may depend on the rebuilt map.
        notifyDataSetChanged()
    }

    override fun getLayoutId() = R.layout.wsc_print_bt_printer_search_list_item

    override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return PrintViewHolder(view)
    }

    override fun onBindVH(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PrintViewHolder) {
            // Rows are recycled, so visibility is reset on each bind instead of carrying over from
            // the previous device.
            holder.deviceActionBtn.visibility = View.VISIBLE
            holder.progressBar.visibility = View.GONE
            val wrapper = mList?.get(position)
            val address = wrapper?.address ?: ""
            val btDevice = wrapper?.btDevice
            // A row without a Bluetooth device keeps the reset views, but it gets no name, label
            // or click handler.
            btDevice ?: return
            // Unnamed devices show their address instead, so a row never shows an empty name.
            val name = if (TextUtils.isEmpty(btDevice.name)) address else btDevice.name
            if (BluetoothDevice.BOND_BONDED == btDevice.bondState) {
                holder.deviceName.text = String.format(mContext.getString(R.string.wsc_print_device_bonded), name)
            } else {
                holder.deviceName.text = name
            }
            val deviceInfo = deviceInfoMap[btDevice.address]
            // A connected state wins over bonding: a connected entry shows the fixed disconnect
            // label whatever its bond state.
            if (deviceInfo != null && deviceInfo.isConnectedState) {
                // Connected
                holder.deviceActionBtn.isSelected = false
                holder.deviceActionBtn.text = "断开"
                holder.deviceActionBtn.setTextColor(
                        ContextCompat.getColor(holder.itemView.context,
                                R.color.wsc_print_print_title_color))

            } else {
                // Not Connected
                holder.deviceActionBtn.isSelected = true
                // Bonded devices get the connect label and others get the bond label, matching the
                // branches of the click handler below.
                holder.deviceActionBtn.text =
                        if (BluetoothDevice.BOND_BONDED == btDevice.bondState) holder.itemView.resources.getString(R.string.wsc_print_device_connect) else holder.itemView.resources.getString(
                                        R.string.wsc_print_device_bond)
                holder.deviceActionBtn.setTextColor(
                        ContextCompat.getColor(holder.itemView.context,
                                R.color.wsc_print_view_action_blue))
            }

            // The map is read again at click time rather than captured at bind, so the choice uses
            // the latest refresh.
            holder.deviceActionBtn.setOnClickListener  {
                // 设备素有以btDevice为唯一判断依当前设备是否连接，
                // 若以此为依据，改变或许会有问题
                val deviceInfo = deviceInfoMap[btDevice.address]
                if (deviceInfo != null && deviceInfo.isConnectedState) {
                    PrinterManager.getInstance().removePrinter(deviceInfo.device)
                } else if (BluetoothDevice.BOND_BONDED == btDevice.bondState) {
                    // This repeats the lookup above, so here it is non-null only for an entry that
                    // exists but is not connected.
                    val existingInfo = deviceInfoMap[btDevice.address]
                    if (existingInfo != null) {
                        // Exists
                        actionCallback?.onDeviceClicked(existingInfo.device)
                    } else {
                        // Not in map, create a printer
                        val btName = btDevice.name
                        val btAddress = btDevice.address
                        val btConnection = BTConnection(btAddress, 1)
                        // The printer type comes from substrings of the name, tested in order, and
                        // the first match wins. For example, "TL21 BT Printer" picks
                        // SprtTL21Printer before the looser "TL21" rule, and "XP-80" passes every
                        // earlier test and gets 80 width. A name with both "58" and "80" hits the
                        // "58" rule first, and an empty name gets 58 width.
                        val btPrinter: BaseBTPrinter =
                                if (TextUtils.isEmpty(btName)) BTOtherPrinter(IPrinter.PagerType.PAGER_WIDTH_58, btConnection) else
                                    when {
                                        btName.contains("AB-58D") -> Sprt58Printer(btConnection)
                                        btName.contains("POS80 BT Printer") -> Sprt80Printer(btConnection)
                                        btName.contains("TL21 BT Printer") -> SprtTL21Printer(btConnection)
                                        btName.contains("TL21") || btName.contains("58") -> BTOtherPrinter(IPrinter.PagerType.PAGER_WIDTH_58, btConnection)
                                        btName.contains("80") -> BTOtherPrinter(IPrinter.PagerType.PAGER_WIDTH_80, btConnection)
                                        else -> BTOtherPrinter(IPrinter.PagerType.PAGER_WIDTH_58, btConnection)
                                    }
                        // The refreshDeviceList call below then rebuilds the map from
                        // PrinterManager's list.
                        PrinterManager.getInstance().addPrinter(btPrinter)
                    }
                } else {
                    actionCallback?.onBluetoothDeviceClicked(btDevice)
                }
                // Runs after every branch, so rows show what PrinterManager holds right after the
                // action; state that changes later needs another refresh.
                refreshDeviceList()
            }
        }

    }

    /**
     * Every row shows the printer container and hides the state container; onBindVH touches only
     * the name, action button and progress bar.
     */
    inner class PrintViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val containerState: LinearLayout = view.findViewById(R.id.container_state)
        private val containerPrinter: LinearLayout = view.findViewById(R.id.container_printer)
        val deviceName: TextView = view.findViewById(R.id.device_name)
        private val deviceSettingBtn: Button = view.findViewById(R.id.device_setting)
        val deviceActionBtn: Button = view.findViewById(R.id.device_action)
        val progressBar: ProgressBar = view.findViewById(R.id.device_progressbar)

        init {
            containerState.visibility = View.GONE
            containerPrinter.visibility = View.VISIBLE
        }
    }

    /**
     * The two outcomes the adapter hands off: a bonded device already in the map, as an IDevice,
     * or an unbonded BluetoothDevice.
     */
    interface OnPrinterActionCallback {
        fun onDeviceClicked(device: IDevice)
        fun onBluetoothDeviceClicked(device: BluetoothDevice)
    }
}
