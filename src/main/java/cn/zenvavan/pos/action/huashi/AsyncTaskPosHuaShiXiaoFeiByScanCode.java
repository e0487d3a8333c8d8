/*
 * Pays with a scanned code through doXiaoByScanCode, returning its TradingItem. The pay type
 * arrives boxed as an Integer and is unboxed, so a null or non-Integer second param throws and,
 * like any other exception, becomes a TYPE_SCAN_QR error item.
 */
package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;

/**
 * Scan-code purchase on the HuaShi channel. params: code, pay type (HuaShi.CHANNEL_ZHIFUBAO or CHANNEL_WEIXIN), HuaShi.
 */
public class AsyncTaskPosHuaShiXiaoFeiByScanCode extends AsyncTaskPos {

    public AsyncTaskPosHuaShiXiaoFeiByScanCode(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            String scanCode = (String) params[0];
            int payType = (Integer) params[1];
            HuaShi huaShi = (HuaShi) params[2];
            return huaShi.doXiaoByScanCode(scanCode, payType);
        } catch (Exception e) {
            e.printStackTrace();
            return errorItem(TradingItem.TYPE_SCAN_QR, e);
        }
    }
}
