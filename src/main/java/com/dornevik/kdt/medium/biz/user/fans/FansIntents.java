/*
 * Opens the detail screen for a FansInfo through ZanURLRouter, choosing the fans route or the
 * customer route from its register type and fans type.
 */
package com.dornevik.kdt.medium.biz.user.fans;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.zanrouter.ZanURLRouter;

public class FansIntents {
    public static void openDetail(Context context, @NonNull FansInfo fansInfo) {

        // Simplified shops get no detail screen at all, not even the toast.
        if (ShopManager.isSimplified()) {
            return;
        }
        // 分销客户跳转到粉丝详情
        if ("fenxiao".equals(fansInfo.getRegisterType()) || FansTypes.isFenxiaoFansType(fansInfo.getFansType())) {
            // Reached for register type "fenxiao" or fansType 7. Other register types, including
            // "BULK_PURCHASE" with any other fansType, fall through to the guest check and then to
            // customer detail.
            openFansDetail(context, fansInfo);
        } else if ("browserGuest".equals(fansInfo.getRegisterType())
                || "brandWebsiteGuest".equals(fansInfo.getRegisterType())) {
            // 不提供游客详情页
            ToastUtil.showToast(R.string.no_customer_detail_info);
        } else {
            openCustomerDetail(context, fansInfo);
        }
    }

    public static void openFansDetail(Context context, @NonNull FansInfo fansInfo) {
        // Both routes hand over the same FansInfo but under different extra keys, so each target
        // screen must read its own key.
        ZanURLRouter.from(context).withAction(Intent.ACTION_VIEW)
                .putExtra("extra_fans_info", fansInfo)
                .withUrl("wsc://fans/detail")
                .navigate();
    }

    public static void openCustomerDetail(Context context, @NonNull FansInfo fansInfo) {
        ZanURLRouter.from(context).withAction(Intent.ACTION_VIEW)
                .putExtra("extra_customer_info", fansInfo)
                .withUrl("wsc://customer/detail")
                .navigate();
    }
}
