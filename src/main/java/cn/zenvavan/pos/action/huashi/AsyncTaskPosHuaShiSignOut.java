/*
 * Signs the terminal out through doQianTui with the second param, in the same param order as the
 * sign-in task. Any exception, including a non-String second param, is returned as a TYPE_QianTui
 * error item instead of propagating.
 */
package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;

/**
 * Sign-out on the HuaShi channel. params: HuaShi, type code.
 */
public class AsyncTaskPosHuaShiSignOut extends AsyncTaskPos {

    public AsyncTaskPosHuaShiSignOut(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            HuaShi huaShi = (HuaShi) params[0];
            String key = (String) params[1];
            return huaShi.doQianTui(key);
        } catch (Exception e) {
            e.printStackTrace();
            return errorItem(TradingItem.TYPE_QianTui, e);
        }
    }
}
