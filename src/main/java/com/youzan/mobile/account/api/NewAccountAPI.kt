/*
 * Wraps the account service's login, registration, SMS-verification and password-reset calls as
 * RxJava 2 Observables, building each call's form fields from a BehaviorSource. Most methods start
 * from getBaseArgument (phone, country code and the shared scene/client fields) or from
 * getSceneAndClientArgument alone, add their own fields, then call NewAccountService. The call
 * runs on the io scheduler and is observed on the Android main thread. A `map` step turns a non-ok
 * result into a typed exception, and the login and register methods then save the returned tokens
 * to the account store in `doOnNext`. Every request goes through one OkHttp client whose cookie
 * jar persists in SharedPreferences, so cookies set by one call are sent with later ones.
 */
package com.youzan.mobile.account.api

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.youzan.mobile.account.AccountStore
import com.youzan.mobile.account.AppInfo
import com.youzan.mobile.account.CryptoUtil
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.behavior.BehaviorSource
import com.youzan.mobile.account.behavior.CommonSource
import com.youzan.mobile.account.behavior.LoginAndRegisterSource
import com.youzan.mobile.account.behavior.ThirdLoginSource
import com.youzan.mobile.account.error.ChangePasswordErrorException
import com.youzan.mobile.account.error.LoginErrorException
import com.youzan.mobile.account.error.RegisterErrorException
import com.youzan.mobile.account.error.VerifyErrorException
import com.youzan.mobile.account.model.SignInModel
import com.youzan.mobile.account.model.login.BaseAccountResult
import com.youzan.mobile.account.model.login.ChangePasswordResult
import com.youzan.mobile.account.model.login.LoginResult
import com.youzan.mobile.account.model.login.OneKeyLoginResult
import com.youzan.mobile.account.model.login.RegisterResult
import com.youzan.mobile.account.model.login.SecurityCertResult
import com.youzan.mobile.account.model.login.ThirdLoginResult
import com.youzan.mobile.account.remote.services.NewAccountService
import com.youzan.mobile.account.utils.Utils
import com.youzan.mobile.account.utils.ZanLog
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.remote.interceptor.ServerInterceptor
import com.youzan.mobile.security.ZanSecurity
import com.youzan.mobile.zandeviceinfo.ZanDeviceInfoManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Needs a Context for SharedPreferences, the User-Agent and the analytics device id; appInfo and
 * accountStore are only handed on to BaseAPI, while successful logins save through
 * ZanAccount.services().accountStore() instead.
 */
