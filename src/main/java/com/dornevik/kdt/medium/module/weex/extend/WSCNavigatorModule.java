/*
 * Serves Weex requests to close the current page or open a new one. close sets RESULT_OK with the
 * options and finishes the hosting activity. open picks its target from the options in a fixed
 * order: jsUrl first, then a url matched against known service apps, specific wsc routes, http(s)
 * links, the interceptors in isPageJumpIntercept, and finally the generic router with an optional
 * request code. Both methods report through one invoke at the end. Normally the success callback
 * receives an empty object. On failure the error callback is swapped in with a result/message
 * object. An intercepted route or null options returns early without calling either callback.
 */
package com.dornevik.kdt.medium.module.weex.extend;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.module.weex.WSCWeexManager;
import com.dornevik.kdt.medium.module.weex.WSCWeexUtils;
import com.dornevik.kdt.medium.module.weex.ZanAssetsManager;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.permission.WscPermissions;
import com.dornevik.kdt.medium.pos.scaner.ScannerBuilder;
import com.dornevik.kdt.medium.pos.scaner.ScannerUtils;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.assetsphonesdk.ZanAssetsPhoneKit;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.weex.extend.module.ZWXModule;

public class WSCNavigatorModule extends ZWXModule {

    @JSMethod(uiThread = true)
    public void close( JSONObject options, JSCallback successCallback, JSCallback errorCallback) {
        // This stays empty on success, so the success callback receives {}.
        JSONObject resultData = new JSONObject();
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent();
            intent.putExtra("options", options);
            ((Activity)(mWXSDKInstance.getContext())).setResult(Activity.RESULT_OK,intent );
            ((Activity)(mWXSDKInstance.getContext())).finish();
        } else {
            resultData.put("result", "WX_FAILED");
            resultData.put("message", "Close page failed.");
            // Swapping the callbacks sends the failure object to errorCallback through the shared
            // invoke below. Either callback may be null, and is then skipped.
            successCallback = errorCallback;
        }

