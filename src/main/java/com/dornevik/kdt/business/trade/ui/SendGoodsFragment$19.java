/*
 * Dialog confirm listener that, when the user accepts, asks TradeService to close the buyer's
 * refund with the prepared request map. It then lets SendGoodsFragment$19$1 carry on with sending
 * the goods. All fields are fixed at construction and read later by that subscriber.
 */
package com.dornevik.kdt.business.trade.ui;

import com.dornevik.kdt.business.trade.remote.TradeService;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.Map;

class SendGoodsFragment$19 implements DialogUtils.OnClickListener {
    final SendGoodsFragment fragment;
    final TradeService service;
    final Map map;
    final String tradeId;
    final String outSid;
    final String logisticsCompany;
    final String logisticsCode;

    SendGoodsFragment$19(final SendGoodsFragment fragment, final TradeService service, final Map map, final String tradeId, final String outSid, final String logisticsCompany, final String logisticsCode) {
        this.fragment = fragment;
        this.service = service;
        this.map = map;
        this.tradeId = tradeId;
        this.outSid = outSid;
        this.logisticsCompany = logisticsCompany;
        this.logisticsCode = logisticsCode;
    }

    @Override
    public void onAction() {
        // The call is wrapped by a RemoteTransformer built with the fragment's context before
        // subscribing. The subscriber reaches back through this object for the shipment fields.
        this.service.closeRefundBySeller(this.map).compose(new RemoteTransformer(this.fragment.getContext())).subscribe(new SendGoodsFragment$19$1(this));
    }
}
