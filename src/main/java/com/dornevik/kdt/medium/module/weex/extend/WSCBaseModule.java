/*
 * Exposes shop, account and permission state to Weex scripts as bridge methods, and adds a few
 * actions that use the module's Weex instance context to navigate, show dialogs, set the hosting
 * activity's result, dial or request a captcha. Most methods are declared with uiThread = false
 * and return their value straight to the script. The values come from ShopManager,
 * AccountsManager, UserPermissionManage and WscPermissions. Two queries go through the optional
 * WSCWeexUtils delegate and fall back to an empty string or false when none is set. The
 * brand-collect status is kept in the default prefs under a key for each shop id.
 */
package com.dornevik.kdt.medium.module.weex.extend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dornevik.kdt.core.utils.Prefs;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.app.AppUtil;
import com.dornevik.kdt.medium.module.weex.WSCWeexUtils;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.permission.WscPermissions;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.SystemUtilsKt;
import com.dornevik.kdt.medium.widget.ZanDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.CaptchaAPI;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.weex.extend.module.ZWXModule;

import org.jetbrains.annotations.NotNull;

import rx.Observer;

public class WSCBaseModule extends ZWXModule {


    @JSMethod(uiThread = false)
    public boolean isChainShop() {
        return ShopManager.isShopRoleOneOrTwo();
    }

    @JSMethod(uiThread = false)
    public boolean isChainSubShop() {
        return ShopManager.isShopRoleTwo();
    }


    @JSMethod(uiThread = false)
    public boolean hasScrmPerms(long permIds) {
        // Custom-role users are checked against the given permission id. For every other user the
        // id is ignored, and any super admin or admin passes.
        boolean flag = UserPermissionManage.getInstance().isCustomRole() ? WscPermissions.hasPermission(permIds) : (UserPermissionManage.getInstance().isSuperAdmin() || UserPermissionManage.getInstance().isAdmin());
        return flag;
    }

    @JSMethod(uiThread = false)
    public boolean isCustomRole() {
        return UserPermissionManage.getInstance().isCustomRole();
    }

    @JSMethod(uiThread = false)
    public boolean isOnlineStoreAdmin() {
        return UserPermissionManage.getInstance().isOnlineStoreAdmin();
    }

    @JSMethod(uiThread = false)
    public boolean hasCustomPerm(String pid) {
        boolean flag = false;
        try {
            // Long.valueOf throws on a null or non-numeric pid. The empty catch keeps flag false,
            // so "abc" yields false instead of an error in the script.
            long permId = Long.valueOf(pid);
            flag = WscPermissions.hasPermission(permId);
            return flag;
        } catch (Exception e) {
        }
        return flag;
    }

    @JSMethod(uiThread = false)
    public boolean hasCustomPerms(long... permIds) {
        // Unlike hasScrmPerms, there is no admin fallback here: a user without a custom role gets
        // false whatever permissions are passed.
        boolean flag = UserPermissionManage.getInstance().isCustomRole() && WscPermissions.hasPermissions(permIds);
        return flag;
    }

    @JSMethod(uiThread = false)
    public boolean isAdmin() {
        return UserPermissionManage.getInstance().isAdmin();
    }

    @JSMethod(uiThread = false)
    public int getRoleId() {
        return ShopManager.getAccountLevel();
    }

    @JSMethod(uiThread = false)
    public String getSamRoleList() {
        // Without a delegate the script receives an empty string, not null.
        if (WSCWeexUtils.Companion.getDelegate() != null) {
            return WSCWeexUtils.Companion.getDelegate().getSamRoleList();
        }
        return "";
    }

    @JSMethod(uiThread = false)
    public String getOnwerPhone() {
        return String.valueOf(ShopManager.getMobileNumber());
    }

    @JSMethod(uiThread = false)
    public String getKdtId() {
        return String.valueOf(ShopManager.getKdtId());
    }

    @JSMethod(uiThread = false)
    public String getShopName() {
        return ShopManager.getTeam();
    }

    @JSMethod(uiThread = false)
    public String getAdminName() {
        // String.valueOf turns a null nickname into the text "null" rather than passing null to
        // the script.
        return String.valueOf(AccountsManager.getNickname());
    }

    @JSMethod(uiThread = false)
    public String getAdminId() {
        return String.valueOf(AccountsManager.getAdminId());
    }

    @JSMethod(uiThread = false)
    public String getParentKdtId() {
        return String.valueOf(ShopManager.getParentKdtId());
    }

    @JSMethod(uiThread = false)
    public String getShopLogoUrl() {
        return ShopManager.getTeamLogo();
    }

    @JSMethod(uiThread = false)
    public String getShopType() {
        return ShopManager.getShopType();
    }

    @JSMethod(uiThread = false)
    public String getAppVersion() {
        return AppUtil.getVersionName();
    }

    @NotNull
    private String getShopBrandCollectStatusKey() {
        // Appending the shop id gives each shop its own entry, so switching shops does not carry
        // the status over. For example, shop 123 uses "shopBrandCollectStatus123".
        return "shopBrandCollectStatus" + ShopManager.getKdtId();
    }

    @JSMethod(uiThread = false)
    public JSONObject getShopBrandCollectStatus() {
        // When nothing has been stored yet, the default text parses to an object with hasSubmitted
        // 0. Once setShopBrandCollectStatus has run, its stored JSON is parsed instead.
        return JSON.parseObject(Prefs.getDefaultPrefs().getString(getShopBrandCollectStatusKey(), "{\"hasSubmitted\": 0}"));
    }

