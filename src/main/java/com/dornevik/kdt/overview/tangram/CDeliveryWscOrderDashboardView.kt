/*
 * Shows two order counts side by side, each inside its own tappable layout, with values taken from
 * a Tangram cell. The constructor inflates the layout and looks up the four views once.
 * postBindView then copies the cell's values into the text views and wires each layout's click to
 * CDeliveryActionSupport.operateMethod. The unbind and init callbacks do nothing.
 */
package com.dornevik.kdt.overview.tangram

import android.content.Context
import android.support.annotation.Keep
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.tangram.support.CDeliveryActionSupport
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle

/**
 * @desc 仪表盘订单，包括代发货等订单
 */
@Keep
class CDeliveryWscOrderDashboardView(context: Context?) : LinearLayout(context), ITangramViewLifeCycle {

    private val waitDeliveryTv: TextView
    private val feedBackTv: TextView
    private val waitDeliveryLayout : LinearLayout
    private val feedBackLayout : LinearLayout

    init {
        orientation = LinearLayout.HORIZONTAL
        View.inflate(getContext(), R.layout.c_delivery_wsc_order_dashboard_layout, this)
        waitDeliveryTv = findViewById(R.id.c_d_wsc_order_dashboard_wait_delivery_tv)
        feedBackTv = findViewById(R.id.c_d_wsc_order_dashboard_feedback_tv)
        waitDeliveryLayout = findViewById(R.id.c_d_wsc_order_dashboard_wait_delivery_layout)
        feedBackLayout = findViewById(R.id.c_d_wsc_order_dashboard_feedback_layout)
    }

    override fun postBindView(b: BaseCell<*>?) {
        // A null cell leaves the text and click listeners from any earlier bind in place.
        if(b != null){
            // A missing value shows "--" instead of leaving the count blank.
            waitDeliveryTv.text = b.getStringValue("waitDelivery", "--")
            waitDeliveryLayout.setOnClickListener {
                // Both layouts pass the same cell to operateMethod and differ only in the action
                // key, waitDeliveryAction here and feedbackAction below.
                CDeliveryActionSupport.operateMethod(context, b, "waitDeliveryAction")
            }

            feedBackTv.text = b.getStringValue("feedback", "--")
            feedBackLayout.setOnClickListener {
                CDeliveryActionSupport.operateMethod(context, b, "feedbackAction")
            }
        }
    }

    override fun postUnBindView(cell: BaseCell<*>?) {
    }

    override fun cellInited(cell: BaseCell<*>?) {
    }

}
