/*
 * Phone screen for choosing a goods item's SKUs. It opens the add-name, name, value and final edit
 * pages, each in a WrapperActivity under its own request code. onActivityResult sends each page's
 * result back into the base class: a new name goes to addSkuName, name and value picks go to
 * updateSkuName and updateSkuValues, and the edit page's OK result ends the screen. The base
 * class's view fields are assigned before super.onViewCreated runs.
 */
package com.youzan.mobile.biz.retail.ui.phone.multisku

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.WrapperActivity
import com.youzan.mobile.biz.retail.http.dto.OnlineSKUNameDTO
import com.youzan.mobile.biz.retail.http.dto.OnlineSKUValueDTO
import com.youzan.mobile.biz.retail.ui.multisku.BaseGoodsSelectSKUFragment
import com.youzan.wantui.widget.navigation.YZWidgetCompatToolBar

class GoodsSelectSKUFragment : BaseGoodsSelectSKUFragment() {
    /**
     * Each page has its own request code, so onActivityResult can tell which page returned. The
     * add page and the name-update page open the same fragment and differ only by this code.
     */
    private companion object {
        /**
         * 在线商品配置属性
         */
        private const val GOODS_EDIT_ADD_SKU_CODE = 17
        private const val GOODS_SELECT_SKU_NAME_UPDATE_CODE = 18
        private const val GOODS_SELECT_SKU_VALUE_CODE = 19
        private const val GOODS_EDIT_SKU_CODE = 20
    }

    override fun getLayoutId(): Int {
        return R.layout.item_sdk_retail_goods_online_select_sku_fragment
    }

    override fun openAddSkuPage(args: Bundle) {
        WrapperActivity.startForResult<GoodsSelectSKUNameFragment>(this, GoodsSelectSKUNameFragment::class.java,
                args, GOODS_EDIT_ADD_SKU_CODE)
    }

    override fun openSkuNamePage(args: Bundle) {
        WrapperActivity.startForResult<GoodsSelectSKUNameFragment>(this, GoodsSelectSKUNameFragment::class.java,
                args, GOODS_SELECT_SKU_NAME_UPDATE_CODE)
    }

    override fun openSkuValuePage(args: Bundle) {
        WrapperActivity.startForResult<GoodsSelectSKUValueFragment>(this, GoodsSelectSKUValueFragment::class.java,
                args, GOODS_SELECT_SKU_VALUE_CODE)
    }

    override fun onSkusConfirmed(bundle: Bundle) {
        WrapperActivity.startForResult<GoodsEditSKUFragment>(this, GoodsEditSKUFragment::class.java, bundle, GOODS_EDIT_SKU_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            GOODS_EDIT_ADD_SKU_CODE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The extra may still be absent, and addSkuName then receives null.
                    val result = data.getParcelableExtra<OnlineSKUNameDTO>("EXTRA_ONLINE_SKU_NAME")
                    addSkuName(result)
                }
            }
            GOODS_SELECT_SKU_NAME_UPDATE_CODE -> {
                // A cancel or a missing intent becomes null rather than skipping the call, so
                // updateSkuName runs after every return from the name page.
                val result = if (resultCode == Activity.RESULT_OK && data != null) {
                    data.getParcelableExtra<OnlineSKUNameDTO>("EXTRA_ONLINE_SKU_NAME")
                } else {
                    null
                }

                updateSkuName(result)
            }
            GOODS_SELECT_SKU_VALUE_CODE -> {
                // Likewise, updateSkuValues runs after every return from the value page, with null
                // when nothing was confirmed.
                val result = if (resultCode == Activity.RESULT_OK && data != null) {
                    data.getParcelableArrayListExtra<OnlineSKUValueDTO>("EXTRA_ONLINE_SKU_VALUE")
                } else {
                    null
                }

                updateSkuValues(result)
            }
            GOODS_EDIT_SKU_CODE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    //将设置好的结果返回给调用方
                    val result = onlineSkus
                    // The edit page's own intent is reused and EXTRA_ONLINE_SKUS is added to it.
                    // Whatever extras that page set are passed on to this screen's caller together
                    // with onlineSkus.
                    data.putParcelableArrayListExtra("EXTRA_ONLINE_SKUS", result)
                    activity!!.setResult(Activity.RESULT_OK, data)
                    activity!!.finish()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // These fields are set before the super call, so they already hold their views when the
        // base onViewCreated runs.
        goodsOnlineSkuList = view!!.findViewById(R.id.goods_online_sku_list)
        goodsOnlineAddSku = view!!.findViewById(R.id.goods_online_add_sku)
        goodsOnlineSelectNext = view!!.findViewById(R.id.goods_online_select_next)
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view!!.findViewById(R.id.action_bar))
        // The toolbar is looked up again for the title. If the layout has no action_bar view, the
        // title step is skipped.
        val toolbar = view!!.findViewById<YZWidgetCompatToolBar>(R.id.action_bar)
        (toolbar ?: return).setTitle(R.string.item_sdk_retail_goods_online_select_sku)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
