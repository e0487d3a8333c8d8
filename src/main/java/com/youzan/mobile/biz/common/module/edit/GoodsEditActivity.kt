package com.youzan.mobile.biz.common.module.edit

import android.content.Intent
import android.os.Bundle
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.base.GoodsBaseActivity

/**
 * Host of youzan://goods/editnew (sent by [GoodsEditUtils.openGoodsEditPage]): shows the new
 * goods editor for the goods in "update_goods_numiid" (0 or absent: new goods).
 */
class GoodsEditActivity : GoodsBaseActivity() {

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

    /**
     * The editor's pickers are started by this activity (GoodsMediaPickView and
     * GoodsCategoryQualificationView pass it), so their results are handed on to the editor.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // results of the fragment's own requests (index in the high bits) were delivered already
        if (requestCode shr 16 != 0) return
        supportFragmentManager.findFragmentById(R.id.fragment_container)
                ?.onActivityResult(requestCode, resultCode, data)
    }
}
