package com.youzan.mobile.biz.common.module.property

import android.app.Activity
import android.content.Intent
import android.view.View
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo

/**
 * Picks the values of one goods property; save returns RESULT_OK with the property holding the
 * picked values under EXTRA_PROPERTY, and the row index it was opened for, if any.
 */
class PropertyValueSelectFragment : BasePropertyValueSelectFragment() {

    override fun getLayoutId(): Int = R.layout.item_sdk_goods_fragment_property_value_select

    override fun initViews(view: View) {
        saveBtn = view.findViewById(R.id.property_value_save)
        checkAllBtn = view.findViewById(R.id.property_value_check_all)
        super.initViews(view)
    }

    override fun onValuesSelected(property: GoodsPropertyVo?) {
        property ?: return
        val data = Intent().putExtra(EXTRA_PROPERTY, property)
        arguments?.let {
            data.putExtra(BasePropertyManageFragment.ARGS_CHECKED_PROPERTY_INDEX,
                    it.getInt(BasePropertyManageFragment.ARGS_CHECKED_PROPERTY_INDEX, -1))
        }
        activity?.setResult(Activity.RESULT_OK, data)
        activity?.finish()
    }

    companion object {
        const val EXTRA_PROPERTY = "EXTRA_GOODS_PROPERTY_RESULT"
    }
}
