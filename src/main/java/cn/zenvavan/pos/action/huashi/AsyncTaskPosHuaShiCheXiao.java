/*
 * Voids a purchase over HuaShi: it hands the card and the original purchase's raw request bytes to
 * doXiaoFeiCheXiao and returns the resulting TradingItem. A bad cast or a short params array is
 * caught with every other exception and turned into a TYPE_XiaoFeiCheXiao error item.
 */
package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;

/**
 * Void of a purchase on the HuaShi channel. params: CardInfo, HuaShi, the purchase's request packet.
 */
public class AsyncTaskPosHuaShiCheXiao extends AsyncTaskPos {

    public AsyncTaskPosHuaShiCheXiao(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            CardInfo cardInfo = (CardInfo) params[0];
            HuaShi huaShi = (HuaShi) params[1];
            byte[] xiaoFei = (byte[]) params[2];
            return huaShi.doXiaoFeiCheXiao(cardInfo, xiaoFei);
        } catch (Exception e) {
            e.printStackTrace();
            return errorItem(TradingItem.TYPE_XiaoFeiCheXiao, e);
        }
    }
}
