/*
 * Exposes a login check to Weex pages. The callback gets a success reply whose data is a boolean,
 * or an error reply when the account services or their store are not set up.
 */
package com.youzan.mobile.weexmodule.module;

import android.text.TextUtils;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.weexmodule.entity.PlainResults;
import com.youzan.weex.extend.module.ZWXModule;

public class ZanAccountModule extends ZWXModule {

    @JSMethod
    public void isLogin(final JSCallback callback) {
        if (null == callback) {
            return;
        }

        if (ZanAccount.services() == null || ZanAccount.services().accountStore() == null) {
            callback.invoke(PlainResults.errorWithMessage("尚未初始化"));
            return;
        }

        String token = ZanAccount.services().accountStore().token();
        String refresh = ZanAccount.services().accountStore().refreshToken();

        // The page counts as logged in only when both tokens are non-empty; for example, token
        // "abc" with an empty refresh token reports false.
        callback.invoke(PlainResults.successWithData(!(TextUtils.isEmpty(token) || TextUtils.isEmpty(refresh))));
    }

}
