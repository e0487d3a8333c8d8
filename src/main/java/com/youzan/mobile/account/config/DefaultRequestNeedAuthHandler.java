package com.youzan.mobile.account.config;

import okhttp3.Request;

/**
 * Fallback rule used next to the configured IRequestNeedAuth handler.
 */
public class DefaultRequestNeedAuthHandler implements IRequestNeedAuth {
    @Override
    public boolean appendTokenQueryParameters(Request request) {
        final boolean oauthEntryUsed;
        // Matches anywhere in the value returned by encodedPath(), so any path holding "oauthentry"
        // gets a token.
        final String path = request.url().encodedPath();
        if (path.contains("oauthentry")) {
            oauthEntryUsed = true;
        } else {
            oauthEntryUsed = false;
        }
        return oauthEntryUsed;
    }
}
