/*
 * Exposes account calls as RxJava Observables. The constructor builds an SSO token service, a
 * plain entry service and an OAuth entry service, plus a CryptoUtil keyed from ZanSecurity
 * strings. Both sign-in paths post client credentials and device data to the SSO service and pass
 * the result through UICTransformer; on each emitted SignInModel they wipe and refill the shared
 * AccountStore. changePassword and signUp validate input locally and return Observable.error
 * before any request is built. Every other call goes through RemoteTransformer and maps the
 * wrapped response to a plain value.
 */
package com.youzan.mobile.account.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;
import com.youzan.mobile.account.CryptoUtil;
import com.youzan.mobile.account.PasswordChecker;
import com.youzan.mobile.account.R;
import com.youzan.mobile.account.model.AccountInfoModel;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.model.TokenModel;
import com.youzan.mobile.account.remote.response.AccountInfoResponse;
import com.youzan.mobile.account.remote.response.SignUpResponse;
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse;
import com.youzan.mobile.account.remote.services.AccountService;
import com.youzan.mobile.account.remote.services.UICTransformer;
import com.youzan.mobile.account.uic.SSOFactory;
import com.youzan.mobile.account.uic.SsoTokenService;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.interceptor.RemoteSigner;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.mobile.security.ZanSecurity;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class AccountAPI extends BaseAPI {

    /**
     * Used by fetchAccessTokenWhenUnLogin and both sign-in methods; its results go through
     * UICTransformer, while the two AccountService fields go through RemoteTransformer.
     */
    private SsoTokenService accountSSOService;

    /**
     * Used only by signUp, whose request body is first signed by RemoteSigner.
     */
    private AccountService accountEntryService;

    /**
     * Used by changePassword, uniqueAccessToken and accountInfo.
     */
    private AccountService accountOAuthEntryService;

    /**
     * Created once from three ZanSecurity strings and shared by signIn, changePassword and signUp
     * to encrypt passwords before they are put into request params.
     */
    private CryptoUtil cryptoUtil;

    /**
     * Kept here because signIn reads deviceType from it; signInByCaptcha does not.
     */
    private AppInfo appInfo;

    public AccountAPI(Context context, AppInfo appInfo, AccountStore store) {
        super(context, appInfo, store);
        this.appInfo = appInfo;
        accountSSOService = SSOFactory.create(SsoTokenService.class);
        accountEntryService = CarmenServiceFactory.createEntryService(AccountService.class);
        accountOAuthEntryService = CarmenServiceFactory.createOAuthEntryService(AccountService.class);
        cryptoUtil = new CryptoUtil(ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_AES_KEY"),
                ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_AES_IV"),
                ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_CIPHER"));
    }

    /*==========登陆登录相关接口==========*/

    /**
     * 未登录时获取 token
     */
    public Observable<TokenModel> fetchAccessTokenWhenUnLogin() {
        // Only the client id and secret are sent; unlike the sign-in methods, the returned token
        // is not written to the AccountStore here.
        return accountSSOService
                .fetchInitToken(ZanSecurity.getGroupSecString("CLIENT_ID"),
                        ZanSecurity.getGroupSecString("CLIENT_SECRET"))
                .compose(new UICTransformer(getContext()));
    }

    /**
     * 用户名+密码模式
     *
     * @param username 登陆用户名
     * @param password 密码
     * @return 包含 token信息的模型
     */
    public Observable<SignInModel> signIn(@NonNull final String username,
                                          @NonNull final String password, @Nullable String countryCode) {
        final String deviceId = getDeviceId();
        final String deviceType = appInfo.deviceType;
        final AccountStore accountStore = getAccountStore();
        // Keys here are snake_case (client_id, device_id), while signInByCaptcha sends camelCase
        // keys (clientId, deviceId) to a different SSO method.
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "password");
        params.put("client_id", ZanSecurity.getGroupSecString("CLIENT_ID"));
        params.put("client_secret",
                ZanSecurity.getGroupSecString("CLIENT_SECRET"));
        params.put("username", username);
        params.put("device_id", deviceId);
        params.put("device_type", deviceType);
        String encryptedPwd = cryptoUtil.encrypt(password);
        params.put("password", encryptedPwd != null ? encryptedPwd : password);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves country_code out of the
        // request.
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }
        return accountSSOService.signIn(params)
                .compose(new UICTransformer(getContext()))
                .doOnNext(new Action1<SignInModel>() {
                    @Override
                    public void call(SignInModel model) {
                        // clearAll runs before save so nothing from a previously stored account
                        // remains; this happens as each model is emitted, before the subscriber
                        // sees it.
                        accountStore.clearAll();
                        // The username passed in, not a value from the response, is handed to the
                        // store.
                        accountStore.save(model, username);
                    }
                });
    }

    /**
     * 手机号+验证码模式
     *
     * @param mobile  登陆手机号
     * @param captcha 验证码
     * @return 信息的模型
     */
    public Observable<SignInModel> signInByCaptcha(
            @NonNull final String mobile,
            @NonNull final String captcha,
            @Nullable String countryCode) {
        final String deviceId = getDeviceId();
        final AccountStore accountStore = getAccountStore();
        Map<String, String> params = new HashMap<>();
        params.put("clientId", ZanSecurity.getGroupSecString("CLIENT_ID"));
        params.put("clientSecret",
                ZanSecurity.getGroupSecString("CLIENT_SECRET"));
        params.put("mobile", mobile);
        params.put("smsCaptcha", captcha);
        params.put("deviceId", deviceId);
        // Device type is fixed at "1" here, whereas signIn takes it from appInfo.deviceType.
        params.put("deviceType", "1");
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("countryCode", countryCode);
        }
        return accountSSOService.signInByCaptcha(params)
                .compose(new UICTransformer(getContext()))
                .doOnNext(new Action1<SignInModel>() {
                    @Override
                    public void call(SignInModel model) {
                        accountStore.clearAll();
                        // The mobile number takes the place that username has in signIn.
                        accountStore.save(model, mobile);
                    }
                });
    }

    /*==========修改密码==========*/

    /**
     * 登陆后修改密码
     *
     * @param oldPwd        旧密码
     * @param newPwd        新密码
     * @param confirmNewPwd 确认版新密码
     * @return 是否成功 true代表修改成功
     */
    public Observable<Boolean> changePassword(String oldPwd, String newPwd, String confirmNewPwd) {
        // Checks run in this order, and the first failure is returned as an error Observable with
        // a localized message; no request is sent. Example: old "abc12345" and new "abc12345" pass
        // the length check (8 characters) and then fail the repeat check.
        final Context context = getContext();

        if (TextUtils.isEmpty(oldPwd)) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_old_password_required)));
        }
        // Allowed length is 8 to 20 inclusive; newPwd must not be null, since length() on null
        // throws NullPointerException from this method instead of producing an error Observable.
        if (newPwd.length() > 20 || newPwd.length() < 8) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_new_password_length_invalid)));
        }
        if (oldPwd.equals(newPwd)) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_password_cannot_repeat)));
        }
        // The extra rule check is delegated to PasswordChecker, unlike signUp, which uses its own
        // regex.
        boolean invalid = !PasswordChecker.check(context, newPwd, false);
        if (invalid) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_password_format_invalid)));
        }
        // Confirmation is compared last, so a new password that is both malformed and mismatched
        // reports the format error.
        if (!newPwd.equals(confirmNewPwd)) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_password_confirm_invalid)));
        }

        Map<String, String> params = new HashMap<>();
        String encryptedOldPwd = cryptoUtil.encrypt(oldPwd);
        params.put("old_password", encryptedOldPwd == null ? oldPwd : encryptedOldPwd);
        String encryptedNewPwd = cryptoUtil.encrypt(newPwd);
        params.put("new_password", encryptedNewPwd == null ? newPwd : encryptedNewPwd);
        return accountOAuthEntryService.changePassword(params)
                .compose(new RemoteTransformer(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessOrNotResponse responseWrapper) {
                        // The result is the server's success flag from the inner response, not the
                        // wrapper's isSuccessful().
                        return responseWrapper.response.success;
                    }
                });
    }

    /*==========注册相关接口==========*/

    /**
     * 注册
     *
     * @param mobile      注册手机号
     * @param newPwd      密码
     * @param nickName    昵称
     * @param countryCode 国家代号
     * @param source      来源
     * @return admin ID
     */
    public Observable<Long> signUp(@NonNull final String mobile,
                                   @NonNull final String newPwd,
                                   @NonNull final String nickName,
                                   @Nullable String countryCode, @AccountSource final int source) {
        final Context context = getContext();

        // Same 8 to 20 length rule as changePassword, but no old password or confirmation is
        // checked.
        if (newPwd.length() > 20 || newPwd.length() < 8) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_new_password_length_invalid)));
        }

        // The lookaheads are anchored at the start and cover the whole string: it must not be all
        // non-letters and not all non-digits, so it needs at least one ASCII letter and one digit.
        // Example: "abc12345" matches, "abcdefgh" fails the second lookahead and "12345678" fails
        // the first.
        Pattern pattern = Pattern.compile("^(?![^a-zA-Z]+$)(?!\\D+$).");
        boolean invalid = !pattern.matcher(newPwd).find();
        if (invalid) {
            return Observable.error(new IllegalArgumentException(context.getString(R.string.zanaccount_new_password_format_invalid)));
        }
        final String api = "/gw/entry/kdtpartner.account.reg/1.0.0/post";
        // A TreeMap keeps the keys in sorted order when the params are handed to RemoteSigner
        // together with the api path.
        Map<String, String> params = new TreeMap<>();
        params.put("mobile", mobile);
        params.put("nickname", nickName);
        params.put("verify", "1");
        String encryptedPwd = cryptoUtil.encrypt(newPwd);
        params.put("password", encryptedPwd == null ? newPwd : encryptedPwd);
        // The source constant is sent as its decimal string, e.g. SOURCE_12 becomes "12".
        params.put("source", source + "");
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }
        // The signed map, not params, becomes the request body.
        Map<String, String> body = RemoteSigner.buildSignedParams(api, params);
        return accountEntryService.signUp(body)
                .compose(new RemoteTransformer(context))
                .map(new Func1<SignUpResponse, Long>() {
                    @Override
                    public Long call(SignUpResponse signUpResponse) {
                        // Emits only the new admin id from the response.
                        return signUpResponse.response.adminId;
                    }
                });
    }

    /*==========个人信息相关接口==========*/

    /**
     * token有效性检查
     *
     * @return 是否仍有效 true: 有效
     */
    public Observable<Boolean> uniqueAccessToken() {
        final Context context = getContext();
        return accountOAuthEntryService
                .uniqueAccessToken()
                .compose(new RemoteTransformer(context))
                .map(new Func1<SuccessOrNotResponse, Boolean>() {
                    @Override
                    public Boolean call(SuccessOrNotResponse responseWrapper) {
                        // Validity is read from the wrapper's isSuccessful(), not from
                        // response.success as in changePassword.
                        return responseWrapper.isSuccessful();
                    }
                });
    }

    /**
     * 获取个人的账户信息
     *
     * @return 个人的账户信息
     */
    public Observable<AccountInfoModel> accountInfo() {
        final Context context = getContext();
        return accountOAuthEntryService
                .info()
                .compose(new RemoteTransformer(context))
                .map(new Func1<AccountInfoResponse, AccountInfoModel>() {
                    @Override
                    public AccountInfoModel call(AccountInfoResponse accountInfoResponse) {
                        // Unwraps the nested account model from the response.
                        return accountInfoResponse.response.account;
                    }
                });
    }
}
