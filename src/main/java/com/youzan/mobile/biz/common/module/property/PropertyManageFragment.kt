package com.youzan.mobile.biz.common.module.property

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.WrapperActivity
import com.youzan.mobile.biz.retail.vo.GoodsPropertyVo

/**
 * The goods properties of one item (at most 5), opened through WrapperActivity with the current
 * properties under ARGS_GOODS_PROPERTY. A property name is picked in PropertyNameSelectFragment,
 * its values in PropertyValueSelectFragment; save returns RESULT_OK with the list under
 * ARGS_GOODS_PROPERTY.
 */
class PropertyManageFragment : BasePropertyManageFragment() {

    override fun getLayoutId(): Int = R.layout.item_sdk_goods_fragment_property_manage

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base set-up reads these views, so they are found before it runs.
        mSaveBtn = view.findViewById(R.id.property_manage_save)
        mEditBtn = view.findViewById(R.id.property_manage_edit_btn)
        mEditText = view.findViewById(R.id.property_manage_edit_text)
        mRecyclerView = view.findViewById(R.id.property_manage_list)
        super.onViewCreated(view, savedInstanceState)
    }

    // Called from the add row (and on opening with no property): the properties in use go to the
    // name pick, which marks them as used.
    override fun onPropertyListChanged(bundle: Bundle) {
        onPropertyNameSelected(bundle)
    }

    override fun onSaveRequested() {
        val data = Intent().putParcelableArrayListExtra(ARGS_GOODS_PROPERTY, ArrayList(copyPropertyList()))
        activity?.setResult(Activity.RESULT_OK, data)
        activity?.finish()
    }

    override fun onPropertyNameSelected(bundle: Bundle) {
        WrapperActivity.startForResult(this, PropertyNameSelectFragment::class.java, bundle, REQUEST_PROPERTY_NAME)
    }

    override fun onPropertyValueSelected(bundle: Bundle) {
        WrapperActivity.startForResult(this, PropertyValueSelectFragment::class.java, bundle, REQUEST_PROPERTY_VALUE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            // A picked name goes on to the pick of its values.
            REQUEST_PROPERTY_NAME -> data.extras?.let { onPropertyValueSelected(it) }
            REQUEST_PROPERTY_VALUE -> {
                val property = data.getParcelableExtra<GoodsPropertyVo>(PropertyValueSelectFragment.EXTRA_PROPERTY)
                        ?: return
                val index = data.getIntExtra(ARGS_CHECKED_PROPERTY_INDEX, -1)
                when {
                    index >= 0 -> replaceProperty(index, property)
                    copyPropertyList().contains(property) -> updateProperty(property)
                    else -> addProperty(property)
                }
            }
        }
    }

    companion object {
        private const val REQUEST_PROPERTY_NAME = 81
        private const val REQUEST_PROPERTY_VALUE = 82
    }
}
