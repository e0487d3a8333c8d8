/*
 * Starts a pre-authorization for the card and an amount passed as a String, returning doPreAuth's
 * TradingItem. The amount is not parsed or checked here, so its format is whatever doPreAuth
 * expects; any exception yields a TYPE_preauth error item.
 */
package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;

/**
 * Pre-authorization on the HuaShi channel. params: CardInfo, amount, HuaShi.
 */
public class AsyncTaskPosHuaShiPreAuth extends AsyncTaskPos {

    public AsyncTaskPosHuaShiPreAuth(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            CardInfo cardInfo = (CardInfo) params[0];
            String amount = (String) params[1];
            HuaShi huaShi = (HuaShi) params[2];
            return huaShi.doPreAuth(cardInfo, amount);
        } catch (Exception e) {
            e.printStackTrace();
            return errorItem(TradingItem.TYPE_preauth, e);
        }
    }
}
