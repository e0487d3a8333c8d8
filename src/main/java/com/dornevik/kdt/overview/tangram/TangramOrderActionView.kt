/*
 * Connects the order shortcut row of OrderActionLayout to a Tangram cell. On bind it shows the
 * cell's waiting-delivery and waiting-feedback counts and maps item taps to the trade order list.
 * Taps by a verifier account only show a no-permission dialog. Other users are routed with
 * ZanURLRouter, using tab extras chosen by gotoTradesListPager.
 */
package com.dornevik.kdt.overview.tangram

import android.content.Context
import android.content.Intent
import android.support.annotation.Keep
import android.util.AttributeSet
import com.dornevik.kdt.core.utils.DialogUtils
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.business.overview.ui.view.OrderActionLayout
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle
import com.youzan.mobile.zanrouter.ZanURLRouter

@Keep
class TangramOrderActionView : OrderActionLayout, ITangramViewLifeCycle {
    // OrderActionLayout has only the XML constructor; the others go through it.
    constructor(context: Context?) : super(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    /**
     * defStyleAttr is accepted but not handed on, so this acts like the two-argument constructor.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs)

    override fun cellInited(cell: BaseCell<*>?) {

    }

    // 0: all orders, 1: waiting for delivery, 2: waiting for seller feedback
    private fun gotoTradesListPager(jumpToTabMode: Int) {
        // Every mode opens the same order list URL with FLAG_ACTIVITY_REORDER_TO_FRONT, bringing
        // an existing list activity forward instead of stacking a new one. Modes differ only in
        // the spanner and tab extras; mode 0 sends none, and any other value does nothing.
        when (jumpToTabMode) {
            2 -> {
                ZanURLRouter.from(context)
                        .setAction(Intent.ACTION_VIEW)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("keySpannerSelection", "FEEDBACK")
                        .putExtra("keyTabSelection", "FEEDBACK_SELLER_TODO")
                        .setUrl("wsc://trade/order/list")
                        .navigate()
            }

            1 -> {
                ZanURLRouter.from(context)
                        .setAction(Intent.ACTION_VIEW)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("keySpannerSelection", "ALL")
                        .putExtra("keyTabSelection", "WAIT_SELLER_SEND_GOODS")
                        .setUrl("wsc://trade/order/list")
                        .navigate()
            }

            0 -> ZanURLRouter.from(context)
                    .setAction(Intent.ACTION_VIEW)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .setUrl("wsc://trade/order/list")
                    .navigate()
        }
    }

    override fun postBindView(b: BaseCell<*>?) {
        if (b != null) {
            updateCounts(
                    b.optIntParam("waitDelivery"),
                    b.optIntParam("waitFeedBack")
            )
            setItemClickListener(object : OrderActionLayout.ItemClickListener {
                override fun onItemClick(index: Int) {
                    // The verifier check comes first, so a verifier gets the dialog for every
                    // index and is never navigated. For others, index 0 opens the seller-feedback
                    // tab and index 1 the waiting-for-delivery tab; other indices are ignored.
                    when {
                        UserPermissionManage.getInstance().isVerifier() -> DialogUtils.showResMessageNoListener(context,
                                R.string.account_verifier_no_permission, R.string.confirm, false)
                        index == 0 -> gotoTradesListPager(2)
                        index == 1 -> gotoTradesListPager(1)
                    }
                }
            })
        }
    }

    override fun postUnBindView(cell: BaseCell<*>?) {
    }

}
