/*
 * Shows a list of printers grouped under title rows in a RecyclerView. Each entity gets view type
 * 1 for a title or 2 for a printer, and both holders inflate one shared layout, then show or hide
 * its title or printer container. A printer row shows the device name, an enable or disable button
 * that calls PrinterManager and then swaps the button for a progress bar, and a settings button
 * that is passed on to the registered callback. setList replaces the data without notifying the
 * adapter, so the caller must trigger a refresh.
 */
package com.dornevik.print.wscprint.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.dornevik.print.wscprint.R
import com.dornevik.print.wscprint.bean.PrinterEntity
import com.dornevik.print.wscprint.enums.PrinterEntityType
import com.dornevik.print.wscprint.utils.PrintLogger
import com.dornevik.print.wscprint.utils.logError
import com.dornevik.print.wscprint.utils.logInfo
import com.youzan.device.core.DeviceInfo
import com.youzan.device.core.IDevice
import com.youzan.device.printer.PrinterManager
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented

import java.util.ArrayList

class PrinterListAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PrintLogger {
    /**
     * Owned by the adapter and filled only through setList; getMList hands out this same live list
     * rather than a copy.
     */
    private val entities: MutableList<PrinterEntity>
    private var callback: OnPrinterActionCallback? = null

    init {
        entities = ArrayList<PrinterEntity>()
    }

    /**
     * 绑定回调
     */
    fun setCallback(callback: OnPrinterActionCallback?) {
        this.callback = callback
    }

    fun getCallback(): OnPrinterActionCallback? {
        return callback
    }

    override fun getItemCount(): Int {
        return entities.size
    }

    override fun getItemViewType(position: Int): Int {
        // An empty list yields -1, which onCreateViewHolder treats like a title row.
        val entity = (if (!entities.isEmpty()) entities[position] else null)
                ?: return -1

        val type = entity.type
        return when (type) {
            PrinterEntityType.TITLE -> 1
            PrinterEntityType.BT, PrinterEntityType.HTTP, PrinterEntityType.LOCAL -> 2
        }
    }


    /**
     * Returns the live backing list, so later setList calls change what a caller holding it sees.
     */
    fun getMList(): List<PrinterEntity> {
        return entities
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders are recycled, so the button and progress bar are reset on every bind; otherwise
        // a row reused after a click would still show the spinner.
        if (holder is PrintViewHolder) {
            //打印机
            holder.deviceActionBtn.visibility = View.VISIBLE
            holder.progressBar.visibility = View.GONE
            val entity = entities[position]
            val deviceInfo = entity.deviceInfo
            if (deviceInfo != null) {
                holder.deviceName.text = deviceInfo.getName().toString()
                val available = deviceInfo.isAvailable
                // The button is selected when the device is unavailable, and its label names the
                // opposite action: an available device shows the disable text and an unavailable
                // one shows the enable text.
                holder.deviceActionBtn.isSelected = !available
                holder.deviceActionBtn.text = if (available) holder.itemView.resources.getString(R.string.wsc_print_device_disable) else holder.itemView.resources.getString(R.string.wsc_print_device_enable)
                // HTTP printers get no enable or disable control; BT and LOCAL devices keep it.
                if (deviceInfo.device.getConnectType() == IDevice.DeviceConnectType.HTTP) {
                    holder.deviceActionContainer.visibility = View.GONE
                } else {
                    holder.deviceActionContainer.visibility = View.VISIBLE
                }
                holder.deviceActionBtn.setOnClickListener(object : View.OnClickListener {
                    @AutoTrackInstrumented override fun onClick(view: View) {
                        AutoTrackHelper.trackViewOnClick(view)
                        logInfo(this@PrinterListAdapter, "可用状态变更" + deviceInfo.isAvailable)
                        try {
                            // Requests the inverted state; for example, isAvailable true sends
                            // enablePrinter(false, device).
                            val result = PrinterManager.getInstance().enablePrinter(!deviceInfo.isAvailable, deviceInfo.device)
                            logInfo(this@PrinterListAdapter, "可用状态变更结果：$result")
                            // The spinner stays until the row is bound again, which is expected
                            // after the list is refreshed. If the call throws, the button stays
                            // visible.
                            holder.deviceActionBtn.visibility = View.GONE
                            holder.progressBar.visibility = View.VISIBLE
                        } catch (e: Exception) {
                            logError(this@PrinterListAdapter, "设备可用性变更" + !deviceInfo.isAvailable, e)
                        }
                    }
                })
                holder.deviceSetting.setOnClickListener(object : View.OnClickListener {
                    @AutoTrackInstrumented override fun onClick(view: View) {
                        AutoTrackHelper.trackViewOnClick(view)
                        // The callback is read when the click happens, so one set after binding
                        // still receives it; with no callback the click only logs.
                        val callback = getCallback()
                        callback?.onDeviceSetting(deviceInfo)
                        logInfo(this@PrinterListAdapter, "打印机设置点击")
                    }
                })

            }

        } else if (holder is StateViewHolder) {
            //分类标题
            val entity = entities[position]
            holder.deviceState.text = entity.title

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.wsc_print_printer_list_item, parent, false)

        // Any type other than 2, including -1 for an empty list, gets a title holder.
        return if (viewType == 2) {
            PrintViewHolder(inflate)
        } else StateViewHolder(inflate)
    }


    /**
     * Clears before adding, so a duplicate or repeated list replaces the old rows rather than
     * appending to them.
     */
    fun setList(dataList: List<PrinterEntity>) {
        entities.clear()
        entities.addAll(dataList)
    }

    interface OnPrinterActionCallback {

        /**
         * 设置打印机
         */
        fun onDeviceSetting(deviceInfo: DeviceInfo)

    }

    /**
     * The layout holds both a title container and a printer container; this holder shows only the
     * printer one.
     */
    inner class PrintViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val containerState: LinearLayout
        private val containerPrinter: LinearLayout
        val deviceName: TextView
        val deviceSetting: Button
        val deviceActionContainer: FrameLayout
        val deviceActionBtn: Button
        val progressBar: ProgressBar

        init {
            containerState = itemView.findViewById<View>(R.id.container_state) as LinearLayout
            containerPrinter = itemView.findViewById<View>(R.id.container_printer) as LinearLayout
            deviceName = itemView.findViewById<View>(R.id.device_name) as TextView
            deviceSetting = itemView.findViewById(R.id.device_setting)
            deviceActionContainer = itemView.findViewById(R.id.device_action_container)
            deviceActionBtn = itemView.findViewById(R.id.device_action)
            progressBar = itemView.findViewById(R.id.device_progressbar)
            containerState.setVisibility(View.GONE)
            containerPrinter.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Mirrors PrintViewHolder on the same layout but shows only the title container and its text.
     */
    inner class StateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val containerState: LinearLayout
        private val containerPrinter: LinearLayout
        val deviceState: TextView

        init {
            containerState = itemView.findViewById<View>(R.id.container_state) as LinearLayout
            containerPrinter = itemView.findViewById<View>(R.id.container_printer) as LinearLayout
            deviceState = itemView.findViewById<View>(R.id.device_state) as TextView
            containerState.setVisibility(View.VISIBLE)
            containerPrinter.setVisibility(View.GONE)
        }
    }
}
