// Stand-in for Aliyun number authentication (com.mobile.auth.gatewayauth, the vendor one-key login SDK; not
// served; a sign-in service). The environment check looks at the SIM and mobile data for real; the carrier
// gateway that issues login tokens cannot be reached here, so pre-login and token requests answer "not
// available" with the SDK's result codes. Results come on the main thread as TokenRet JSON.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import com.mobile.auth.gatewayauth.model.TokenRet;
import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {
    public static final String CODE_SUCCESS_ENV = "600024";
    public static final String CODE_NO_SIM = "600007";
    public static final String CODE_NO_MOBILE_DATA = "600008";
    public static final String CODE_GET_TOKEN_FAIL = "600011";
    public static final String CODE_SDK_INFO_INVALID = "600017";

    private static PhoneNumberAuthHelper sInstance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    private TokenResultListener listener;
    private String sdkInfo;
    private AuthUIConfig uiConfig;
    private AuthUIControlClickListener uiClickListener;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper(context);
        }
        sInstance.listener = listener;
        return sInstance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secretInfo) {
        sdkInfo = secretInfo;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public AuthUIConfig getAuthUIConfig() {
        return uiConfig;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
        registerViews.put(viewId, config);
    }

    public void removeAuthRegisterViewConfig() {
        registerViews.clear();
    }

    /** XML-inflated extra views are not kept by this stand-in, so there is nothing to remove. */
    public void removeAuthRegisterXmlConfig() {
    }

    private String simOperator() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY ? null : tm.getSimOperator();
    }

    private boolean mobileDataActive() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** "CMCC", "CUCC", "CTCC", or "" without a known SIM. */
    public String getCurrentCarrierName() {
        String op = simOperator();
        if (op == null) {
            return "";
        }
        if (op.matches("4600[0247]|46008|46020")) {
            return "CMCC";
        }
        if (op.matches("4600[169]")) {
            return "CUCC";
        }
        if (op.matches("4600[35]|46011")) {
            return "CTCC";
        }
        return "";
    }

    /** The reason one-key login can't run, as a result code. */
    private String unavailableCode() {
        if (sdkInfo == null || sdkInfo.isEmpty()) {
            return CODE_SDK_INFO_INVALID;
        }
        if (simOperator() == null) {
            return CODE_NO_SIM;
        }
        if (!mobileDataActive()) {
            return CODE_NO_MOBILE_DATA;
        }
        return CODE_GET_TOKEN_FAIL;
    }

    private static String message(String code) {
        switch (code) {
            case CODE_SUCCESS_ENV:
                return "environment check passed";
            case CODE_NO_SIM:
                return "no SIM card";
            case CODE_NO_MOBILE_DATA:
                return "mobile data is not on";
            case CODE_SDK_INFO_INVALID:
                return "the SDK key is not set";
            default:
                return "the carrier gateway cannot be reached";
        }
    }

    private String json(String code) {
        TokenRet ret = new TokenRet();
        ret.setCode(code);
        ret.setMsg(message(code));
        ret.setVendorName(getCurrentCarrierName());
        return ret.toJsonString();
    }

    private void deliver(final String code) {
        final TokenResultListener l = listener;
        if (l == null) {
            return;
        }
        final String result = json(code);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CODE_SUCCESS_ENV.equals(code)) {
                    l.onTokenSuccess(result);
                } else {
                    l.onTokenFailed(result);
                }
            }
        });
    }

    /** Passes when a SIM is present and mobile data is on. */
    public void checkEnvAvailable(int type) {
        String code = unavailableCode();
        deliver(CODE_GET_TOKEN_FAIL.equals(code) ? CODE_SUCCESS_ENV : code);
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener l) {
        final String code = unavailableCode();
        final String vendor = getCurrentCarrierName();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onTokenFailed(vendor, code);
            }
        });
    }

    public void getLoginToken(Context context, int timeout) {
        deliver(unavailableCode());
    }

    /** No sign-in page is opened by this stand-in, so there is none to close. */
    public void quitLoginPage() {
    }

    /** No sign-in page is opened by this stand-in, so no loading view shows. */
    public void hideLoginLoading() {
    }
}
