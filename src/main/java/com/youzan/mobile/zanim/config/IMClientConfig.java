package com.youzan.mobile.zanim.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.youzan.mobile.zanim.UserFactory;
import com.youzan.mobile.zanim.ZanIM;
import com.youzan.mobile.zanim.ext.OtherExtKt;

/**
 * The IM client's own settings as the conversation screens read them through
 * Factory.getInstance().config: which client the connection logged in as, whether the
 * consult summary may be offered, and checks that the login and user are in place.
 */
public class IMClientConfig {
    @NonNull private final ZanIM im;
    private boolean summaryEnabled = true;

    public IMClientConfig(@NonNull ZanIM im) {
        this.im = im;
    }

    /**
     * The client type is the channel list the connection logged in with ("dkf,eventPush" for
     * the agent client); empty before login.
     */
    @NonNull
    public String clientType() {
        String channels = im.getChannelTypes();
        return channels == null ? "" : channels;
    }

    /**
     * The local switch for the consult summary; the server setting must allow it too.
     */
    public boolean isSummaryEnabled() {
        return summaryEnabled;
    }

    @Nullable
    public String token() {
        return im.getToken();
    }

    /**
     * Fails when the IM connection has not been given a login token.
     */
    public void ensureToken() {
        String token = im.getToken();
        OtherExtKt.assertTrue(token != null && token.length() > 0, "IM token is missing, login first");
    }

    /**
     * Fails when no IM user (admin and shop database) has been set up.
     */
    public void ensureUser() {
        UserFactory user = UserFactory.getInstance();
        OtherExtKt.assertTrue(user != null && user.isInitialized(), "IM user is not initialized");
    }
}
