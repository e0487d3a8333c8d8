/*
 * Shows a drop-down list of tab values read from fragment arguments and lets the user pick one.
 * After the view is created, the selected key and SKU id go to MyAdapter before addData fills and
 * refreshes the rows. The adapter then reports picks through callback, which also hears view
 * creation and destruction.
 */
package com.youzan.mobile.biz.retail.ui.phone.multisku

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.KBaseView
import com.youzan.mobile.biz.retail.common.widget.DropDownFragment
import com.youzan.mobile.biz.retail.vo.OnlineGoodsDetailVO

class GoodsSkuTabSelectFragment : DropDownFragment(), KBaseView {
    private val adapter = MyAdapter(this)

    var callback: TabSelectorCallback? = null

    companion object {}

    override fun getLayoutId() = R.layout.item_sdk_retail_goods_fragment_sku_tab_select

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This fires before super inflates the layout, so callback must be assigned before the
        // fragment is shown for it to be heard.
        callback?.onViewCreating()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        callback?.onViewDestroyed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = this.adapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =LinearLayoutManager(context)
        // A missing key reads as 0L; null arrives only when arguments is null.
        adapter.setSelectedKey(arguments?.getLong("ARGS_SELECT_KEY"))
        val onlineGoodsSkuVO = arguments?.getParcelable<OnlineGoodsDetailVO.OnlineGoodsSkuVO>("EXTRA_ONLINE_SKUS")
        val skuId = arguments?.getLong("ARGS_SKU_KEY", -1L)!!
        adapter.setSelectedSkuId(skuId)
        // Without the parcel the map is empty, leaving only the all row.
        val skusMap = onlineGoodsSkuVO?.values ?: emptyMap()
        adapter.addData(skusMap)
    }

}
