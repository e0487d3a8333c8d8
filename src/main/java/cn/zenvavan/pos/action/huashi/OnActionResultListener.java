package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.TradingItem;

/**
 * Receives the outcome of a HuaShi/YiTong terminal task: success or fail, by TradingItem.isOK.
 */
public interface OnActionResultListener {

    void success(TradingItem item);

    void fail(TradingItem item);
}
