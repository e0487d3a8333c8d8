package com.youzan.mobile.biz.common.module.edit

import android.os.Bundle
import com.youzan.mobile.biz.R

/**
 * Host of youzan://goods/editnew (sent by [GoodsEditUtils.openGoodsEditPage]): shows the new
 * goods editor for the goods in "update_goods_numiid" (0 or absent: new goods).
 */
class GoodsEditActivity : com.youzan.mobile.biz.common.base.GoodsBaseActivity() {

    override fun getLayoutResId(): Int = R.layout.item_sdk_activity_goods_edit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val numIid = intent.getLongExtra("update_goods_numiid", 0L)
        setTitleText(getString(if (numIid > 0L) R.string.item_sdk_goods_edit_title
                else R.string.item_sdk_goods_create_title))
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, GoodsEditFragment.newInstance(numIid, 0L, false))
                    .commit()
        }
    }
}
