// Stand-in for the China Mobile one-key login SDK (com.cmic.sso, not served; a sign-in service): reports the
// SIM's operator and the network in use, worked out from TelephonyManager and ConnectivityManager.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    private static AuthnHelper sInstance;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AuthnHelper();
        }
        return sInstance;
    }

    /**
     * operatorType: "1" China Mobile, "2" China Unicom, "3" China Telecom, "0" unknown/no SIM;
     * networkType: "0" none, "1" mobile data, "2" Wi-Fi.
     */
    public JSONObject getNetworkType(Context context) {
        String operatorType = "0";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY ? null : tm.getSimOperator();
        if (op != null) {
            if (op.matches("4600[0247]|46008|46020")) {
                operatorType = "1";
            } else if (op.matches("4600[169]")) {
                operatorType = "2";
            } else if (op.matches("4600[35]|46011")) {
                operatorType = "3";
            }
        }
        String networkType = "0";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            networkType = info.getType() == ConnectivityManager.TYPE_WIFI ? "2" : "1";
        }
        JSONObject result = new JSONObject();
        try {
            result.put("operatorType", operatorType);
            result.put("networkType", networkType);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
