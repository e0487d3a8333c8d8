package com.dornevik.kdt.business.trade.ui;

import com.dornevik.kdt.business.trade.remote.TradeService;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.Map;

/**
 * Confirm-dialog action. It cancels the refund first and, only after that succeeds, goes on to
 * send the goods with the captured tracking number and logistics data.
 */
class SendGoodsFragment$19 implements DialogUtils.OnClickListener {
    final SendGoodsFragment this$0;
    final TradeService val$service;
    final Map val$map;
    final String val$tradeId;
    final String val$outSid;
    final String val$logisticsCompany;
    final String val$logisticsCode;

    SendGoodsFragment$19(final SendGoodsFragment this$0, final TradeService val$service, final Map val$map, final String val$tradeId, final String val$outSid, final String val$logisticsCompany, final String val$logisticsCode) {
        this.this$0 = this$0;
        this.val$service = val$service;
        this.val$map = val$map;
        this.val$tradeId = val$tradeId;
        this.val$outSid = val$outSid;
        this.val$logisticsCompany = val$logisticsCompany;
        this.val$logisticsCode = val$logisticsCode;
    }

    @Override
    public void onAction() {
        // The transformer is given the fragment context. The subscriber keeps a reference to this
        // listener so it can reach the fragment and the captured values later.
        this.val$service.closeRefundBySeller(this.val$map).compose(new RemoteTransformer(this.this$0.getContext())).subscribe(new SendGoodsFragment$19$1(this));
    }
}
