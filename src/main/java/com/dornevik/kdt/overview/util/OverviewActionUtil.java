/*
 * Opens the share sheet for the shop's home page. share builds a common model from string
 * resources and the shop's display name, home page URL and logo, then configures a ShareChain with
 * text for each channel, adds the channels and starts the share activity. attachWeappIfAvailable
 * inserts a mini program QR code entry only when the stored weappAvailable flag is true.
 */
package com.dornevik.kdt.overview.util;

import android.content.Context;

import com.dornevik.kdt.medium.module.qrcode.ShareQrcodeActivity;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.shop.ShopRemotes;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.dornevik.kdt.overview.R;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.share.model.ShareCommonModel;
import com.youzan.mobile.share.model.ShareMiniProgramModel;
import com.youzan.mobile.share.ui.ShareActivity;
import com.youzan.mobile.share.util.ShareChain;

public class OverviewActionUtil {

    public static void share(final Context context) {

        // The shop title string followed by the display name serves as the subtitle here and as
        // the Weibo and SMS text below.
        ShareCommonModel commonModel = new ShareCommonModel(context.getString(R.string.wsc_overview_share_goods_title),
                context.getString(R.string.wsc_overview_share_shop_title) + ShopManager.getDisplayTeamName(),
                WapUrls.getHomepageUrl(), ShopManager.getTeamLogo());

        ShareChain chain = new ShareChain.Builder().setCommonModel(commonModel)
                .setWeiboText(context.getString(R.string.wsc_overview_share_shop_title) + ShopManager.getDisplayTeamName())
                .setSmsText(context.getString(R.string.wsc_overview_share_shop_title) + ShopManager.getDisplayTeamName())
                .setQrTitle(ShopManager.getDisplayTeamName())
                .setShareName(context.getString(UserPermissionManage.getInstance().getUserInfo().getShopInfo().isStoreMode() ? R.string.wsc_overview_store_qrcode : R.string.wsc_overview_shop_qrcode))
                .setGoodsType(ShareQrcodeActivity.TYPE_SHOP)
                .setMiniProgramModel(new ShareMiniProgramModel("", 0))
                .build(context);
        chain.setItemClickedListener(new ShareActivity.onItemClickedListener() {
            @Override
            public void onItemClicked() {
                // Each item click starts a share-enabled check; both overrides only call super, so
                // ToastObserver handles errors and results.
                ShopRemotes.isShareEnabled(context).subscribe(new ToastObserver<Boolean>(context) {
                    @Override
                    public void onResponseError(ErrorResponseException e) {
                        super.onResponseError(e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                    }
                });
            }
        });
        ShareChain shareChain = chain.addWechat()
                .addWechatMoment()
                .addQq()
                .addQzone()
                .addCopyUrl()
                .addWeibo()
                .addQrcode();

        // The mini program QR code entry, when added, comes after the QR code and before SMS.
        attachWeappIfAvailable(shareChain)
                .addSms()
                .startShareActivity();
    }

    public static ShareChain attachWeappIfAvailable(ShareChain chain) {
        // A null chain, or a missing preference (read as false), returns the chain unchanged.
        boolean isWeappAvailable = chain != null && PrefUtils.getDefault().getBoolean("weappAvailable", false);
        if (!isWeappAvailable) {
            return chain;
        } else {
            return chain.addMiniProgramQrcode();
        }
    }
}
