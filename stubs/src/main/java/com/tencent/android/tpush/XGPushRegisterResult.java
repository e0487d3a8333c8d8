// Stand-in for Tencent XG push (com.tencent.android.tpush, not served): a registration's device token.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    String token;
    String account;

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    @Override
    public String toString() {
        return "TPushRegisterMessage [token=" + token + ", account=" + account + "]";
    }
}
