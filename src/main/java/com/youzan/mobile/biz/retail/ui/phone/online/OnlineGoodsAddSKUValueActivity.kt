/*
 * Saves a typed value under one SKU name and returns it to the caller. dictId is read from the
 * intent on first use and names the SKU name both on the request and on the returned DTO. saving
 * holds the pending request, which guards against double taps and lets onDestroy cancel it.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.AbsBaseActivity
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil
import com.youzan.mobile.biz.retail.http.dto.OnlineSKUValueDTO
import com.youzan.mobile.biz.retail.http.task.OnlineGoodsTask
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Creates a new value of an SKU name for GoodsSelectSKUValueFragment: the typed value is added on
 * the server under "EXTRA_ONLINE_SKU_DICT_ID" and goes back, with its new id, as
 * "EXTRA_ONLINE_SKU_VALUE".
 */
class OnlineGoodsAddSKUValueActivity : AbsBaseActivity() {

    private var saving: Subscription? = null
    /**
     * Read lazily, on first use after onCreate, because the activity has no intent while its
     * fields are being set up; a missing extra gives 0.
     */
    private val dictId: Long by lazy { intent.getLongExtra("EXTRA_ONLINE_SKU_DICT_ID", 0L) }

    override fun onBeforeSetContent(): Int = R.layout.item_sdk_retail_goods_online_add_sku_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.item_sdk_retail_goods_online_add_sku_value)
        val input = findViewById<EditText>(R.id.goods_online_add_sku_input)
        input.setHint(R.string.item_sdk_retail_goods_online_add_sku_value_hint)
        findViewById<android.view.View>(R.id.goods_online_add_sku_save).setOnClickListener {
            val name = input.text.toString().trim()
            // If the trimmed text is empty, the hint shows as a toast and nothing is sent.
            if (name.isEmpty()) {
                ToastUtil.showToast(this, R.string.item_sdk_retail_goods_online_add_sku_value_hint)
                return@setOnClickListener
            }
            // Ignores taps while a save is pending.
            if (saving != null) {
                return@setOnClickListener
            }
            // getGoodsIdByAlias adds the value under the SKU name and answers its new id.
            saving = OnlineGoodsTask().getGoodsIdByAlias(dictId, name)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ id ->
                        val skuValue = OnlineSKUValueDTO()
                        skuValue.propValue = name
                        skuValue.dictId = dictId
                        // A null id from the server becomes 0.
                        skuValue.id = id ?: 0L
                        val data = Intent()
                        data.putExtra("EXTRA_ONLINE_SKU_VALUE", skuValue)
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }, { e ->
                        saving = null
                        ToastUtil.showToast(this, e.message ?: "")
                    })
        }
    }

    override fun onDestroy() {
        // Cancels a pending save so its callback can't finish a destroyed activity.
        saving?.unsubscribe()
        super.onDestroy()
    }
}
