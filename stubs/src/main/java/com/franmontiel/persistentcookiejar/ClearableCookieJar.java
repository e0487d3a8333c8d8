// Stand-in for PersistentCookieJar (com.github.franmontiel:PersistentCookieJar, JitPack only, not served): a cookie jar that can drop its session cookies or everything.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    void clearSession();

    void clear();
}