        if (successCallback != null) {
            successCallback.invoke(resultData);
        }
    }
    /**
     * Open new Weex page.
     *
     * @param options open URL object.
     * @param successCallback success call back
     * @param errorCallback error call back
     */
    @JSMethod(uiThread = true)
    public void open(JSONObject options, JSCallback successCallback, JSCallback errorCallback) {
        // With null options, neither callback is invoked.
        if (options == null) {
            return;
        }
        String url = options.getString("url");

        JSONObject resultData = new JSONObject();
        String jsUrl = options.getString("jsUrl");
        // jsUrl wins over url when both are present. The whole options object is passed along as
        // JSON text in EXTRA_DATA.
        if (!TextUtils.isEmpty(jsUrl)) {
            ZanURLRouter.from(mWXSDKInstance.getContext())
                    .to("wsc://weex")
                    .putExtra("EXTRA_JS_URL", jsUrl)
                    .putExtra("EXTRA_DATA", JSON.toJSONString(options))
                    .navigate();
        } else if (!TextUtils.isEmpty(url)) {
            // A non-null result means the url belongs to a known service app. It is opened in the
            // Weex container as an H5 url, tagged with that type.
            String uriType = WSCWeexManager.resolveServiceAppId(url);
            if (uriType != null) {
                ZanURLRouter.from(mWXSDKInstance.getContext())
                        .to("wsc://weex")
                        .putExtra("EXTRA_H5_URL", url)
                        .putExtra("URI_TYPE", uriType)
                        .putExtra("EXTRA_DATA", JSON.toJSONString(options))
                        .navigate();
            } else if (url.startsWith("wsc://application/detail")) {
                // applicationUrl is passed as the app id and applicationType as the title. If no
                // delegate is set, nothing opens, yet the success callback still fires.
                String appId = options.getString("applicationUrl");
                String title = options.getString("applicationType");
                if (WSCWeexUtils.Companion.getDelegate() != null) {
                    WSCWeexUtils.Companion.getDelegate().openApplication(mWXSDKInstance.getContext(), title, appId);
                }
            } else if (url.equals("wsc://shop/evaluate")) {
                // This route needs an exact match. The options object goes along as the params
                // extra.
                ZanURLRouter.from(mWXSDKInstance.getContext())
                        .action("android.intent.action.VIEW")
                        .to(url)
                        .putExtra("params", options)
                        .navigate();
            } else if (url.equals("wsc://instabug/addreport")) {
                ZanURLRouter.from(mWXSDKInstance.getContext())
                        .action("android.intent.action.VIEW")
                        .to("youzan://feedback/submit")
                        .navigate();
            }else if(url.equals("wsc://marketing/coupon/flutterlist")) {
                // The flutter coupon list gets shop logo and name, the access token, and the admin
                // flag, which decides whether creating a coupon is allowed.
                ZanURLRouter.from(mWXSDKInstance.getContext())
                        .action("android.intent.action.VIEW")
                        .putExtra("shop_logo", ShopManager.getTeamLogo())//店铺logo
                        .putExtra("shop_name", ShopManager.getTeam()) //店铺名称
                        .putExtra("access_token", AccountsManager.getToken())//access_token
                        .putExtra("create_coupon_enable", UserPermissionManage.getInstance().isAdmin())//创建优惠券权限 false 不具备
                        .to(url)
                        .navigate();
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                // Plain web links open in the app's web view through ActionUtils rather than the
                // router.
                ActionUtils.openEncodedWebView(mWXSDKInstance.getContext(), url);
            }else {
                // When an interceptor has handled the url, this returns early, so no callback is
                // invoked.
                if (isPageJumpIntercept(url, options)) {
                    return;
                } else {
                    int requestCode = -1;
                    try {
                        requestCode = Integer.parseInt(Uri.parse(url).getQueryParameter("request_code"));
                    } catch (Exception e) {
                    }
                    ZanURLRouter zanURLRouter = ZanURLRouter.from(mWXSDKInstance.getContext())
                            .to(url)
                            .putExtra("EXTRA_DATA", options.toJSONString());
                    if (requestCode > 0) {
                        zanURLRouter.requestCode(requestCode);
                    }
                    zanURLRouter.navigate();
                }
            }
        } else {
            // Reached only when both jsUrl and url are empty.
            resultData.put("result", "WX_PARAM_ERR");
            resultData.put("message", "The URL parameter is empty.");
            successCallback = errorCallback;
        }

        if (successCallback != null) {
            successCallback.invoke(resultData);
        }
    }

    /**
     * 页面跳转是否拦截
     *
     * @param url
     * @param options
     * @return true:拦截；false:不拦截
     */
    private boolean isPageJumpIntercept(String url, JSONObject options) {
        // The checks run in order and the first match handles the jump. Any other url falls
        // through to the generic router in open.
        if ("youzan://finance/container".equals(url)) {
            jumpToZanAssetsPage();
            return true;
        }

        // The scan route is intercepted only in "weipos" mode. In any other mode it goes through
        // the generic router. prepare runs before weiposScanner, which uses the shared
        // ScannerUtils callback.
        if (url.startsWith("wsc://verify/scan") && PosUtils.mode.equals("weipos")) {
            ScannerUtils.Companion.prepare(mWXSDKInstance.getContext());
            weiposScanner();
            return true;
        }

        if (url.startsWith("wsc://edu/webview")) {
            // The target is read from the nested params.url. If params is absent, the web view is
            // opened with an empty link.
            JSONObject params = options.getJSONObject("params");
            String url_ = "";
            if (params != null) {
                url_ = params.getString("url");
            }
            ZanURLRouter.from(mWXSDKInstance.getContext())
                    .action("android.intent.action.VIEW")
                    .putExtra("webview_link_url", url_)
                    .to("wsc://edu/webview")
                    .navigate();
            return true;
        }

        return false;
    }

    private void jumpToZanAssetsPage() {
        // && binds tighter than ||, so debug mode is enabled for any debug user, or for a
        // custom-role user who holds permission 102101102.
        if (UserPermissionManage.getInstance().getUserInfo().getAccount().isDebugUser() || UserPermissionManage.getInstance().isCustomRole()&& WscPermissions.hasPermission(102101102L)) {
            ZanAssetsPhoneKit.INSTANCE.setDebug(true);
        }
        ZanAssetsManager.getInstance().openAssetsEntrance(mWXSDKInstance.getContext());
    }

    private void weiposScanner() {
        // The scanner reports through the shared ScannerUtils.scanCallback, so prepare must have
        // run first, as isPageJumpIntercept does.
        new ScannerBuilder(mWXSDKInstance.getContext()).setMode(1).setCallback(ScannerUtils.scanCallback).build().start();
    }

}
