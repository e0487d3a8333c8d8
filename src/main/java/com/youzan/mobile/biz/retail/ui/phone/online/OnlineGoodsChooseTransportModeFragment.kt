/*
 * Lets the user pick transport modes from a list passed in the fragment arguments and hands the
 * chosen ones back to the calling activity. onCreate reads the list, fetchPage gives it to the
 * base list fragment as one page, and the lazy adapter draws each mode with its selection flag.
 * Tapping a row toggles its isSelected flag, redraws that row and refreshes a tip naming selected
 * modes without store support. The confirm button validates the selection, then finishes the
 * activity with RESULT_OK and the selected modes under the same extra key used for the arguments.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.mobile.biz.BR
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsItemOnlineTransportModeBinding
import com.youzan.mobile.biz.retail.ZanSingleToast
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingAdapter
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingViewHolder
import com.youzan.mobile.biz.retail.common.base.AbsListFragment
import com.youzan.mobile.biz.retail.utils.isNullOrEmpty
import com.youzan.mobile.biz.retail.vo.TransportModeVO
import com.dornevik.kdt.core.utils.ViewUtils
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.internal.ItemClickSupport
import rx.Observable

class OnlineGoodsChooseTransportModeFragment : AbsListFragment<TransportModeVO>(),
    ItemClickSupport.OnItemClickListener {

    private val tag: String = OnlineGoodsChooseTransportModeFragment.javaClass.simpleName

    /**
     * Holds the modes from the arguments; validation, the tip and the result all read the
     * isSelected flags on these objects.
     */
    private var mTransportModeVOs = arrayListOf<TransportModeVO>()

    override fun getContentLayoutId(): Int {
        return R.layout.item_sdk_retail_goods_online_choose_transport_mode_fragment
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        return mAdapter
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    fun finishActivity() {
        activity?.finish()
    }

    /**
     * The page number is ignored: the whole list is emitted as a single item, so loading yields
     * exactly one page.
     */
    override fun fetchPage(page: Int): Observable<List<TransportModeVO>> {
        return Observable.from(mutableListOf(mTransportModeVOs))
    }

    /**
     * The tip is refreshed after loading so that modes that arrive already selected are reflected
     * before any tap.
     */
    override fun onDataLoaded(list: List<TransportModeVO>?) {
        super.onDataLoaded(list)
        refreshTip()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no list under the key, an empty list is used, which leads to an
        // empty page and a confirm that always fails the first check.
        mTransportModeVOs = arguments?.getParcelableArrayList(extraSelectedModes) ?: arrayListOf()
    }

    override fun onItemClick(recyclerView: RecyclerView?, view: View?, position: Int, l: Long) {
        // Toggles the item in place, so repeated taps flip the same flag; only that row is
        // rebound.
        val transportMode = dataList[position]
        transportMode.isSelected = !transportMode.isSelected
        createAdapter().notifyItemChanged(position)
        refreshTip()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.goods_online_transport_mode_confirm)
            .setOnClickListener {
                // The activity finishes only when validation passes; otherwise a toast is shown
                // and the screen stays open.
                if (validateSelection()) {
                    val data = Intent()
                    data.putParcelableArrayListExtra(extraSelectedModes, collectSelected())
                    activity?.setResult(Activity.RESULT_OK, data)
                    activity?.finish()
                }
            }
    }

    override fun initViews(group: ViewGroup?) {
        super.initViews(group)
        (recyclerView as TitanRecyclerView).setOnItemClickListener(this)
    }

    /**
     * Created on first access through createAdapter and shared after that, so notifyItemChanged in
     * onItemClick reaches the adapter that is attached to the list.
     */
    private val mAdapter by lazy {
        object :
            QuickBindingAdapter<TransportModeVO>(R.layout.item_sdk_retail_goods_item_online_transport_mode,
                BR.item, dataList) {
            override fun bindItem(holder: QuickBindingViewHolder<TransportModeVO>, i: Int) {
                super.bindItem(holder, i)
                val layoutParams = holder.itemView?.layoutParams as RecyclerView.LayoutParams
                val binding = holder.binding as ItemSdkRetailGoodsItemOnlineTransportModeBinding
                val vo = dataList[i]
                // The select flag shows selection through its enabled state rather than through
                // visibility.
                binding.goodsOnlineTransportModeSelectFlag.isEnabled = vo.isSelected
                // hidden items collapse to zero size
                if (vo.isShow){
                    holder.itemView.visibility = View.VISIBLE
                    layoutParams.height = ViewUtils.dp2px(context, 44f)
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                }else {
                    holder.itemView.visibility = View.GONE
                    layoutParams.height = 0
                    layoutParams.width = 0
                }
                // The modified params are assigned back so that the new size is applied to the
                // row.
                holder.itemView.layoutParams = layoutParams
            }
        }
    }

    /**
     * The checks run in order: first at least one mode must be selected, then if the first mode is
     * marked isMustSelect it must itself be selected. Only the first failing check shows its
     * toast.
     */
    private fun validateSelection(): Boolean {
        if (collectSelected().isNullOrEmpty()) {
            ZanSingleToast.showMessage(context,
                    getString(R.string.item_sdk_retail_goods_online_please_choose_tansport_mode))
            return false
        }
        // Only index 0 is checked for isMustSelect; later entries with that flag are not enforced
        // here.
        if (mTransportModeVOs.isNotEmpty() && mTransportModeVOs[0].isMustSelect && !mTransportModeVOs[0].isSelected) {
            ZanSingleToast.showMessage(context,
                    getString(R.string.item_sdk_retail_goods_online_goods_must_select_express_tansport_mode))
            return false
        }
        return true
    }

    private fun refreshTip() {
        if (allStoreSupported()) {
            hideTip()
        } else {
            showTip()
        }
    }

    /**
     * Quotes each selected mode that lacks store support and follows it with 、. For modes A and B
     * this gives "A"、"B"、; the last separator is then dropped and the store setting message is
     * appended. An empty result is returned unchanged.
     */
    private fun buildTipText(): String {
        val tipText = StringBuilder()
        if (mTransportModeVOs.isNotEmpty()) {
            for (vo in mTransportModeVOs) {
                if (vo.isSelected && !vo.isStoreSupport) {
                    tipText.append("\"" + vo.modeDesc + "\"、")
                }
            }
        }
        return if (tipText.length > 1) StringBuilder(
                tipText.substring(0, tipText.length - 1) +
                        getString(R.string.item_sdk_retail_goods_online_goods_need_store_open_setting)).toString()
        else tipText.toString()
    }

    /**
     * Uses view!!, so this must run only while the fragment's view exists.
     */
    private fun hideTip() {
        view!!.findViewById<TextView>(R.id.goods_online_transport_mode_tip).visibility =
            View.GONE
    }

    /**
     * Returns true for an empty list or when no selected mode lacks store support; unselected
     * modes never affect the result.
     */
    private fun allStoreSupported(): Boolean {
        var isSupported = true
        if (mTransportModeVOs.isNotEmpty()) {
            for (vo in mTransportModeVOs) {
                if (vo.isSelected && !vo.isStoreSupport) {
                    isSupported = false
                }
            }
        }
        return isSupported
    }

    /**
     * Returns a new list in source order, holding the same objects, which are then put into the
     * result intent.
     */
    private fun collectSelected(): ArrayList<TransportModeVO> {
        val results = arrayListOf<TransportModeVO>()
        if (mTransportModeVOs.isNotEmpty()) {
            for (vo in mTransportModeVOs) {
                if (vo.isSelected) {
                    results.add(vo)
                }
            }
        }
        return results
    }

    private fun showTip() {
        view!!.findViewById<TextView>(R.id.goods_online_transport_mode_tip).text =
            buildTipText()
        view!!.findViewById<TextView>(R.id.goods_online_transport_mode_tip).visibility =
            View.VISIBLE
    }

    companion object {

        /**
         * One key serves both for reading the incoming arguments and for writing the result extra,
         * so callers send and read the list under the same name.
         */
        private val extraSelectedModes = "EXTRA_SHOOSED_TAANSPORT_MODES"

        val modeKeyOne = "1"
        val modeKeyTwo = "2"
        val modeKeyThree = "3"

        /**
         * The caller's bundle is used as the arguments as it is; it should carry a parcelable list
         * under the key from getExtraSelectedModes.
         */
        fun newInstance(
            bundle: Bundle?): OnlineGoodsChooseTransportModeFragment {
            val fragment =
                OnlineGoodsChooseTransportModeFragment()
            fragment.arguments = bundle
            return fragment
        }

        fun getExtraSelectedModes(): String {
            return extraSelectedModes
        }

    }
}
