/*
 * Shows a drop-down list of SKU values with a leading "all" row. onViewCreated reads the current
 * selection, the SKU name and the value map from the arguments and loads them into MyAdapter. The
 * adapter's row clicks report through callback and dismiss this fragment. callback gets onShow
 * when the view is created and onHide after it is destroyed, so it must be set before the fragment
 * is shown.
 */
package com.youzan.mobile.biz.wsc.ui.edit.sku

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.KBaseView
import com.youzan.mobile.biz.retail.common.widget.DropDownFragment
import com.youzan.mobile.biz.wsc.api.entity.NewSkuEntity

import kotlinx.android.synthetic.main.item_sdk_retail_goods_fragment_sku_tab_select.*

class GoodsSkuTabSelectFragment : DropDownFragment(), KBaseView {

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.item_sdk_retail_goods_fragment_sku_tab_select
    }

    // Read by MyAdapter on row clicks; while it is null, selections go unreported.
    var callback: TabSelectorCallback? = null

    private val adapter = MyAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        callback?.onShow()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        callback?.onHide()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Bundle.getLong returns 0 for a missing key, and 0 does not select the "all" row, which
        // needs a negative id.
        adapter.setSelectedId(arguments?.getLong("ARGS_SELECT_KEY"))
        val values = arguments?.getParcelable<NewSkuEntity.OnlineGoodsSkuVO>("EXTRA_ONLINE_SKUS")
        adapter.setSkuId(arguments?.getLong("ARGS_SKU_KEY", -1)!!)
        adapter.setSkuName(arguments?.getString("ARGS_SKU_NAME", ""))
        adapter.addValues(values?.values ?: mapOf())
    }
}
