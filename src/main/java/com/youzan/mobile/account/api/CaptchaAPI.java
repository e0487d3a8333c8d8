/*
 * Requests and checks SMS captchas through a CaptchaService entry service. Sending takes two
 * requests in sequence: the server time is fetched first, then its millisecond stamp, the mobile
 * number and the biz string feed CryptoUtil.smsToken, and that token goes out with the captcha
 * request. Checking posts the mobile, code and biz in one request. The shorter overloads all
 * funnel into the three-argument fetchCaptcha or the four-argument verifyCaptcha, filling in
 * BIZ_REGISTER and a null or empty country code.
 */
package com.youzan.mobile.account.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.CryptoUtil;
import com.youzan.mobile.account.remote.response.ServerTimeResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.response.VerifyCaptchaResponse;
import com.youzan.mobile.account.remote.services.CaptchaService;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

@Deprecated
public class CaptchaAPI extends BaseAPI {

    /**
     * Biz value filled in by the sign-up overloads of signUpCaptcha and verifySignUpCaptcha.
     */
    public static final String BIZ_REGISTER = "kdt_account_captcha";

    /**
     * The remaining constants are biz values for callers to pass to fetchCaptcha or verifyCaptcha;
     * none is used inside this class.
     */
    public static final String BIZ_UIC_LOGIN_WITHOUT_PASSWORD = "uic_login_without_password";

    //设置提现密码
    public static final String BIZ_WITHDREWAL = "set_trade_captcha";
    //新建团队
    public static final String BIZ_CREATE_TEAM = "create_team_captcha";
    //修改团队电话
    public static final String BIZ_TEAM_MOBILE = "reset_team_mobile_captcha";
    //新建公司
    public static final String BIZ_CREATE_COMPANY = "create_company_captcha";
    //修改公司认证
    public static final String BIZ_RESET_CERTIFICATION = "reset_team_certification";
    public static final String BIZ_UPDATE_CASH_ACCOUNT = "update_cash_account";

    private CaptchaService captchaEntryService;

    public CaptchaAPI(Context context, AppInfo appInfo, AccountStore store) {
        super(context, appInfo, store);
        captchaEntryService = CarmenServiceFactory.createEntryService(CaptchaService.class);
    }

    /*========验证码相关接口========*/
    public void signUpCaptcha(String mobile) {
        // The request is sent here; the result and any error are not passed back to the caller.
        fetchCaptcha(mobile, BIZ_REGISTER).subscribe(new Action1<Boolean>() {
            public void call(Boolean success) {
            }
        }, new Action1<Throwable>() {
            // Passing an error action keeps RxJava from raising OnErrorNotImplementedException
            // when the request fails.
            public void call(Throwable throwable) {
            }
        });
    }

    public Observable<Boolean> verifySignUpCaptcha(String mobile, String smsCode) {
        // An empty country code is treated like null by verifyCaptcha and is not sent.
        return verifyCaptcha(mobile, smsCode, BIZ_REGISTER, "");
    }

    public Observable<Boolean> fetchCaptcha(String mobile, String biz) {
        // A null country code means no country_code param is added.
        return fetchCaptcha(mobile, biz, null);
    }

    public Observable<Boolean> signUpCaptcha(String mobile, String countryCode) {
        return fetchCaptcha(mobile, BIZ_REGISTER, countryCode);
    }

    public Observable<Boolean> verifySignUpCaptcha(String mobile, String smsCode, String countryCode) {
        return verifyCaptcha(mobile, smsCode, BIZ_REGISTER, countryCode);
    }

    public Observable<Boolean> verifyCaptcha(String mobile, String smsCode, String biz) {
        return verifyCaptcha(mobile, smsCode, biz, "");
    }

    public Observable<Boolean> verifyCaptcha(@NonNull String mobile,
                                             @NonNull String smsCode,
                                             @NonNull String biz,
                                             @Nullable String countryCode) {
        final Context context = getContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("sms_code", smsCode);
        params.put("biz", biz);
        // Added only when non-empty, so "" from the shorter overloads and null behave the same.
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }
        return captchaEntryService.verifyCaptcha(params).compose(new RemoteTransformer(context)).map(new Func1<VerifyCaptchaResponse, Boolean>() {
            public Boolean call(VerifyCaptchaResponse responseWrapper) {
                // Emits the server's success flag from the inner response.
                return responseWrapper.response.success;
            }
        });
    }

    public Observable<Boolean> fetchCaptcha(final String mobile, final String biz, final String countryCode) {
        // The stamp for the token comes from the server's clock, not the device's. If the time
        // request fails, the error passes down and no captcha request is made, since flatMap only
        // runs on an emitted time.
        return captchaEntryService.retrieveServerTime().compose(new RemoteTransformer(getContext())).map(new Func1<ServerTimeResponse, ServerTimeResponse.Response>() {
            public ServerTimeResponse.Response call(ServerTimeResponse serverTimeResponse) {
                return serverTimeResponse.response;
            }
        }).flatMap(new Func1<ServerTimeResponse.Response, Observable<? extends Boolean>>() {
            public Observable<? extends Boolean> call(ServerTimeResponse.Response response) {
                return CaptchaAPI.this.retrieveCaptchaInternal(mobile, biz, response.stampMillisecond, countryCode);
            }
        });
    }

    private Observable<Boolean> retrieveCaptchaInternal(String mobile, String biz, long stamp, String countryCode) {
        final Context context = getContext();
        Map<String, String> params = new HashMap<>(4);
        params.put("biz", biz);
        // Mobile, biz and the server stamp are combined by CryptoUtil.smsToken; mobile and biz are
        // also sent in plain form alongside it.
        params.put("sms_token", CryptoUtil.smsToken(mobile, biz, stamp));
        params.put("mobile", mobile);
        // send_times is always sent as "0".
        params.put("send_times", "0");
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }
        return captchaEntryService.retrieveCaptcha(params)
                .compose(new RemoteTransformer(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    public Boolean call(SuccessOrNotResponse responseWrapper) {
                        // Unlike verifyCaptcha, the result is the wrapper's isSuccessful().
                        return responseWrapper.isSuccessful();
                    }
                });
    }
}