    @JSMethod(uiThread = false)
    public void setShopBrandCollectStatus(Integer status) {
        JSONObject json = new JSONObject();
        // hasSubmitted is written as 1 on every call, so after any write the getter reports the
        // status as submitted, whatever status holds.
        json.put("hasSubmitted", 1);
        json.put("hasBrand", status);
        // The value is stored as JSON text so that getShopBrandCollectStatus can parse it back.
        Prefs.getDefaultPrefs().put(getShopBrandCollectStatusKey(), (Object) json.toJSONString());
    }

    @JSMethod(uiThread = false)
    public boolean getMultiStoreStatus() {
        return ShopManager.isMultistoreEnabled();
    }

    @JSMethod(uiThread = false)
    public int getMultistoreType() {
        return ShopManager.getMultistoreType();
    }

    @JSMethod(uiThread = false)
    public boolean isSingleShop() {
        // Shop role 0 counts as a single shop. isChainShop covers roles one and two instead.
        return ShopManager.getShopRole() == 0;
    }

    @JSMethod(uiThread = false)
    public boolean isEduShopHasExtraPackage() {
        return ShopManager.getEduExtraPackageAbility();
    }

    @JSMethod(uiThread = false)
    public boolean isEduShop() {
        return ShopManager.isEduTopic();
    }

    @JSMethod(uiThread = false)
    public boolean isSimplifyShop() {
        return ShopManager.isSimplified();
    }

    @JSMethod
    public void gotoShopPreview() {
        // When the UI context is not an Activity, nothing is opened and the script gets no signal.
        // REORDER_TO_FRONT brings an existing preview page forward instead of stacking a second
        // copy.
        Context activity = mWXSDKInstance.getUIContext();
        if (activity instanceof Activity) {
            ZanURLRouter.from(activity)
                    .action("android.intent.action.VIEW")
                    .flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .putExtra("webview_link_url", WapUrls.getHomepageUrl())
                    .putExtra("hasShare", true)
                    .to("wsc://shop/webview").navigate();
        }
    }

    @JSMethod
    public void jumpToSougouApp() {
        final Context context = mWXSDKInstance.getContext();
        // When the input-method app is installed, a notice is shown and the app is launched only
        // after the user confirms. Otherwise the user is asked whether to open its download page.
        if (SystemUtilsKt.isSogouInstalled(context)) {
            ZanDialog.createAlertDialog(context)
                    .setMessage("当前功能仅支持 V8.28.0 以上版本的搜狗输入法，请确保您已更新至最新版本。")
                    .setPositiveText("知道了").setPositiveCallback(new ZanDialog.PositiveCallback() {
                @Override
                public void onPositive() {
                    // The parameter JSON is built when the user taps, so it carries the account
                    // token (as tid) and shop id (as subid) current at that moment.
                    String param = String.format("{\"page\":\"web\",\"chnid\":\"youzan\", " +
                            "\"tid\":\"%s\", " +
                            "\"subid\":\"%s\", " +
                            "\"from\":\"yzapp\"}", AccountsManager.getToken(), ShopManager.getKdtId());
                    // setPackage limits the external intent to that one package, so no other app
                    // receives the token-bearing URI.
                    ZanURLRouter.from(context).external().setPackage("com.sohu.inputmethod.sogou")
                            .to("sogouinput://opensg?param=" + param).navigate();
                }
            }).setCancelable(true).build();
        } else {
            ZanDialog.createActionDialog(context)
                    .setMessage("您尚未安装搜狗输入法，是否立即安装？")
                    .setNegativeText("取消").setPositiveText("确定")
                    .setPositiveCallback(new ZanDialog.PositiveCallback() {
                        @Override
                        public void onPositive() {
                            // With external() and the VIEW action, the web address goes to
                            // whatever app handles it, normally a browser.
                            ZanURLRouter.from(context).external().action("android.intent.action.VIEW")
                                    .to("https://shouji.sogou.com/")
                                    .navigate();
                        }
                    }).setCancelable(true).build();
        }
    }

    @JSMethod(uiThread = false)
    public void selectedGift(String giftInfo) {
        Context cx = mWXSDKInstance.getUIContext();
        // setResult only records the gift for the caller. The activity is not finished here, so
        // the caller sees the result once the page closes some other way.
        if (cx instanceof Activity) {
            Intent intent = new Intent();
            intent.putExtra("gift", giftInfo);
            ((Activity) cx).setResult(Activity.RESULT_OK, intent);
        }
    }

    @JSMethod(uiThread = true)
    public void call(JSONObject params) {
        // The number is used exactly as given. ACTION_DIAL only fills in the dialer and places no
        // call. NEW_TASK is set because the instance context may not be an Activity.
        Uri data = Uri.parse("tel:" + params.getString("number"));
        Intent intent = new Intent(Intent.ACTION_DIAL, data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod
    public void sendCaptcha(String phoneNum, String code, String scene, JSCallback callback, JSCallback error) {
        // The result arrives asynchronously. onNext hands the Boolean to callback, onError hands
        // the throwable to error, and completion invokes neither.
        ZanAccount.services()
                .getService(CaptchaAPI.class)
                .fetchCaptcha(phoneNum, code, scene)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        error.invoke(e);
                    }

                    @Override
                    public void onNext(Boolean status) {
                        callback.invoke(status);
                    }
                });
    }

    @JSMethod(uiThread = false)
    public static String getStoreId() {
        return ShopManager.getStoreId();
    }

    @JSMethod(uiThread = false)
    public boolean isValidOfficialApp(String pkg, String appid) {
        if (WSCWeexUtils.Companion.getDelegate() != null) {
            // The delegate gets the instance context along with the package and app id. Without a
            // delegate the check is false.
            return WSCWeexUtils.Companion.getDelegate().isValidOfficialApp(mWXSDKInstance.getContext(), pkg, appid);
        } else {
            return false;
        }
    }
}
