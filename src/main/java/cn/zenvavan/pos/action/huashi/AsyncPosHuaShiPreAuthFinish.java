/*
 * Completes a saved HuaShi pre-authorization: the task unpacks four positional params, passes them
 * to HuaShi.doPreAuthFinishRequest in a different order (card, bundle, saved data) and returns its
 * TradingItem. Any exception, including a wrong type or a missing param, becomes an error item of
 * type TYPE_preauthFinishRequest.
 */
package cn.zenvavan.pos.action.huashi;

import android.os.Bundle;

import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;
import cn.zenvavan.pos.vo.HuaShiData;

/**
 * Completion (request) of a pre-authorization on the HuaShi channel. params: HuaShi, the saved pre-authorization (HuaShiData), the completion data (Bundle), CardInfo.
 */
public class AsyncPosHuaShiPreAuthFinish extends AsyncTaskPos {

    /**
     * The listener goes to AsyncTaskPos unchanged.
     */
    public AsyncPosHuaShiPreAuthFinish(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        try {
            HuaShi huaShi = (HuaShi) params[0];
            HuaShiData huaShiData = (HuaShiData) params[1];
            Bundle data = (Bundle) params[2];
            CardInfo cardInfo = (CardInfo) params[3];
            return huaShi.doPreAuthFinishRequest(cardInfo, data, huaShiData);
        } catch (Exception e) {
            e.printStackTrace();
            return errorItem(TradingItem.TYPE_preauthFinishRequest, e);
        }
    }
}
