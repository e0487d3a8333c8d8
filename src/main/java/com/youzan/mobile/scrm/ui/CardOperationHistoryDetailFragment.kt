/*
 * Shows the details of one benefit card operation record, with a header for the customer it
 * belongs to. newInstance stores the acquire flag and the record in the fragment arguments, and
 * onCreate reads them back before it starts loading the customer. renderDetail draws the header
 * and the key/value rows. It runs once from onViewCreated and again after the customer request
 * succeeds or fails, so it must cope with a missing view and a null customer. The refund button
 * opens a refund screen with request code 1. When that screen returns OK, onActivityResult reports
 * RESULT_OK to the host activity and loads the customer again.
 */
package com.youzan.mobile.scrm.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.scrm.PermissionMgr
import com.youzan.mobile.scrm.R
import com.youzan.mobile.scrm.SDKConfig
import com.youzan.mobile.scrm.base.BaseFragment
import com.youzan.mobile.scrm.entity.CardOperationHistory
import com.youzan.mobile.scrm.entity.Customer
import com.youzan.mobile.scrm.entity.user.fans.FansInfo
import com.youzan.mobile.scrm.repository.BenefitCardService
import com.youzan.mobile.scrm.util.CustomerUtils
import com.youzan.mobile.scrm.widget.KeyValueTextView
import com.youzan.mobile.zanrouter.ZanURLRouter
import kotlinx.android.synthetic.main.scrm_layout_card_history_detail.*

class CardOperationHistoryDetailFragment : BaseFragment() {

    companion object {

        /**
         * The keys "acquire" and "history" must match the keys onCreate reads, and the record must
         * be Serializable to go into the Bundle.
         */
        fun newInstance(acquire: Boolean, history: CardOperationHistory): CardOperationHistoryDetailFragment {

            val fragment = CardOperationHistoryDetailFragment()

            val arguments = Bundle()
            arguments.putBoolean("acquire", acquire)
            arguments.putSerializable("history", history)
            fragment.arguments = arguments

            return fragment
        }

    }

    private val benefitCardService: BenefitCardService = CarmenServiceFactory.createService(BenefitCardService::class.java)

    // Set in onCreate before any view callback runs, and read by renderDetail and every click
    // handler.
    private lateinit var history: CardOperationHistory

    // 是否领卡动作
    private var acquire = true

    // Null until getCustomer succeeds. While it is null, renderDetail hides the header and a
    // header click does nothing.
    private var customer: Customer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to true when there are no arguments or the key is missing.
        acquire = arguments?.getBoolean("acquire", true) ?: true
        // The nullable cast turns a missing key into null instead of throwing, and the elvis then
        // supplies an empty record, so the lateinit field is always set.
        history = arguments?.getSerializable("history") as CardOperationHistory? ?: CardOperationHistory()

        // This request can finish before the view exists, which is why renderDetail checks view
        // first and onViewCreated renders again.
        getCustomer()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.scrm_layout_card_history_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Builds a FansInfo from the record's customer ID and the loaded customer's mobile number,
        // so the detail screen can only open after the customer has loaded.
        customerOverviewLayout.setOnClickListener() { view ->
            if (customer != null) {
                val user = FansInfo(history.customerID)
                user.phone = customer!!.mobile
                CustomerUtils.openCustomerDetail(context!!, user)
            }
        }

        // Passes the order number to the SDK's bizData scene; the number is null when the record
        // has no order.
        lookupOrderView.setOnClickListener { view ->
            val bizData = SDKConfig.getInstance().bizData!!
            bizData.setScene(history.order?.number)
        }

        // Request code 1 must match the branch in onActivityResult that handles a finished refund.
        refundCardView.setOnClickListener { view ->
            ZanURLRouter.from(this)
                    .setUri("wsc://customer/benefitCard/refund")
                    .putExtra("history", history)
                    .setRequestCode(1)
                    .navigate()
        }

