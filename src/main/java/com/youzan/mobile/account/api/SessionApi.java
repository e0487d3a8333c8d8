/*
 * Hands out a session id, reusing the one kept in AccountStore while it is fresh and asking the
 * SSO service for a new one otherwise. Both public methods measure the time since the id was saved
 * against 12 h and 24 h windows. The private fetch sends the client credentials, the stored id and
 * the token, and saves any id the server returns.
 */
package com.youzan.mobile.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.model.SessionModel;
import com.youzan.mobile.account.remote.services.UICTransformer;
import com.youzan.mobile.account.uic.SSOFactory;
import com.youzan.mobile.account.uic.SsoTokenService;
import com.youzan.mobile.security.ZanSecurity;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class SessionApi extends BaseAPI {
    private AccountStore accountStore;
    /**
     * Built once per instance by SSOFactory; every fetchSessionId call goes through it.
     */
    private SsoTokenService ssoTokenService = SSOFactory.create(SsoTokenService.class);

    public SessionApi(Context context, AppInfo appInfo, AccountStore accountStore) {
        super(context, appInfo, accountStore);
        this.accountStore = accountStore;
    }

    /**
     * A true needRefresh skips the cache and always asks the server; false behaves exactly like
     * getSessionId.
     */
    public Observable<SessionResponse> getRefreshSessionId(Boolean needRefresh) {
        if (needRefresh) {
            return fetchSessionId();
        }
        Long currentTime = System.currentTimeMillis();
        Long saveTime = accountStore.sessionIdSaveTime();
        // A negative gap, where the save time is later than the clock, matches none of the windows
        // and falls to the final branch, which fetches.
        final Long sessionIdTimeGap = currentTime - saveTime;
        final String sessionId = accountStore.sessionId();
        // With no stored id there is nothing to reuse, so the server is asked whatever the age.
        if (TextUtils.isEmpty(sessionId)) {
            return fetchSessionId();
        }
        // Up to 43200000 ms (12 h) the cached id is returned as valid with no network call.
        if (sessionIdTimeGap >= 0 && sessionIdTimeGap <= 43200000L) {
            return Observable.just(new SessionResponse(true, sessionId));
        } else if (sessionIdTimeGap > 43200000L && sessionIdTimeGap <= 86400000L) {
            // Between 12 h and 24 h the fetch runs in the background and saves the new id (an
            // error is dropped), and the cached id is still reported valid.
            fetchSessionId().subscribe(response -> { }, e -> { });
            return Observable.just(new SessionResponse(true, sessionId));
        } else if (sessionIdTimeGap > 86400000L) {
            // Past 24 h subscribers first get the old id marked invalid, then, through concat, the
            // freshly fetched one.
            final Observable<SessionResponse> currentResponse = Observable.just(new SessionResponse(false, sessionId));
            return Observable.concat(currentResponse, fetchSessionId());
        } else {
            return fetchSessionId();
        }
    }

    public Observable<SessionResponse> getSessionId() {
        Long currentTime = System.currentTimeMillis();
        Long saveTime = accountStore.sessionIdSaveTime();
        final Long sessionIdTimeGap = currentTime - saveTime;
        final String sessionId = accountStore.sessionId();
        if (TextUtils.isEmpty(sessionId)) {
            return fetchSessionId();
        }
        if (sessionIdTimeGap >= 0 && sessionIdTimeGap <= 43200000L) {
            return Observable.just(new SessionResponse(true, sessionId));
        } else if (sessionIdTimeGap > 43200000L && sessionIdTimeGap <= 86400000L) {
            fetchSessionId().subscribe(response -> { }, e -> { });
            return Observable.just(new SessionResponse(true, sessionId));
        } else if (sessionIdTimeGap > 86400000L) {
            final Observable<SessionResponse> currentResponse =
                    Observable.just(new SessionResponse(false, sessionId));
            return Observable.concat(currentResponse, fetchSessionId());
        } else {
            return fetchSessionId();
        }
    }

    /**
     * Emits one valid SessionResponse per reply; no error handler is attached here, so failures
     * reach the subscriber.
     */
    private Observable<SessionResponse> fetchSessionId() {
        Map<String, String> map = new HashMap<>();
        // Credentials are read from ZanSecurity's group secrets on every call rather than kept in
        // a field.
        map.put("client_id", ZanSecurity.getGroupSecString("CLIENT_ID"));
        map.put("client_secret", ZanSecurity.getGroupSecString("CLIENT_SECRET"));
        map.put("session_id", accountStore.sessionId());
        map.put("token", accountStore.token());

        return ssoTokenService.refreshSessionId(map).compose(new UICTransformer<SessionModel>(getContext()))
                .flatMap(new Func1<SessionModel, Observable<? extends SessionResponse>>() {
                    @Override
                    public Observable<? extends SessionResponse> call(SessionModel sessionModel) {
                        if (TextUtils.isEmpty(sessionModel.sessionId)) {
                            // keep the locally stored session id when the response carries none
                            final String sessionIdStr = accountStore.sessionId();
                            return Observable.just(new SessionResponse(true, sessionIdStr));
                        } else {
                            // A non-empty id from the server replaces the stored one before it is
                            // emitted.
                            accountStore.saveSessionId(sessionModel.sessionId);
                            final String sessionIdStr = sessionModel.sessionId;
                            return Observable.just(new SessionResponse(true, sessionIdStr));
                        }
                    }
                });
    }

    /**
     * Non-static inner class, so each instance keeps a reference to the SessionApi that made it;
     * in this class valid is false only for the stale id sent ahead of a fetch past 24 h.
     */
    public class SessionResponse {
        public boolean valid = false;
        public String sessionID = "";

        public SessionResponse(boolean valid, String sessionID) {
            this.valid = valid;
            this.sessionID = sessionID;
        }

    }
}
