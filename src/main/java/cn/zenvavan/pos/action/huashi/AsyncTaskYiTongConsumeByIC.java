/*
 * Runs a YiTong doXiaoFei request on a background thread with IC card data and a PIN encrypted by
 * the IPos, plus a reference order number. It takes the same argument order as
 * AsyncTaskYiTongByIC: IPos, YiTong, IC data, PIN, reference order number. The only difference is
 * that it sets the IC data on the CardInfo before the PIN field.
 */
package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.RespCode;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.YiTong;

public class AsyncTaskYiTongConsumeByIC extends AsyncTaskPos {
    public AsyncTaskYiTongConsumeByIC(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        TradingItem tradingItem;
        try {
            IPos iPos = (IPos) params[0];
            YiTong huaShi = (YiTong) params[1];
            CardInfo cardInfo = new CardInfo();
            cardInfo.setIcCardData((String) params[2]);
            cardInfo.pin = (String) params[3];
            String refOrderNo = (String) params[4];
            // Encryption has to finish before doXiaoFei runs, because the request takes the
            // CardInfo that encrypt returns rather than the one built above.
            cardInfo = iPos.encrypt(cardInfo);
            tradingItem = huaShi.doXiaoFei(cardInfo, refOrderNo);
            System.out.println("消费:" + tradingItem.isOK + " " + tradingItem.respCode + " " + tradingItem.result);
        } catch (Exception e) {
            // Any failure, including a missing argument or one of the wrong type, becomes a type 7
            // item with the "FF:C:" class and frame text that AsyncTaskPos.errorItem also builds.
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
