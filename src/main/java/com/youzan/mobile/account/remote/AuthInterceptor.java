/*
 * OkHttp interceptor that adds an access_token query parameter to the requests the handlers
 * select, renewing the token first once it is within an hour of expiry. intercept calls getToken,
 * which checks the stored save time and lifetime and, if stale, blocks on refreshTokenLock until
 * refreshToken's SSO call ends and its reply is written to AccountStore. getToken is synchronized,
 * so concurrent requests wait their turn rather than each starting a refresh.
 */
package com.youzan.mobile.account.remote;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.config.DefaultRequestNeedAuthHandler;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.remote.services.UICTransformer;
import com.youzan.mobile.account.uic.SSOFactory;
import com.youzan.mobile.account.uic.SsoTokenService;
import com.youzan.mobile.account.utils.ZanLog;
import com.youzan.mobile.security.ZanSecurity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import rx.Completable;

public class AuthInterceptor implements Interceptor {
    private static final String PARAM_ACCESS_TOKEN = "access_token";
    private final Object refreshTokenLock = new Object();
    /**
     * Time of the last validity log line; limits that log to one line per hour.
     */
    private long lastPostLogTime = 0;
    private AccountStore accountStore;
    private Context context;
    private String deviceId;
    private SsoTokenService accountSSOService;
    private DefaultRequestNeedAuthHandler defaultRequestNeedAuthHandler;

    public AuthInterceptor(Context context, String deviceId, AccountStore accountStore) {
        this.accountStore = accountStore;
        this.deviceId = deviceId;
        this.context = context;
        this.defaultRequestNeedAuthHandler = new DefaultRequestNeedAuthHandler();
    }

    /**
     * After a failed refresh the old stored token is still returned and used.
     */
    private synchronized String getToken() {
        if (!isTokenvalid()) {
            tryToRefreshToken();
        }
        return accountStore.token();
    }

    private boolean isTokenvalid() {
        if (System.currentTimeMillis() - lastPostLogTime > 3600000){
            lastPostLogTime = System.currentTimeMillis();
            ZanLog.logI("isTokenValid currentTime: " + System.currentTimeMillis() + "tokenSaveTime: " + accountStore.tokenSaveTimeMillis() + "expiresInTime: " + accountStore.expiresInMillis());
        }
        // Valid while the token's age is below its lifetime minus one hour: with a 7200000 ms (2
        // h) lifetime it is renewed once it is 1 h old, and a lifetime of 1 h or less never counts
        // as valid.
        return System.currentTimeMillis() - accountStore.tokenSaveTimeMillis() < accountStore.expiresInMillis() - 3600000;
    }

    private void tryToRefreshToken() {
        // Waiting releases the lock, letting either callback take it and wake this thread once the
        // call ends, whether it succeeded or failed.
        synchronized (refreshTokenLock) {
            refreshToken()
                    .subscribe(
                            () -> {
                                synchronized (refreshTokenLock) {
                                    refreshTokenLock.notifyAll();
                                }
                            },
                            e -> {
                                synchronized (refreshTokenLock) {
                                    refreshTokenLock.notifyAll();
                                }
                            });
            try {
                refreshTokenLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag for the caller; the request then goes on with
                // whatever token is stored.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        // The request is left untouched unless the services' handler or the default one, which
        // matches paths containing oauthentry, asks for a token.
        if (!ZanAccount.services().iUrlNeedAuth().appendTokenQueryParameters(request) &&
            !defaultRequestNeedAuthHandler.appendTokenQueryParameters(request)) {
            return chain.proceed(request);
        }

        final String accessToken = accountStore.token();
        final String refreshToken = accountStore.refreshToken();
        // With neither token stored no refresh is possible, so the request goes out without one.
        if (TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(refreshToken)) {
            return chain.proceed(chain.request());
        }
        String newToken = getToken();
        // Any access_token already in the URL is removed first, so the request carries exactly
        // one: the current token.
        HttpUrl tempHttpUrl = httpUrl.newBuilder()
                .removeAllQueryParameters(PARAM_ACCESS_TOKEN)
                .build();

        HttpUrl newHttpUrl = tempHttpUrl.newBuilder()
                .addQueryParameter(PARAM_ACCESS_TOKEN, newToken)
                .build();
        Request newRequest = request.newBuilder()
                .url(newHttpUrl)
                .build();
        return chain.proceed(newRequest);
    }

    public Completable refreshToken() {
        // Tokens are logged only as *** or unknown, never by value.
        ZanLog.logI("start refresh token: " + (TextUtils.isEmpty(accountStore.token()) ? "unknown" : "***"));
        // The service is created on first use and reused afterwards.
        if (accountSSOService == null) {
            accountSSOService = SSOFactory.create(SsoTokenService.class);
        }
        Map<String, String> map = new HashMap<>();
        map.put("grant_type", "refresh_token");
        map.put("client_id", ZanSecurity.getGroupSecString("CLIENT_ID"));
        map.put("client_secret", ZanSecurity.getGroupSecString("CLIENT_SECRET"));
        map.put("refresh_token", accountStore.refreshToken());
        map.put("session_id", accountStore.sessionId());
        map.put("device_id", deviceId);

        // doOnNext runs before completion is signalled, so the thread waiting in tryToRefreshToken
        // resumes only after the new sign-in is stored.
        return accountSSOService.refreshToken(map).compose(new UICTransformer<SignInModel>(context))
                .doOnNext(signInModel -> {
                    ZanLog.logI("oldToken: " +
                            (TextUtils.isEmpty(accountStore.token()) ? "unknown" : "***") +
                            "newToken: " + (TextUtils.isEmpty(signInModel.accessToken) ? "unknown" : "***") +
                            "newTokenExpiresIn: " + signInModel.expiresIn) ;
                    accountStore.clearAll();
                    accountStore.save(signInModel);
                })
                .toCompletable();
    }
}
