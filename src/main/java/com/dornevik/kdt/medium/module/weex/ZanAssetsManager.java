package com.dornevik.kdt.medium.module.weex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.youzan.mobile.assetsphonesdk.ZanAssetsPhoneKit;
import com.youzan.mobile.assetsphonesdk.ZanAssetsPhoneService;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop's assets (finance) pages: sets up the assets Weex service for the current session and
 * shop, and opens its entrance and its web pages.
 */
public class ZanAssetsManager {

    /**
     * Weex service of the assets pages.
     */
    public static final String FINANCE_URI = "com.youzan.assets.phone";

    public static final String WITHDRAW_URI = "com.youzan.assets.withdraw";

    /**
     * Entrance page of the assets service.
     */
    public static final String ENTRANCE_URL =
            "https://weex.shop.example/fe-assets/assets-weex/wsc/phone/index/app.html";

    /**
     * Host app code of this app for the assets service.
     */
    private static final String HOST_APP = "1";

    private static final ZanAssetsManager INSTANCE = new ZanAssetsManager();

    public static ZanAssetsManager getInstance() {
        return INSTANCE;
    }

    private ZanAssetsManager() {
    }

    /**
     * (Re)starts the assets service with the session's token, the account and the current shop;
     * called after sign-in and after a shop switch.
     */
    public void initZanAssetsPhone(Application application) {
        if (application == null) {
            return;
        }
        ZanAssetsPhoneKit.INSTANCE.init(application, new ZanAssetsPhoneService() {
                    @Override
                    public void openAssetsPhone(Activity activity, HashMap<String, Object> urlParams) {
                        Object url = urlParams != null ? urlParams.get("url") : null;
                        Object title = urlParams != null ? urlParams.get("defaultTitle") : null;
                        openWeb(activity, url != null ? url.toString() : null,
                                title != null ? title.toString() : null);
                    }
                },
                AccountsManager.getToken(),
                FINANCE_URI,
                WITHDRAW_URI,
                AccountsManager.getAdminId(),
                ShopManager.getKdtId(),
                ShopManager.getMobileNumber(),
                HOST_APP);
    }

    /**
     * Opens the assets entrance page.
     */
    public void openAssetsEntrance(Context context) {
        if (context == null) {
            return;
        }
        ZanURLRouter.from(context)
                .setAction("android.intent.action.VIEW")
                .url("wsc://weex")
                .putExtra("EXTRA_H5_URL", ENTRANCE_URL)
                .putExtra("URI_TYPE", FINANCE_URI)
                .navigate();
    }

    /**
     * Opens a shopkeeper (loan) web page: data holds its "url" and "defaultTitle".
     */
    public void openShopkeeperWeb(Context context, Map<String, String> data) {
        if (context == null || data == null) {
            return;
        }
        openWeb(context, data.get("url"), data.get("defaultTitle"));
    }

    private void openWeb(Context context, String url, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        ZanURLRouter router = ZanURLRouter.from(context)
                .setAction("android.intent.action.VIEW")
                .url("wsc://webview?url=" + Uri.encode(UrlUtils.addAuthParams(url)));
        if (!TextUtils.isEmpty(title)) {
            router.putExtra("webview_title", title);
        }
        router.navigate();
    }
}
