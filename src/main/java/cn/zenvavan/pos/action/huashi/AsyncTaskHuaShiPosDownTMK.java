package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;

/**
 * Terminal master key download on the HuaShi channel. params: HuaShi, key, key component (may be null).
 */
public class AsyncTaskHuaShiPosDownTMK extends AsyncTaskPos {

    public AsyncTaskHuaShiPosDownTMK(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            HuaShi huaShi = (HuaShi) params[0];
            String key = (String) params[1];
            String component = (String) params[2];
            return huaShi.doTMKDownload(key, component);
        } catch (Exception e) {
            e.printStackTrace();
            return errorItem(TradingItem.TYPE_TmkDownload, e);
        }
    }
}
