/*
 * Sends a refund that links a new reference number to the original one through doRefund; no card
 * data is passed. The two Strings are told apart only by position, so swapping them is not caught
 * here. Exceptions give a TYPE_Refund error item.
 */
package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;

/**
 * Refund on the HuaShi channel. params: reference order number, original reference order number, HuaShi.
 */
public class AsyncTaskPosHuaShiRefund extends AsyncTaskPos {

    public AsyncTaskPosHuaShiRefund(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            String refNo = (String) params[0];
            String origRefNo = (String) params[1];
            HuaShi huaShi = (HuaShi) params[2];
            return huaShi.doRefund(refNo, origRefNo);
        } catch (Exception e) {
            e.printStackTrace();
            return errorItem(TradingItem.TYPE_Refund, e);
        }
    }
}
