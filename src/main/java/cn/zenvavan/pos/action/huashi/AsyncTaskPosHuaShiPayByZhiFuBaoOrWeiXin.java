package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;

/**
 * Purchase paid with an Alipay or WeChat payment code on the HuaShi channel. params: payment code, reference order number, HuaShi.
 */
public class AsyncTaskPosHuaShiPayByZhiFuBaoOrWeiXin extends AsyncTaskPos {

    public AsyncTaskPosHuaShiPayByZhiFuBaoOrWeiXin(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            String scanCode = (String) params[0];
            String refNo = (String) params[1];
            HuaShi huaShi = (HuaShi) params[2];
            return huaShi.doXiaoFeiByCode(scanCode, refNo);
        } catch (Exception e) {
            e.printStackTrace();
            return errorItem(TradingItem.TYPE_SCAN_QR, e);
        }
    }
}
