/*
 * Saves a typed SKU name on the server and returns it to the caller. A click checks the text, then
 * subscribes to OnlineGoodsTask.getGoodsIdByKey. saving holds that subscription, so it blocks a
 * second request while one is pending and lets onDestroy cancel it.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.AbsBaseActivity
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.http.dto.OnlineSKUNameDTO
import com.youzan.mobile.biz.retail.http.task.OnlineGoodsTask
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Creates a new SKU name for GoodsSelectSKUNameFragment: the typed name is added on the server
 * and goes back, with its new id, as "EXTRA_ONLINE_SKU_NAME".
 */
class OnlineGoodsAddSKUNameActivity : AbsBaseActivity() {

    private var saving: Subscription? = null

    override fun onBeforeSetContent(): Int = R.layout.item_sdk_retail_goods_online_add_sku_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.item_sdk_retail_goods_online_add_sku_name)
        val input = findViewById<EditText>(R.id.goods_online_add_sku_input)
        input.setHint(R.string.item_sdk_retail_goods_online_add_sku_name_hint)
        findViewById<android.view.View>(R.id.goods_online_add_sku_save).setOnClickListener {
            val name = input.text.toString().trim()
            // After trim, a blank or spaces-only name only shows the hint as a toast.
            if (name.isEmpty()) {
                ToastUtil.showToast(this, R.string.item_sdk_retail_goods_online_add_sku_name_hint)
                return@setOnClickListener
            }
            // A tap while a request is pending is ignored, so the name is not added twice.
            if (saving != null) {
                return@setOnClickListener
            }
            // getGoodsIdByKey adds the SKU name and answers its new id.
            saving = OnlineGoodsTask().getGoodsIdByKey(name)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ id ->
                        val skuName = OnlineSKUNameDTO()
                        skuName.propName = name
                        // A null id falls back to 0, and the same id fills both dictId and id.
                        skuName.dictId = id ?: 0L
                        skuName.id = id ?: 0L
                        val data = Intent()
                        data.putExtra("EXTRA_ONLINE_SKU_NAME", skuName)
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }, { e ->
                        saving = null
                        // An error without a message shows an empty toast.
                        ToastUtil.showToast(this, e.message ?: "")
                    })
        }
    }

    override fun onDestroy() {
        // Stops a late answer from calling setResult or finish on a destroyed activity.
        saving?.unsubscribe()
        super.onDestroy()
    }
}
