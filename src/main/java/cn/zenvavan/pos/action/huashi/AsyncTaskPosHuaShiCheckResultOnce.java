package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;

/**
 * One query of an order's result on the HuaShi channel (AsyncTaskPosHuaShiCheckResult polls). params: card number, serial number, HuaShi.
 */
public class AsyncTaskPosHuaShiCheckResultOnce extends AsyncTaskPos {

    public AsyncTaskPosHuaShiCheckResultOnce(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            String cardNo = (String) params[0];
            String serialNo = (String) params[1];
            HuaShi huaShi = (HuaShi) params[2];
            return huaShi.checkResult(cardNo, serialNo);
        } catch (Exception e) {
            e.printStackTrace();
            return errorItem(TradingItem.TYPE_XiaoFei, e);
        }
    }
}
