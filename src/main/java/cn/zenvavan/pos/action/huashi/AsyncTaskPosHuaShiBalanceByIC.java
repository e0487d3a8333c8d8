/*
 * Builds a CardInfo from raw IC card data and a PIN, has the IPos encrypt it, and runs the HuaShi
 * balance query with the result, all on a background thread. The arguments are read in the order
 * IPos, HuaShi, IC data, PIN, which matches PosHuaShiUtil.searchBalanceByIC.
 */
package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.RespCode;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;

public class AsyncTaskPosHuaShiBalanceByIC extends AsyncTaskPos {
    public AsyncTaskPosHuaShiBalanceByIC(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        TradingItem tradingItem;
        try {
            IPos iPos = (IPos) params[0];
            HuaShi huaShi = (HuaShi) params[1];
            CardInfo cardInfo = new CardInfo();
            cardInfo.pin = (String) params[3];
            cardInfo.setIcCardData((String) params[2]);
            // Encryption has to come before the query. The returned CardInfo replaces the local
            // one, so the query sends exactly what encrypt returned.
            cardInfo = iPos.encrypt(cardInfo);
            tradingItem = huaShi.doChaXunYuE(cardInfo);
            System.out.println("查询余额:" + tradingItem.isOK + " " + tradingItem.respCode + " " + tradingItem.result);
        } catch (Exception e) {
            // An exception from a cast, from encryption or from the query yields a type 7 item
            // with the "FF:C:" class and frame text, the same layout as errorItem.
            tradingItem = new TradingItem(7);
            StringBuilder sb = new StringBuilder();
            sb.append("FF:C:").append(e.getClass().getName()).append("\n");
            StackTraceElement[] stackTrace = e.getStackTrace();
            if (stackTrace != null) {
                for (int j = 0; j < 4; j++) {
                    if (j < stackTrace.length) {
                        sb.append("类" + stackTrace[j].getClassName() + " 行" + stackTrace[j].getLineNumber() + "\n");
                    }
                }
            }

            tradingItem.respCode = new RespCode(sb.toString());
        }
        return tradingItem;
    }
}
