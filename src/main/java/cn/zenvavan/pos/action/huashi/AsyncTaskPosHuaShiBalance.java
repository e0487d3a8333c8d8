/*
 * Runs a balance query for a CardInfo that is already prepared, on a background thread, and
 * returns HuaShi's TradingItem for AsyncTaskPos to dispatch. The arguments are read as CardInfo at
 * index 0 and HuaShi at index 1, the order PosHuaShiUtil.searchBalance passes them.
 */
package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.RespCode;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;

public class AsyncTaskPosHuaShiBalance extends AsyncTaskPos {
    public AsyncTaskPosHuaShiBalance(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        System.out.println("====开始查余==========================");
        TradingItem tradingItem;
        try {
            // A missing argument or one of the wrong type throws here and is reported like a
            // failed request.
            CardInfo cardInfo = (CardInfo) params[0];
            HuaShi huaShi = (HuaShi) params[1];
            tradingItem = huaShi.doChaXunYuE(cardInfo);
            System.out.println("查询余额:" + tradingItem.isOK + " " + tradingItem.respCode + " " + tradingItem.result);
        } catch (Exception e) {
            // Any exception becomes a type 7 item whose RespCode holds "FF:C:", the exception
            // class and at most four frames. This is the same layout AsyncTaskPos.errorItem
            // produces.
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
