/*
 * Phone screen for picking values of one SKU name. The create menu item opens
 * OnlineGoodsAddSKUValueActivity with the current dictId, and each value it returns goes to
 * addValue. The next step finishes the hosting activity with RESULT_OK. It returns the selected
 * models as a list under EXTRA_ONLINE_SKU_VALUE, the key read by both GoodsSelectSKUFragment and
 * GoodsSelectSKUNameFragment.
 */
package com.youzan.mobile.biz.retail.ui.phone.multisku

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.http.dto.OnlineSKUValueDTO
import com.youzan.mobile.biz.retail.ui.multisku.BaseGoodsSelectSKUValueFragment
import com.youzan.mobile.biz.retail.ui.phone.online.OnlineGoodsAddSKUValueActivity
import com.youzan.wantui.widget.navigation.YZWidgetCompatToolBar

class GoodsSelectSKUValueFragment : BaseGoodsSelectSKUValueFragment() {
    companion object {
        /**
         * Equals 17 and is the only request code this fragment handles itself.
         */
        private const val GOODS_ONLINE_ADD_SKU_VALUES_REQUEST = 0x11
    }

    override fun getContentLayoutId(): Int {
        return R.layout.item_sdk_retail_goods_online_select_sku_value_activity
    }

    override fun initViews(root: ViewGroup) {
        super.initViews(root)
        setupToolbar(view!!.findViewById(R.id.action_bar))
        val toolbar = view!!.findViewById<YZWidgetCompatToolBar>(R.id.action_bar)
        toolbar?.setTitle(R.string.item_sdk_retail_goods_online_select_sku_value)
        setHasOptionsMenu(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super gets every result first. Only an OK result with data for the add-value request is
        // handled here.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GOODS_ONLINE_ADD_SKU_VALUES_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            // The add page returns a single value, unlike the list that onNextStep sends back.
            val result = data.getParcelableExtra<OnlineSKUValueDTO>("EXTRA_ONLINE_SKU_VALUE")
            addValue(result)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.create_new, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.menu_create -> openAddSkuValue()
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before the super call, so the base onViewCreated already sees the next-step view.
        nextStep = view.findViewById(R.id.next_step)
        super.onViewCreated(view, savedInstanceState)
    }

    private fun openAddSkuValue() {
        val intent = Intent(context, OnlineGoodsAddSKUValueActivity::class.java)
        // dictId tells the add page which SKU name the new value belongs to.
        intent.putExtra("EXTRA_ONLINE_SKU_DICT_ID", dictId)
        startActivityForResult(intent, GOODS_ONLINE_ADD_SKU_VALUES_REQUEST)
    }

    override fun onNextStep() {
        val intent = Intent()
        intent.putParcelableArrayListExtra("EXTRA_ONLINE_SKU_VALUE", getSelectedModels())
        activity!!.setResult(Activity.RESULT_OK, intent)
        activity!!.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
