/*
 * Opens a fan's order list, either through the order center's new list or through the router URL
 * for the old trade list; OrderCenterConfig picks one at call time. Both public methods first
 * overwrite the fan's type from its register type, so the passed FansInfo is changed in place and
 * the caller sees the new value afterwards. They differ only in the extra they give the old list:
 * an initial tab state or a team name.
 */
package com.dornevik.kdt.business.user.util;

import android.content.Context;
import android.content.Intent;

import com.dornevik.kdt.medium.biz.user.fans.FansInfo;
import com.dornevik.kdt.medium.biz.user.fans.FansRegisterTypes;
import com.dornevik.kdt.wsc.order.action.OrderAction;
import com.dornevik.kdt.wsc.order.config.OrderCenterConfig;
import com.youzan.mobile.zanrouter.ZanURLRouter;

public class FansUtil {

    /***
     * 跳转到订单列表界面
     */
    public static void openFansOrderList(Context context, FansInfo fansInfo, String defaultShowTabState) {
        // Register types map to fan types 7, 1 and 9 in this order; a register type that matches
        // none leaves the existing fans type untouched.
        String registerType = fansInfo.getRegisterType();

        if (FansRegisterTypes.isFenxiao(registerType)) {
            fansInfo.setFansType(7);
        } else if (FansRegisterTypes.isWeixin(registerType)) {
            fansInfo.setFansType(1);
        } else if (FansRegisterTypes.isDazhanghao(registerType)) {
            fansInfo.setFansType(9);
        }
        if (isNewOrderListEnabled()) {
            // The new list gets only the buyer id and the fans type just set, so
            // defaultShowTabState is not passed on this path.
            OrderAction.INSTANCE.gotoFansOrders(context, fansInfo.getBuyerId(), fansInfo.getFansType());
        } else {
            // The whole FansInfo object goes to the router as an extra, carrying the fans type set
            // above.
            ZanURLRouter.from(context)
                    .withAction(Intent.ACTION_VIEW)
                    .withObject("extra_fans_info", fansInfo)
                    .withString("EXTRA_ORDER_STATUS", defaultShowTabState)
                    .withUrl("wsc://trade/list")
                    .navigate();
        }
    }

    public static void openFansTeamOrderList(Context context, FansInfo fansInfo, String teamName) {
        String registerType = fansInfo.getRegisterType();

        if (FansRegisterTypes.isFenxiao(registerType)) {
            fansInfo.setFansType(7);
        } else if (FansRegisterTypes.isWeixin(registerType)) {
            fansInfo.setFansType(1);
        } else if (FansRegisterTypes.isDazhanghao(registerType)) {
            fansInfo.setFansType(9);
        }
        if (isNewOrderListEnabled()) {
            // As in openFansOrderList, teamName reaches only the router path below.
            OrderAction.INSTANCE.gotoFansOrders(context, fansInfo.getBuyerId(), fansInfo.getFansType());
        } else {
            ZanURLRouter.from(context)
                    .withAction(Intent.ACTION_VIEW)
                    .withObject("extra_fans_info", fansInfo)
                    .withString("EXTRA_TEAM_NAME", teamName)
                    .withUrl("wsc://trade/list")
                    .navigate();
        }
    }

    /**
     * 是否使用订单交易中心的订单列表
     */
    private static boolean isNewOrderListEnabled(){
        // The config is read on every call, so a change takes effect for the next navigation.
        return OrderCenterConfig.Companion.getInstance().isNewOrderListEnable();
    }
}
