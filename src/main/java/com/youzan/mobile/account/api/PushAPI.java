/*
 * Registers and removes the device's push token. set picks the OAuth entry service when
 * AccountStore reports a login and the plain entry service otherwise, while delete always goes
 * through the OAuth service. Both go through RemoteTransformer and emit a Boolean.
 */
package com.youzan.mobile.account.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.services.PushService;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.mobile.security.ZanSecurity;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class PushAPI extends BaseAPI {

    /**
     * Used by delete always and by set when signed in.
     */
    private PushService pushOAuthEntryService;

    /**
     * Used by set only when AccountStore reports no login.
     */
    private PushService pushEntryService;

    public PushAPI(Context context, AppInfo appInfo, AccountStore store) {
        super(context, appInfo, store);
        pushOAuthEntryService = CarmenServiceFactory.createOAuthEntryService(PushService.class);
        pushEntryService = CarmenServiceFactory.createEntryService(PushService.class);
    }

    /*==========推送服务===========*/

    /**
     * 删除deviceToken
     *
     * @return 是否删除成功
     */
    public Observable<Boolean> delete() {
        // No params are sent; the result is the wrapper's isSuccessful().
        final Context context = getContext();
        return pushOAuthEntryService
                .delete()
                .compose(new RemoteTransformer(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessOrNotResponse responseWrapper) {
                        return responseWrapper.isSuccessful();
                    }
                });
    }

    /**
     * 注册deviceToken，已登录时走鉴权通道
     *
     * @param type        设备类型
     * @param deviceToken 设备号
     * @param version     版本标识
     * @return 是否注册成功
     */
    public Observable<Boolean> set(@NonNull String type,
                                   @NonNull String deviceToken, @NonNull String version) {
        final AccountStore accountStore = getAccountStore();
        final Context context = getContext();

        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("device_token", deviceToken);
        params.put("version", version);
        // The client id from ZanSecurity is sent on both channels.
        params.put("client_id", ZanSecurity.getGroupSecString("CLIENT_ID"));

        // Login state is read when set() is called, not when the Observable is subscribed, so a
        // login in between still uses the channel chosen here.
        return (accountStore.isLogin()
                ? pushOAuthEntryService.set(params)
                : pushEntryService.set(params))
                .compose(new RemoteTransformer(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessOrNotResponse responseWrapper) {
                        // Unlike delete, the result is the inner response's success flag.
                        return responseWrapper.response.success;
                    }
                });
    }
}
