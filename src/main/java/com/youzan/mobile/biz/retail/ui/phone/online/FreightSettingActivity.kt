/*
 * Lets the user either type a unified freight or pick one delivery template, and returns that
 * choice to the caller. selectedTemplateId is the state these methods share: 0 means unified
 * freight, and any other value is a template id. The list click listener toggles it, loadTemplates
 * uses it to check the matching row once the templates arrive, and confirm reads it to decide
 * which extras to send.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil
import com.youzan.mobile.biz.retail.http.dto.DeliveryTemplateItemDTO
import com.youzan.mobile.biz.retail.vm.OnlineGoodsFreightSettingVM
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Freight of one product: a unified freight (in cents) or a delivery template picked from the
 * shop's list. Takes EXTRA_ONLINE_FREIGHT_PRICE and EXTRA_ONLINE_DELIVERY_TEMPLATE_ID as the
 * starting values; answers RESULT_OK with EXTRA_ONLINE_FREIGHT_PRICE and, when a template is
 * chosen, EXTRA_ONLINE_DELIVERY_TEMPLATE.
 */
class FreightSettingActivity : AppCompatActivity() {

    private var priceInput: EditText? = null
    private var templateList: ListView? = null
    private val templates = ArrayList<DeliveryTemplateItemDTO>()
    private var selectedTemplateId: Long = 0
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.item_sdk_retail_activity_freight_setting)
        setTitle(R.string.item_sdk_goods_post_fee_list_title)

        val price = intent.getLongExtra(EXTRA_ONLINE_FREIGHT_PRICE, 0L)
        selectedTemplateId = intent.getLongExtra(EXTRA_ONLINE_DELIVERY_TEMPLATE_ID, 0L)

        priceInput = findViewById(R.id.freight_price_input)
        templateList = findViewById(R.id.freight_template_list)
        // The price field is filled only when no template is chosen at the start, since a template
        // replaces the unified price.
        if (selectedTemplateId == 0L) {
            priceInput?.setText(AmountUtil.formatCents(price))
        }
        templateList?.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val template = templates[position]
            // Tapping the chosen template again goes back to the unified freight.
            if (selectedTemplateId == template.id) {
                selectedTemplateId = 0
                templateList?.setItemChecked(position, false)
            } else {
                selectedTemplateId = template.id
            }
        }
        findViewById<Button>(R.id.freight_confirm).setOnClickListener { confirm() }
        loadTemplates()
    }

    private fun loadTemplates() {
        val vm = ViewModelProviders.of(this)[OnlineGoodsFreightSettingVM::class.java]
        // Loads only the first page of up to PAGE_SIZE templates; a template outside that page
        // can't be shown or matched.
        subscription = vm.getDeliveryTemplates(1, PAGE_SIZE, false, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    templates.clear()
                    // A null list leaves the adapter empty instead of failing.
                    list?.let { templates.addAll(it) }
                    templateList?.adapter = ArrayAdapter<String>(this,
                            android.R.layout.simple_list_item_single_choice,
                            templates.map { it.name ?: "" })
                    // Rows follow the order of templates, so the index found here is also the row
                    // to check; -1 means the starting template is not on this page.
                    val index = templates.indexOfFirst { it.id == selectedTemplateId }
                    if (index >= 0) {
                        templateList?.setItemChecked(index, true)
                    }
                }, { })
    }

    private fun confirm() {
        val data = Intent()
        // Example: selectedTemplateId 12 with template 12 loaded sends that template and a freight
        // of 0. Id 12 with no such template cancels, and 0 sends the typed price.
        val template = templates.firstOrNull { it.id == selectedTemplateId }
        if (template == null && selectedTemplateId != 0L) {
            // The chosen template is not loaded; keep the current setting.
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        if (template != null) {
            data.putExtra(EXTRA_ONLINE_DELIVERY_TEMPLATE, template)
            data.putExtra(EXTRA_ONLINE_FREIGHT_PRICE, 0L)
        } else {
            // An empty field counts as 0 cents; any other text is turned into cents by
            // AmountUtil.parseToCents.
            val text = priceInput?.text?.toString()?.trim() ?: ""
            data.putExtra(EXTRA_ONLINE_FREIGHT_PRICE,
                    if (TextUtils.isEmpty(text)) 0L else AmountUtil.parseToCents(text))
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onDestroy() {
        // Unsubscribing stops a late template response from touching the views of the destroyed
        // activity.
        subscription?.unsubscribe()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_ONLINE_FREIGHT_PRICE = "EXTRA_ONLINE_FREIGHT_PRICE"
        const val EXTRA_ONLINE_DELIVERY_TEMPLATE_ID = "EXTRA_ONLINE_DELIVERY_TEMPLATE_ID"
        const val EXTRA_ONLINE_DELIVERY_TEMPLATE = "EXTRA_ONLINE_DELIVERY_TEMPLATE"
        private const val PAGE_SIZE = 50
    }
}