        // In most cases the customer has not arrived yet, so this first render leaves the header
        // hidden until getCustomer renders again.
        renderDetail()
    }

    //region OnActivityResult

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Passes the refund result up so the activity's own caller can also react to
                    // it.
                    activity?.setResult(Activity.RESULT_OK)
                    // The fragment's data is the customer header; fetch it again and re-render.
                    this.getCustomer()
                }
            }
        }
    }

    //endregion

    @SuppressLint("CheckResult")
    private fun getCustomer() {
        // Loading is shown on subscribe and hidden on the first item and on termination. The
        // response wrapper is unwrapped before it reaches the subscriber.
        benefitCardService.getCustomer(1, history.customerID.toString())
                .compose(RemoteTransformer(context))
                .doOnSubscribe { showLoading() }
                .doOnNext { hideLoading() }
                .doOnTerminate { hideLoading() }
                .map { it.response }
                .subscribe(object : ToastSubscriber<Customer>(context) {
                    // Stores the customer before rendering, because renderDetail reads the field
                    // and does not take a parameter.
                    override fun onNext(c: Customer) {
                        this@CardOperationHistoryDetailFragment.customer = c
                        this@CardOperationHistoryDetailFragment.renderDetail()
                    }

                    // After the base class handles the error, this still renders, so the rows
                    // appear without a customer header.
                    override fun handleError(e: ErrorResponseException?) {
                        super.handleError(e)
                        this@CardOperationHistoryDetailFragment.renderDetail()
                    }
                })
    }

    // Can be called more than once; for example, onViewCreated and then onNext both call it.
    // Clearing both layouts first keeps the rows from being duplicated.
    private fun renderDetail() {
        // Returns early when the view is not created or has been destroyed, because the synthetic
        // view lookups below need a view.
        if (view == null) return
        if (customer != null) {
            customerAvatarView.load(customer?.avatar)
            customerMobileView.text = customer?.mobile
            customerTitleView.text = customer?.title
            customerOverviewLayout.visibility = View.VISIBLE
        } else {
            customerOverviewLayout.visibility = View.GONE
        }

        detailValue1Layout.removeAllViews()
        detailValue2Layout.removeAllViews()

        // The acquire flag chooses the label pair for the time row and the operator row.
        val title1 = if (acquire) "领卡时间" else "退卡时间"
        val senderTitle = if (acquire) "发卡人" else "操作人"

        // Only types 3, 6 and 8 add rows. Any other type leaves both layouts empty and keeps the
        // order lookup and tip views as they were.
        when (history.type) {
            // Shows the operator name and the time in the first block, then state, card name and
            // number in the second block. The order lookup stays hidden.
            3 -> {
                val holder1 = KeyValueTextView(context!!)
                holder1.setKey(senderTitle)
                holder1.setValue(history.operatorNameString)
                detailValue1Layout.addView(holder1)

                val holder2 = KeyValueTextView(context!!)
                holder2.setKey(if (acquire) "领卡时间" else "退卡时间")
                holder2.setValue(history.operationTime)
                detailValue1Layout.addView(holder2)

                val holder3 = KeyValueTextView(context!!)
                holder3.setKey("状态")
                holder3.setValue(history.stateString)
                detailValue2Layout.addView(holder3)

                val holder4 = KeyValueTextView(context!!)
                holder4.setKey(history.cardTag)
                holder4.setValue(history.name)
                detailValue2Layout.addView(holder4)

                val holder5 = KeyValueTextView(context!!)
                holder5.setKey("卡号")
                holder5.setValue(history.number)
                detailValue2Layout.addView(holder5)

                lookupOrderView.visibility = View.GONE
                tipNoOrderPermissionView.visibility = View.GONE
            }

            // Same rows as type 3, except that the operator row always shows "-".
            6 -> {
                val holder1 = KeyValueTextView(context!!)
                holder1.setKey(senderTitle)
                holder1.setValue("-")
                detailValue1Layout.addView(holder1)

                val holder2 = KeyValueTextView(context!!)
                holder2.setKey(title1)
                holder2.setValue(history.operationTime)
                detailValue1Layout.addView(holder2)

                val holder3 = KeyValueTextView(context!!)
                holder3.setKey("状态")
                holder3.setValue(history.stateString)
                detailValue2Layout.addView(holder3)

                val holder4 = KeyValueTextView(context!!)
                holder4.setKey(history.cardTag)
                holder4.setValue(history.name)
                detailValue2Layout.addView(holder4)

                val holder5 = KeyValueTextView(context!!)
                holder5.setKey("卡号")
                holder5.setValue(history.number)
                detailValue2Layout.addView(holder5)

                lookupOrderView.visibility = View.GONE
                tipNoOrderPermissionView.visibility = View.GONE
            }

            // Adds an amount row before the operator row. This is the only type that can show the
            // order lookup.
            8 -> {
                val holder1 = KeyValueTextView(context!!)
                holder1.setKey(if (acquire) "购卡金额" else "退卡金额")
                holder1.setValue(history.priceString)
                detailValue1Layout.addView(holder1)

                val holder2 = KeyValueTextView(context!!)
                holder2.setKey(senderTitle)
                holder2.setValue(history.operatorNameString)
                detailValue1Layout.addView(holder2)

                val holder3 = KeyValueTextView(context!!)
                holder3.setKey(title1)
                holder3.setValue(history.operationTime)
                detailValue1Layout.addView(holder3)

                val holder4 = KeyValueTextView(context!!)
                holder4.setKey("状态")
                holder4.setValue(history.stateString)
                detailValue2Layout.addView(holder4)

                val holder5 = KeyValueTextView(context!!)
                holder5.setKey(history.cardTag)
                holder5.setValue(history.name)
                detailValue2Layout.addView(holder5)

                val holder6 = KeyValueTextView(context!!)
                holder6.setKey("卡号")
                holder6.setValue(history.number)
                detailValue2Layout.addView(holder6)

                // Exactly one of the lookup button and the no-permission tip is shown, depending
                // on this permission.
                if (PermissionMgr.canViewBenefitCardOrder) {
                    lookupOrderView.visibility = View.VISIBLE
                    tipNoOrderPermissionView.visibility = View.GONE
                } else {
                    lookupOrderView.visibility = View.GONE
                    tipNoOrderPermissionView.visibility = View.VISIBLE
                }
            }
        }

        // Shows refund only when all three hold: refund permission, an acquire record, and
        // history.canRefundCard(). For example, when acquire is false the button is hidden
        // whatever the other two are.
        refundCardView.visibility = if (PermissionMgr.canRefundBenefitCard && acquire) {
            if (history.canRefundCard()) View.VISIBLE else View.GONE
        } else View.GONE
    }

}
