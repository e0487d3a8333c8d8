/*
 * Phone screen for picking an SKU name. The create menu item opens OnlineGoodsAddSKUNameActivity,
 * and the name it returns goes to onSkuNameSelected. Value selection for a name opens
 * GoodsSelectSKUValueFragment through startValueSelect, and the value list it returns goes to
 * finishWithSkuValues. Only RESULT_OK results are acted on. A null payload shows a toast and does
 * nothing else. The options menu exists only because initViews calls setHasOptionsMenu(true).
 */
package com.youzan.mobile.biz.retail.ui.phone.multisku

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.ViewGroup

import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.WrapperActivity
import com.youzan.mobile.biz.retail.http.dto.OnlineSKUNameDTO
import com.youzan.mobile.biz.retail.http.dto.OnlineSKUValueDTO
import com.youzan.mobile.biz.retail.ui.multisku.BaseGoodsSelectSKUNameFragment
import com.youzan.mobile.biz.retail.ui.phone.online.OnlineGoodsAddSKUNameActivity
import com.youzan.mobile.biz.retail.utils.showToast
import com.youzan.wantui.widget.navigation.YZWidgetCompatToolBar

class GoodsSelectSKUNameFragment : BaseGoodsSelectSKUNameFragment() {
    protected companion object {
        /**
         * These codes are scoped to this fragment's own startActivityForResult calls, so sharing
         * numbers with GoodsSelectSKUFragment does not mix up their results.
         */
        private const val OPEN_ADD_PAGE_CODE = 17
        private const val SELECT_SKU_VALUE_CODE = 18
    }

    override fun getContentLayoutId(): Int {
        return R.layout.item_sdk_retail_goods_online_select_sku_name_activity
    }

    override fun startValueSelect(args: Bundle) {
        WrapperActivity.startForResult<GoodsSelectSKUValueFragment>(this, GoodsSelectSKUValueFragment::class.java,
                args, SELECT_SKU_VALUE_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result code other than RESULT_OK is dropped here, without calling super.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    OPEN_ADD_PAGE_CODE -> {
                        val result = if (data != null) {
                            data.getParcelableExtra<OnlineSKUNameDTO>("EXTRA_ONLINE_SKU_NAME")
                        } else {
                            null
                        }
                        if (result == null) {
                            showToast("craete sku name ,but get null result")
                            return
                        }
                        onSkuNameSelected(result)
                    }
                    SELECT_SKU_VALUE_CODE -> {
                        val result = if (data != null) {
                            // The list is read under the same key that
                            // GoodsSelectSKUValueFragment.onNextStep writes.
                            data.getParcelableArrayListExtra<OnlineSKUValueDTO>("EXTRA_ONLINE_SKU_VALUE")
                        } else {
                            null
                        }
                        if (result == null) {
                            showToast("get sku value list null")
                            return
                        }
                        finishWithSkuValues(result)
                    }
                    else -> super.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.create_new, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // This page is started directly with an Intent rather than through WrapperActivity,
            // and its result comes back under OPEN_ADD_PAGE_CODE.
            R.id.menu_create -> startActivityForResult(Intent(context, OnlineGoodsAddSKUNameActivity::class.java),
                    OPEN_ADD_PAGE_CODE)
        }
        // Returns true for every item, so menu selections are never passed on, even ones with no
        // branch here.
        return true
    }

    override fun initViews(root: ViewGroup) {
        super.initViews(root)
        setupToolbar(view!!.findViewById(R.id.action_bar))
        val toolbar = view!!.findViewById<YZWidgetCompatToolBar>(R.id.action_bar)
        toolbar?.setTitle(R.string.item_sdk_retail_goods_online_select_sku_name)
        // Without this call, onCreateOptionsMenu is never called and the create item does not
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
