/*
 * A view model that runs a captcha check and then a password login against two HTTP hosts through
 * Retrofit and RxJava. getToken must run first: it stores a captcha token and the time it was
 * fetched. Every other request goes through checkToken, which fails at once if no token has been
 * stored. Both Retrofit services share one OkHttp client whose cookies are kept in shared
 * preferences. A successful login stores the returned access tokens and session id in the account
 * store.
 */
package com.youzan.mobile.account.ui

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Build

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.google.gson.Gson
import com.youzan.mobile.account.CryptoUtil
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.error.LoginErrorException
import com.youzan.mobile.account.error.PasswordErrorException
import com.youzan.mobile.account.error.SlideCapthaNetworkException
import com.youzan.mobile.account.error.SlideCaptchCheckTimeoutException
import com.youzan.mobile.account.error.SlideCaptchaTimeoutException
import com.youzan.mobile.account.error.SlideCaptchaTokenNullException
import com.youzan.mobile.account.model.SignInModel
import com.youzan.mobile.account.model.captcha.SlidingRequestModel
import com.youzan.mobile.account.model.login.LoginResult
import com.youzan.mobile.account.model.login.LoginVerficationData
import com.youzan.mobile.account.remote.response.CaptchaObtainInfoResult
import com.youzan.mobile.account.remote.services.CaptchaLoginService
import com.youzan.mobile.account.remote.services.SlidingCaptchaService
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.remote.interceptor.ServerInterceptor
import com.youzan.mobile.security.ZanSecurity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class CaptchaPresenter(val app: Application) : AndroidViewModel(app) {

    /**
     * Set only in getToken's doOnNext; while it is null or empty, every token-gated call fails
     * with SlideCaptchaTokenNullException.
     */
    private var token: String? = null
    /**
     * Wall-clock milliseconds at which the current token was stored; checkSlidingCaptcha measures
     * the token's age from it.
     */
    private var tokenInitTime: Long = 0
    /**
     * Encrypts the request payloads and the login password; its three arguments are read from
     * ZanSecurity under one group.
     */
    private var cryptoUtil = CryptoUtil(
            ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_AES_KEY"),
            ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_AES_IV"),
            ZanSecurity.getSecString("ACCOUNT_SECURITY_GROUP", "YZ_CIPHER"))
    private val CAPTCHA_BASE_URL = "https://passport.example"
    private val LOGIN_BASE_URL = "https://account.example"
    /**
     * Both Retrofit instances use this one client, so both services read and write the same cookie
     * jar, and the persistor keeps those cookies across process restarts.
     */
    private val okhttpClient = OkHttpClient.Builder()
            .cookieJar(PersistentCookieJar(
                    SetCookieCache(),
                    SharedPrefsCookiePersistor(this.app.getSharedPreferences("ZanAccountCaptchaSession",
                                                                             Context.MODE_PRIVATE))))
            .addInterceptor(ServerInterceptor())
            .build()

    /**
     * Both RxJava 1 and RxJava 2 call adapters are registered; Retrofit uses the first factory
     * that accepts a method's declared return type.
     */
    private val captchaRetrofit = Retrofit.Builder()
            .client(okhttpClient)
            .baseUrl(CAPTCHA_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    private val loginRetrofit = Retrofit.Builder()
            .client(okhttpClient)
            .baseUrl(LOGIN_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    private val loginService = loginRetrofit.create(CaptchaLoginService::class.java)
    private val captchaService = captchaRetrofit.create(SlidingCaptchaService::class.java)

    /**
     * BIZ_TYPE goes with the token fetch and every check; CAPTCHA_TYPE marks the sliding check and
     * the captcha data request, and CLICK_TYPE marks checkLoginData.
     */
    private val BIZ_TYPE = 25
    private val CAPTCHA_TYPE = 1
    private val CLICK_TYPE = 2

    private val gson = Gson()
    //令牌前端有效时间仅为五十秒
    private val FIFTY_SECONDS = 50000
    /**
     * Calls function with the stored token only when the token is non-empty; otherwise it returns
     * an error Observable without calling function, so no request is made.
     */
    private fun <T> checkToken(function: (token: String) -> Observable<T>): Observable<T> {
        return if (!token.isNullOrEmpty()) {
            function.invoke(token ?: "")
        } else {
            Observable.error(SlideCaptchaTokenNullException())
        }
    }

    /**
     * The rules are tried in order. "abcdef" or "123456" uses one character class and gives 1.
     * "abc!" contains a non-alphanumeric character and gives 2. "abc123" gives 3. An empty string
     * matches no rule and also gives 3.
     */
    private fun getPasswordLevel(s: String): Int =
            when {
                Pattern.matches(
                        "^[a-z]+$", s) || Pattern.matches("^[A-Z]+$", s) || Pattern.matches("^[0-9]+$", s) -> 1
                Pattern.compile("[^A-Za-z0-9]+").matcher(s).find() -> 2
                else -> 3
            }

    /**
     * The payload is serialized and encrypted before the token is checked. Unlike
     * checkSlidingCaptcha, this call has no token-age check and no timeout.
     */
    fun checkLoginData(data: LoginVerficationData): Observable<Boolean> {
        val json = gson.toJson(data)
        val encrypt = cryptoUtil.encrypt(json)
        return checkToken { token ->
            captchaService.checkCaptcha(token, BIZ_TYPE, CLICK_TYPE, encrypt).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        // An HTTP failure and a body-level node error both give the same
                        // SlideCapthaNetworkException.
                        if (!it.isSuccessful) {
                            throw SlideCapthaNetworkException()
                        }
                        if (it.body()?.nodeError() == true) {
                            throw SlideCapthaNetworkException()
                        }
                        // A missing body or a missing data field gives false rather than an error.
                        it.body()?.data?.success ?: false
                    }
        }
    }

    @SuppressLint("CheckResult")
    fun checkSlidingCaptcha(slidingRequestModel: SlidingRequestModel): Observable<Boolean> {
        return checkToken { token ->
            if (System.currentTimeMillis() - tokenInitTime >= FIFTY_SECONDS)
                return@checkToken Observable.error(SlideCaptchaTimeoutException())
            val encrypt = cryptoUtil.encrypt(gson.toJson(slidingRequestModel))
            // Because timeout comes before observeOn, the map runs on the IO thread here. If no
            // result arrives within five seconds, the stream switches to
            // SlideCaptchCheckTimeoutException.
            captchaService.checkCaptcha(token, BIZ_TYPE, CAPTCHA_TYPE, encrypt).map {
                if (!it.isSuccessful) {
                    throw SlideCapthaNetworkException()
                }
                if (it.body()?.nodeError() == true) {
                    throw SlideCapthaNetworkException()
                }
                it.body()?.data?.success ?: false
            }
                    .timeout(5, TimeUnit.SECONDS, Observable.error(SlideCaptchCheckTimeoutException()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Returns the captcha's realData when the response is ok(); otherwise it fails with a
     * RuntimeException that carries the server message.
     */
    fun getSlidingCaptchaData(): Observable<CaptchaObtainInfoResult> {
        return checkToken { token ->
            captchaService.getCaptchaData(token, CAPTCHA_TYPE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        if (it.ok()) {
                            it.realData()
                        } else {
                            throw RuntimeException("获取验证码数据失败, ${it.msg}")
                        }
                    }
        }
    }

    /**
     * This call is not gated by checkToken. A token is stored only when the returned Observable is
     * subscribed and the response is ok(). Each new token replaces the old one and restarts the
     * fifty-second window.
     */
    fun getToken(): Observable<String> {
        return captchaService.fetchCaptchaToken(BIZ_TYPE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    if (it.ok()) {
                        it.data
                    } else {
                        throw RuntimeException(it.msg)
                    }
                }.doOnNext {
                    token = it
                    tokenInitTime = System.currentTimeMillis()
                }
    }

    // 登录，成功后保存carmen信息和会话
    @SuppressLint("CheckResult")
    fun login(loginSource: LoginSource): Observable<LoginResult> {
        // The password is sent encrypted, while its level and length are computed from the plain
        // text before encryption.
        return checkToken { token ->
            loginService.login(mapOf("ticket" to token,
                                     "clientId" to ZanSecurity.getGroupSecString("CLIENT_ID"),
                                     "clientSecret" to ZanSecurity.getGroupSecString("CLIENT_SECRET"),
                                     "mobile" to loginSource.phone(),
                                     "countryCode" to loginSource.countryCode(),
                                     "passwordLevel" to getPasswordLevel(loginSource.passWord()).toString(),
                                     "password" to cryptoUtil.encrypt(loginSource.passWord()),
                                     "passwordLength" to loginSource.passWord().length.toString(),
                                     "deviceName" to Build.DEVICE,
                                     "deviceType" to "1",
                                     "deviceId" to AnalyticsAPI.getInstance(app).getDeviceId(),
                                     "source" to loginSource.source().toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        // A non-ok response becomes PasswordErrorException when the server flags a
                        // password error, and LoginErrorException otherwise. Both carry the server
                        // code and message.
                        if (!it.ok()) {
                            if (it.passwordError()) {
                                throw PasswordErrorException(it.code, it.msg)
                            } else {
                                throw LoginErrorException(it.code, it.msg)
                            }
                        }
                        it
                    }
                    .doOnNext {
                        // The carmen tokens and the session id are saved on the main thread before
                        // the subscriber receives the LoginResult.
                        val signInAccountStore = ZanAccount.services().accountStore()
                        val signIn = SignInModel()
                        signIn.accessToken = it.carmen().accessToken
                        signIn.expiresIn = it.carmen().expiresIn
                        signIn.refreshToken = it.carmen().refreshToken
                        signIn.sessionId = it.data.sessionId
                        signInAccountStore.save(signIn)
                    }
        }
    }

    companion object {
        /**
         * The returned factory builds CaptchaPresenter, or any subclass, by reflection through a
         * public constructor that takes an Application; that class needs such a constructor or
         * getConstructor throws. Other classes are built by the default factory.
         */
        fun create(app: Application): ViewModelProviders.DefaultFactory {
            return object : ViewModelProviders.DefaultFactory(app) {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (CaptchaPresenter::class.java.isAssignableFrom(modelClass)) {
                        return modelClass.getConstructor(Application::class.java).newInstance(app)
                    }
                    return super.create(modelClass)
                }
            }
        }
    }

}
