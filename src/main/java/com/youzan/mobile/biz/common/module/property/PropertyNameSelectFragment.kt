package com.youzan.mobile.biz.common.module.property

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.youzan.mobile.biz.R

/**
 * Picks a goods property name; the pick returns RESULT_OK with the picked id and the properties
 * in use, as the base hands them over.
 */
class PropertyNameSelectFragment : BasePropertyNameSelectFragment() {

    override fun getLayoutId(): Int = R.layout.item_sdk_goods_fragment_property_name_select

    override fun onPropertySelected(args: Bundle) {
        activity?.setResult(Activity.RESULT_OK, Intent().putExtras(args))
        activity?.finish()
    }
}
