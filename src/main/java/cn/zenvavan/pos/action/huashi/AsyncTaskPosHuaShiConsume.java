/*
 * Runs a card purchase over HuaShi with the given reference number and returns doXiaoFei's
 * TradingItem. Params are positional, with CardInfo first and HuaShi second, unlike the scan-code
 * tasks; any exception, from the call or a cast, is returned as a TYPE_XiaoFei error item.
 */
package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;

/**
 * Purchase on the HuaShi channel. params: CardInfo, HuaShi, reference order number.
 */
public class AsyncTaskPosHuaShiConsume extends AsyncTaskPos {

    public AsyncTaskPosHuaShiConsume(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            CardInfo cardInfo = (CardInfo) params[0];
            HuaShi huaShi = (HuaShi) params[1];
            String refNo = (String) params[2];
            return huaShi.doXiaoFei(cardInfo, refNo);
        } catch (Exception e) {
            e.printStackTrace();
            return errorItem(TradingItem.TYPE_XiaoFei, e);
        }
    }
}
