/*
 * Shows a dialog anchored to the bottom of the screen that lists modules in a three-column grid
 * and reports the one tapped. Callers build it through newInstance with the list and the index to
 * highlight. They must call setPickListener before any item is tapped, because the listener is a
 * lateinit field. onCreateView sizes the window, fills the adapter with the held list and routes
 * item clicks to onItemClick. That method marks the new position, closes the dialog and hands the
 * index and item to the listener.
 */
package com.dornevik.kdt.more.issue.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dornevik.kdt.core.utils.ScreenUtils
import com.dornevik.kdt.more.R
import com.dornevik.kdt.more.issue.ModuleListAdapter
import com.youzan.mobile.servicecentersdk.remote.ModuleInfo
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.internal.ItemClickSupport

class ModulePickDialog: DialogFragment(), ItemClickSupport.OnItemClickListener {
    /**
     * Stays -1 unless newInstance sets it; its only use is to seed the adapter's selectedPosition.
     */
    private var selectedIndex = -1
    lateinit private var moduleListAdapter: ModuleListAdapter
    lateinit private var moduleDataList: List<ModuleInfo>
    lateinit private var pickListener: OnModulePickListener


    companion object {
        /**
         * The list reference and index are assigned straight onto the new instance. Both must be
         * set before onCreateView reads them.
         */
        fun newInstance(dataList: List<ModuleInfo>, selectedIndex: Int): ModulePickDialog {
            ModulePickDialog().apply {
                this.moduleDataList = dataList
                this.selectedIndex = selectedIndex
                return this
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.style_dialog)
    }

    private fun configureWindow() {
        dialog.window!!.apply {
            val params = this.attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // The product is taken before dividing, so a 1920 px screen gives 1920 * 2 / 3 = 1280.
            // Integer division drops any remainder.
            params.height = ScreenUtils.getScreenHeight(this@ModulePickDialog.context, false) * 2 / 3
            attributes = params
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.configureWindow()
        this.moduleListAdapter = ModuleListAdapter().apply {
            selectedPosition = selectedIndex
            setData(moduleDataList)
        }
        val rootView = LayoutInflater.from(this.context).inflate(R.layout.view_dialog_modules_choose, null)

        rootView.findViewById<ImageView>(R.id.iv_close_modules_dialog).setOnClickListener {
            dismiss()
        }

        rootView.findViewById<TitanRecyclerView>(R.id.trv_modules_list).apply {
            adapter = moduleListAdapter
        }.apply {
            layoutManager = GridLayoutManager(this@ModulePickDialog.context, 3)
        }.apply {
            setOnItemClickListener(this@ModulePickDialog)
        }

        return rootView
    }

    /**
     * The position indexes the adapter's data. After dismiss is requested, the item there is cast
     * to ModuleInfo and passed to the listener together with the position.
     */
    override fun onItemClick(parent: RecyclerView?, view: View?, position: Int, id: Long) {
        moduleListAdapter.selectedPosition = position
        moduleListAdapter.notifyDataSetChanged()
        dismiss()

        val pickME = (moduleListAdapter.getItem(position) as ModuleInfo)
        pickListener.onModulePicked(position, pickME)
    }

    fun setPickListener(listener: OnModulePickListener) {
        pickListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnModulePickListener {
        fun onModulePicked(index: Int, moduleInfo: ModuleInfo)
    }
}
