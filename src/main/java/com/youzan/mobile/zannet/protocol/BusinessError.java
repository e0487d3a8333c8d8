package com.youzan.mobile.zannet.protocol;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The error codes that business code handles itself: those that end the session (the user must
 * sign in again) and those that demand an app update.
 */
public class BusinessError {

    private final Set<Integer> logoutCodes = Collections.synchronizedSet(new HashSet<Integer>());
    private final Set<Integer> updateCodes = Collections.synchronizedSet(new HashSet<Integer>());

    public BusinessError() {
        // token missing, token expired
        logoutCodes.add(40009);
        logoutCodes.add(40010);
    }

    public boolean isLogoutCode(int code) {
        return logoutCodes.contains(code);
    }

    public boolean isUpdateCode(int code) {
        return updateCodes.contains(code);
    }

    public boolean containsError(int code) {
        return isLogoutCode(code) || isUpdateCode(code);
    }
}