class NewAccountAPI(
        context: Context,
        appInfo: AppInfo?,
        accountStore: AccountStore?
) : BaseAPI(context, appInfo, accountStore) {

    /**
     * Built once, when the API object is created, from three values read from the secure-string
     * group; reWriteBySms and registerBySms use it to encrypt the plaintext password before it is
     * sent.
     */
    internal val cryptoUtil = CryptoUtil(
            ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_AES_KEY"),
            ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_AES_IV"),
            ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_CIPHER")
    )



    private val CAPTCHA_BASE_URL = "https://passport.account-service.example"
    /**
     * Ends with a slash, which Retrofit needs for a base URL with a path, so that relative
     * endpoints in NewAccountService resolve below native-app/.
     */
    private val ACCOUNT_BASE_URL = "https://account.account-service.example/native-app/"

    // Sets the app's User-Agent and re-buffers the response body
    private val okhttpClient = OkHttpClient.Builder()
        .cookieJar(PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(context.applicationContext.getSharedPreferences("ZanAccountCaptchaSession", Context.MODE_PRIVATE))))
        .addInterceptor(Interceptor { chain ->
            val userAgent = Utils.getUserAgent(context) + " " + context.packageName + "/" + Utils.getVersionName(context)
            // Removes any existing User-Agent before adding this one, so the request carries
            // exactly one value.
            val request: Request = chain.request().newBuilder().removeHeader("User-Agent").addHeader("User-Agent", userAgent).build()
            var response = chain.proceed(request)
            val contentType = response.body()?.contentType()
            // Calling string() reads and closes the original body; a missing body becomes an empty
            // string here.
            val content = response.body()?.string() ?: ""
            // Rebuilds the response around the buffered string, keeping the content type, because
            // the original body can no longer be read after string().
            response = response.newBuilder().body(ResponseBody.create(contentType, content)).build()
            response
        })
        .addInterceptor(ServerInterceptor())
        .build()
    /**
     * Shares okhttpClient with accountRetrofit, so both hosts use the same interceptors and the
     * same persisted cookie store.
     */
    val passportRetrofit: Retrofit = Retrofit.Builder()
        .client(okhttpClient)
            .baseUrl(CAPTCHA_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    /**
     * Registers both RxJava 1 and RxJava 2 adapters; Retrofit uses the first factory that accepts
     * a method's return type, so methods returning io.reactivex.Observable are handled by the
     * RxJava 2 adapter.
     */
    val accountRetrofit: Retrofit = Retrofit.Builder()
        .client(okhttpClient)
            .baseUrl(ACCOUNT_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    /**
     * Every request in this class goes through this service, which uses the account base URL and
     * not the passport one.
     */
    val accountService: NewAccountService = accountRetrofit.create<NewAccountService>(NewAccountService::class.java)

    /**
     * Returns a new mutable map on each call, so callers can add their own fields without
     * affecting other requests.
     */
    private fun getSceneAndClientArgument(): MutableMap<String, String> {
        // A missing location is sent as 0.0 rather than leaving the field out.
        val latitude = ZanDeviceInfoManager.getLatitude()?.toDouble() ?: 0.0
        val longitude = ZanDeviceInfoManager.getLongitude()?.toDouble() ?: 0.0

        val sceneAndClientArgument = mutableMapOf<String, String>()
        // The bracketed keys are sent as-is as form field names; client id and secret come from
        // the secure-string group on every call.
        sceneAndClientArgument.putAll(mapOf(
                "carmenClient[clientId]" to ZanSecurity.getGroupSecString("CLIENT_ID"),
                "carmenClient[clientSecret]" to ZanSecurity.getGroupSecString("CLIENT_SECRET"),
                "scene[deviceName]" to Build.DEVICE,
                "scene[deviceType]" to "1",
                "scene[deviceId]" to AnalyticsAPI.instance(context.applicationContext).getDeviceId(),
                "scene[geoLatitude]" to latitude.toString(),
                "scene[geoLongitude]" to longitude.toString()
        ))
        return sceneAndClientArgument
    }

    /**
     * Starts at -1 and adds one for each class of character found (digits, ASCII letters, anything
     * else), so the result is in -1..2. For example, "abc123" gives -1+1+1 = 1, "abc12!" gives 2,
     * and an empty password stays at -1.
     */
    fun getPasswordLevel(password: String): Int {
        var level = -1

        // find() matches anywhere in the string, so a single digit is enough.
        if (Pattern.compile("\\d+").matcher(password).find()) {
            level++
        }
        if (Pattern.compile("[a-zA-Z]+").matcher(password).find()) {
            level++
        }
        if (Pattern.compile("[^A-Za-z0-9]+").matcher(password).find()) {
            level++
        }
        Log.d("ZanAccount", "passwordLevel: $level")
        return level
    }

    /**
     * Fills in phone and country code from the source, then adds the scene and client fields;
     * callers add endpoint-specific fields to the returned map afterwards.
     */
    fun getBaseArgument(source: BehaviorSource): MutableMap<String, String> {

        val latitude = ZanDeviceInfoManager.getLatitude()?.toDouble() ?: 0.0
        val longitude = ZanDeviceInfoManager.getLongitude()?.toDouble() ?: 0.0

        val baseArgument = mutableMapOf<String, String>()

        // TextUtils.isEmpty is true for both null and "", so either one falls back to "+86".
        baseArgument.putAll(mapOf(
                "mobile" to source.phone(),
                "countryCode" to (if (TextUtils.isEmpty(source.countryCode())) "+86" else source.countryCode())
        ))

        // Added after mobile and countryCode; because putAll overwrites, a key present in both
        // maps takes the scene/client value.
        baseArgument.putAll(getSceneAndClientArgument())

        return baseArgument
    }

    /**
     * Throws LoginErrorException when the result is not ok; because the exception is thrown inside
     * `map`, the stream ends with onError and the `doOnNext` that saves tokens is skipped.
     */
    fun loginBySms(source: CommonSource): Observable<LoginResult> {
        val baseArgument = getBaseArgument(source)
        // Added after the base fields, so these keys overwrite any base field with the same name.
        baseArgument.putAll(mapOf(
                "smsCaptcha" to source.captcha.toString(),
                "fromSource" to source.source().toString()))


        // The request runs on the io scheduler; `map` and `doOnNext` run after observeOn, so the
        // error check and the save to the account store happen on the main thread.
        return accountService.loginBySms(baseArgument).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { loginResult ->
                    if (!loginResult.ok()) {
                        throw LoginErrorException(loginResult.code, loginResult.msg)
                    }
                    loginResult

                }.doOnNext { loginResult ->
                    val signInModel = SignInModel()
                    // Access token, expiry and refresh token come from carmen(), while the session
                    // id comes from the result's data.
                    signInModel.accessToken = loginResult.carmen().accessToken
                    signInModel.expiresIn = loginResult.carmen().expiresIn
                    signInModel.refreshToken = loginResult.carmen().refreshToken
                    signInModel.sessionId = loginResult.data.sessionId
                    ZanLog.logI("loginBySms success with signInModel: $signInModel")
                    // Saving happens before subscribers receive the result in onNext, so the new
                    // session is already stored when they handle the login.
                    ZanAccount.services().accountStore().save(signInModel)
                }
    }


    /**
     * Unlike the SMS login, this request has no mobile or countryCode fields: it sends only the
     * scene/client fields plus the auth code, app id, carrier and source.
     */
    fun loginByTencent(@AccountSource source: Int,
                       appId: String,
                       carrier: String,
                       authCode: String): Observable<OneKeyLoginResult> {
        val baseArgument = getSceneAndClientArgument()
        baseArgument.putAll(mapOf(
                "authCode" to authCode,
                "appId" to appId,
                "carrier" to carrier,
                "fromSource" to source.toString()))


        return accountService.loginByTencent(baseArgument).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { loginResult ->
                    if (!loginResult.ok()) {
                        // Same error handling as loginBySms: a non-ok result ends the stream
                        // before anything is saved.
                        throw LoginErrorException(loginResult.code, loginResult.msg)
                    }
                    loginResult

                }.doOnNext { loginResult ->
                    val signInModel = SignInModel()
                    signInModel.accessToken = loginResult.carmen().accessToken
                    signInModel.expiresIn = loginResult.carmen().expiresIn
                    signInModel.refreshToken = loginResult.carmen().refreshToken
                    signInModel.sessionId = loginResult.data.sessionId
                    ZanLog.logI("loginByTencent success with signInModel: $signInModel")
                    ZanAccount.services().accountStore().save(signInModel)
                }
    }


    /**
     * Each entry of thirdInformation is sent as a thirdUser[key] form field next to the base
     * fields; thirdLoginType is passed to the service as a separate argument, not in the form map.
     */
    @SuppressLint("CheckResult")
    fun loginByThird(source: ThirdLoginSource): Observable<ThirdLoginResult> {
        val baseArgument = getBaseArgument(source)
        for ((key, value) in source.thirdInformation) {
            // Values are stringified with toString(); a key repeated here replaces the earlier
            // value in the map.
            baseArgument["thirdUser[$key]"] = value.toString()
        }
        baseArgument.putAll(mapOf("fromSource" to source.source().toString()))

        return accountService
                .loginByThird(source.thirdLoginType, baseArgument).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { loginResult ->
                    if (!loginResult.ok()) {
                        throw LoginErrorException(loginResult.code, loginResult.msg)
                    }
                    loginResult
                }.doOnNext { loginResult ->
                    val signInModel = SignInModel()
                    signInModel.accessToken = loginResult.carmen().accessToken
                    signInModel.expiresIn = loginResult.carmen().expiresIn
                    signInModel.refreshToken = loginResult.carmen().refreshToken
                    // The session id is read from data.userSession here, not from data as in the
                    // other login methods.
                    signInModel.sessionId = loginResult.data.userSession.sessionId
                    ZanLog.logI("loginByThird success with signInModel: $signInModel")
                    ZanAccount.services().accountStore().save(signInModel)
                }

    }

    /**
     * Works like loginBySms but also sends the source's sessionId and calls a different endpoint;
     * the returned tokens are saved the same way.
     */
    @SuppressLint("CheckResult")
    fun loginAndRegisterBySms(source: LoginAndRegisterSource): Observable<LoginResult> {
        val baseArgument = getBaseArgument(source)
        baseArgument.putAll(mapOf(
                "smsCaptcha" to source.captcha.toString(),
                "fromSource" to source.source().toString(),
                "sessionId" to source.sessionId()))

        return accountService.loginAndRegisterBySms(baseArgument).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { loginResult ->
                    if (!loginResult.ok()) {
                        throw LoginErrorException(loginResult.code, loginResult.msg)
                    }
                    loginResult
                }.doOnNext { loginResult ->
                    val signInModel = SignInModel()
                    signInModel.accessToken = loginResult.carmen().accessToken
                    signInModel.expiresIn = loginResult.carmen().expiresIn
                    signInModel.refreshToken = loginResult.carmen().refreshToken
                    signInModel.sessionId = loginResult.data.sessionId
                    ZanLog.logI("loginAndRegisterBySms success with signInModel: $signInModel")
                    ZanAccount.services().accountStore().save(signInModel)
                }
    }

    /**
     * Sends only the userId and applies no ok() check, so a failed result reaches subscribers
     * through onNext and they must check it themselves.
     */
    fun securityCert(userId: String): Observable<SecurityCertResult> {
        val baseArgument = mapOf("userId" to userId)
        return accountService.securityCert(baseArgument).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Only checks the result: a non-ok result becomes VerifyErrorException, and nothing is saved
     * on success.
     */
    fun verifyBySms(source: CommonSource): Observable<BaseAccountResult> {
        val baseArgument = getBaseArgument(source)
        baseArgument.putAll(mapOf(
                "smsCaptcha" to source.captcha.toString(),
                "fromSource" to source.source().toString()))

        return accountService.verifyBySms(baseArgument).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { baseAccountResult ->
                    if (!baseAccountResult.ok()) {
                        throw VerifyErrorException(baseAccountResult.code, baseAccountResult.msg)
                    }
                    baseAccountResult
                }
    }


    /**
     * The strength level and length are computed from the plaintext before it is encrypted. For
     * "abc123" the request sends passwordLevel "1", passwordLength "6" and the encrypted password.
     * No tokens are saved on success.
     */
    fun reWriteBySms(source: CommonSource): Observable<ChangePasswordResult> {
        val baseArgument = getBaseArgument(source)
        baseArgument.putAll(mapOf(
                "smsCaptcha" to source.captcha.toString(),
                "fromSource" to source.source().toString(),
                "passwordLevel" to getPasswordLevel(source.passWord()).toString(),
                "password" to cryptoUtil.encrypt(source.passWord()),
                "passwordLength" to source.passWord().length.toString()))

        return accountService.reWriteBySms(baseArgument).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { changePasswordResult ->
                    if (!changePasswordResult.ok()) {
                        // Errors from this call become ChangePasswordErrorException, not
                        // LoginErrorException.
                        throw ChangePasswordErrorException(changePasswordResult.code, changePasswordResult.msg)
                    }
                    changePasswordResult
                }
    }


    /**
     * Sends the same password fields as reWriteBySms, but a successful registration also stores
     * the returned tokens, so the user is signed in once it completes.
     */
    fun registerBySms(source: CommonSource): Observable<RegisterResult> {
        val baseArgument = getBaseArgument(source)
        baseArgument.putAll(mapOf(
                "smsCaptcha" to source.captcha.toString(),
                "fromSource" to source.source().toString(),
                "passwordLevel" to getPasswordLevel(source.passWord()).toString(),
                "password" to cryptoUtil.encrypt(source.passWord()),
                "passwordLength" to source.passWord().length.toString()))

        return accountService.registerBySms(baseArgument).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { registerResult ->
                    if (!registerResult.ok()) {
                        // A non-ok result becomes RegisterErrorException and the `doOnNext` save
                        // below does not run.
                        throw RegisterErrorException(registerResult.code, registerResult.msg)
                    }
                    registerResult

                }.doOnNext { registerResult ->
                    val signInModel = SignInModel()
                    signInModel.accessToken = registerResult.carmen().accessToken
                    signInModel.expiresIn = registerResult.carmen().expiresIn
                    signInModel.refreshToken = registerResult.carmen().refreshToken
                    signInModel.sessionId = registerResult.data.sessionId
                    ZanLog.logI("registerBySms success with signInModel: $signInModel")
                    // Uses the same storage path as the login methods, so a successful
                    // registration replaces whatever session was saved before.
                    ZanAccount.services().accountStore().save(signInModel)
                }
    }

}
