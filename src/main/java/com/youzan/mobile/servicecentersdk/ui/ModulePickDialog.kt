/*
 * Bottom-anchored dialog fragment that shows modules in a three-column grid and reports the tapped
 * one to a listener. newInstance stores the data list and the initial selection in fields, and
 * onCreateView builds the adapter from them. The dialog must therefore be created through
 * newInstance. setOnModulePickListener must be called before any tap, because the lateinit
 * listener is read in onItemClick. On a tap the adapter's selection moves, the dialog closes and
 * the listener gets the position and the item.
 */
package com.youzan.mobile.servicecentersdk.ui

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.youzan.mobile.servicecentersdk.R
import com.youzan.mobile.servicecentersdk.remote.ModuleInfo
import com.youzan.mobile.servicecentersdk.util.ServiceCenterUtils
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.internal.ItemClickSupport

class ModulePickDialog : DialogFragment(), ItemClickSupport.OnItemClickListener {

    interface OnModulePickListener{
        fun onModulePicked(position: Int, module: ModuleInfo)
    }

    private lateinit var mModuleDataList: List<ModuleInfo>
    private lateinit var mModuleListAdapter: ModuleListAdapter
    private lateinit var mOnModulePickListener: OnModulePickListener
    /**
     * Copied into the adapter when the view is built; -1 highlights nothing.
     */
    private var selectedPosition: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.service_center_sdk_style_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // DialogFragment creates its dialog before onCreateView runs, so the window exists here
        // and can be resized before the content is shown.
        configureWindow()
        mModuleListAdapter = ModuleListAdapter()
        mModuleListAdapter.setSelectedPosition(selectedPosition)
        mModuleListAdapter.setData(mModuleDataList)

        val view = LayoutInflater.from(context).inflate(R.layout.service_center_sdk_view_dialog_modules_choose, null)
        view.findViewById<ImageView>(R.id.iv_close_modules_dialog).setOnClickListener {
            dismiss()
        }
        val recyclerView = view.findViewById<TitanRecyclerView>(R.id.trv_modules_list)
        recyclerView.setAdapter(mModuleListAdapter)
        val layoutManager = GridLayoutManager(context, 3)
        recyclerView.setLayoutManager(layoutManager)
        // This fragment is the click handler, so every tap on a grid cell goes to onItemClick.
        view.findViewById<TitanRecyclerView>(R.id.trv_modules_list).setOnItemClickListener(this)
        return view
    }

    override fun onItemClick(recyclerView: RecyclerView?, view: View?, position: Int, id: Long) {
        // Setting the index and then notifying rebinds every visible cell, which moves the
        // highlight from the old cell to the new one.
        mModuleListAdapter.setSelectedPosition(position)
        mModuleListAdapter.notifyDataSetChanged()
        dismiss()
        // The adapter still holds the data after dismiss, so the item can be read from it here.
        val info = mModuleListAdapter.getItem(position)
        mOnModulePickListener.onModulePicked(position, info)
    }

    public fun setOnModulePickListener(onModulePickListener: OnModulePickListener) {
        this.mOnModulePickListener = onModulePickListener
    }

    private fun configureWindow() {
        val window = dialog.window
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Integer math gives two thirds of the screen height, e.g. 1920 px becomes 1920 * 2 / 3 =
        // 1280. If the height lookup returns 0, the window height is 0.
        layoutParams.height = ServiceCenterUtils.getScreenHeight(context) * 2 / 3
        window.attributes = layoutParams
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        /**
         * The arguments are written straight into the instance fields that onCreateView reads.
         */
        fun newInstance(dataList: List<ModuleInfo>, position: Int): ModulePickDialog{
            val dialog = ModulePickDialog()
            dialog.mModuleDataList = dataList
            dialog.selectedPosition = position
            return dialog
        }
    }
}
