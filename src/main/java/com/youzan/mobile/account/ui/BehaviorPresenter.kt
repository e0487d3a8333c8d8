/*
 * Wraps captcha-token and account requests in RxJava observables for the login and registration
 * screens. getToken fetches a captcha token and records when it arrived. checkToken gates the
 * captcha checks, password login and SMS sending on that stored token. A sliding check is refused
 * once 50 seconds have passed since the token arrived. Network calls subscribe on the io scheduler
 * and deliver on the Android main thread, and the remaining sign-in calls are passed straight to
 * NewAccountAPI.
 */
package com.youzan.mobile.account.ui

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.api.NewAccountAPI
import com.youzan.mobile.account.behavior.CommonSource
import com.youzan.mobile.account.behavior.LoginAndRegisterSource
import com.youzan.mobile.account.behavior.SmsSource
import com.youzan.mobile.account.behavior.ThirdLoginSource
import com.youzan.mobile.account.error.LoginErrorException
import com.youzan.mobile.account.error.PasswordErrorException
import com.youzan.mobile.account.error.SlideCaptchaCheckTimeoutException
import com.youzan.mobile.account.error.SlideCaptchaNetworkException
import com.youzan.mobile.account.error.SlideCaptchaTimeoutException
import com.youzan.mobile.account.error.SlideCaptchaTokenNullException
import com.youzan.mobile.account.error.SmsErrorException
import com.youzan.mobile.account.model.SignInModel
import com.youzan.mobile.account.model.captcha.SlidingRequestModel
import com.youzan.mobile.account.model.login.BaseAccountResult
import com.youzan.mobile.account.model.login.BehaviorVerificationData
import com.youzan.mobile.account.model.login.ChangePasswordResult
import com.youzan.mobile.account.model.login.LoginResult
import com.youzan.mobile.account.model.login.RegisterResult
import com.youzan.mobile.account.model.login.ThirdLoginResult
import com.youzan.mobile.account.remote.response.CaptchaObtainInfoResult
import com.youzan.mobile.account.remote.response.CaptchaSessionResponse
import com.youzan.mobile.account.remote.services.SlidingCaptchaService
import com.youzan.mobile.account.remote.services.SmsType

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class BehaviorPresenter (val app: Application) : AndroidViewModel(app) {
    companion object {
        /**
         * Builds BehaviorPresenter and its subclasses reflectively through a public constructor
         * taking only an Application, so any subclass needs one; other view-model classes go to
         * the default factory.
         */
        fun create(app: Application) = object : ViewModelProviders.DefaultFactory(app) {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return if (BehaviorPresenter::class.java.isAssignableFrom(modelClass)) {
                    modelClass.getConstructor(Application::class.java).newInstance(app)
                } else {
                    super.create(modelClass)
                }
            }
        }
    }

    private val newAccountAPI: NewAccountAPI =
            ZanAccount.services().getService(NewAccountAPI::class.java)
    /**
     * Only getToken writes this and tokenInitTime; a failed getToken leaves the previous token and
     * time in place.
     */
    private var token: String? = null
    private var tokenInitTime: Long = 0
    /**
     * The non-null assertion makes construction throw if the passport Retrofit instance returns
     * null.
     */
    internal val captchaService =
            newAccountAPI.passportRetrofit.create(SlidingCaptchaService::class.java)!!
    /**
     * Passed as the type argument to the captcha service: getSlidingCaptchaData and
     * checkSlidingCaptcha use this value, and checkBehaviorData uses CLICK_TYPE.
     */
    private val CAPTCHA_TYPE = 1
    internal val CLICK_TYPE = 2
    private val gson = Gson()
    /**
     * Milliseconds, 50 * 1000 = 50000, compared against the time since the last getToken.
     */
    private val FIFTY_SECONDS = 50 * 1000

    // Runs doSth with the current captcha token, or fails when no token has been fetched yet.
    private fun <T> checkToken(doSth:(String) -> Observable<T>) = if (!token.isNullOrEmpty()) {
        // The token is read when checkToken is called, not when the result is subscribed, so the
        // returned observable keeps the token current at that moment.
        doSth(token ?: "")
    } else {
        Observable.error<T>(SlideCaptchaTokenNullException())
    }

    fun checkBehaviorData(bizType: Int, data: BehaviorVerificationData, callback: CaptchaCallback? = null): Observable<Boolean> {
        // Serializing and encrypting happen eagerly, before the token check, even when checkToken
        // then returns an error.
        val string = gson.toJson(data)
        val encryptData = newAccountAPI.cryptoUtil.encrypt(string)
        return checkToken {
            token ->
            captchaService.checkCaptcha(token, bizType, CLICK_TYPE, encryptData)
                    .subscribeOn(Schedulers.io())!!
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        // An unsuccessful HTTP response or a node error notifies the callback and
                        // fails the stream; a reply whose success is false or missing notifies the
                        // callback but emits false instead of an error.
                        if (!it.isSuccessful) {
                            callback?.checkClickFailed()
                            throw SlideCaptchaNetworkException()
                        }

                        if (it.body()?.nodeError() == true) {
                            callback?.checkClickFailed()
                            throw SlideCaptchaNetworkException()
                        }
                        val result = it.body()?.data?.success ?: false
                        if (result) {
                            callback?.checkClickSuccess()
                        } else {
                            callback?.checkClickFailed()
                        }
                        result
                    }
        }
    }

    @SuppressLint("CheckResult")
    fun checkSlidingCaptcha(bizType: Int, slidingRequestModel: SlidingRequestModel): Observable<Boolean> {
        return checkToken {
            token ->
            if (System.currentTimeMillis() - tokenInitTime >= FIFTY_SECONDS) {
                Observable.error(SlideCaptchaTimeoutException())
            } else {
                val encryptData = newAccountAPI.cryptoUtil.encrypt(gson.toJson(slidingRequestModel))
                captchaService.checkCaptcha(token, bizType, CAPTCHA_TYPE, encryptData)
                        .map {
                            if (!it.isSuccessful) {
                                throw SlideCaptchaNetworkException()
                            }

                            if (it.body()?.nodeError() == true) {
                                throw SlideCaptchaNetworkException()
                            }
                            it.body()?.data?.success ?: false
                        }
                        .timeout(5, TimeUnit.SECONDS, Observable.error(SlideCaptchaCheckTimeoutException()))!!
                        .subscribeOn(Schedulers.io())!!
                        .observeOn(AndroidSchedulers.mainThread())
            }
        }
    }

    fun getSlidingCaptchaData(): Observable<CaptchaObtainInfoResult> {
        return checkToken {
            token ->
            captchaService.getCaptchaData(token, CAPTCHA_TYPE)
                    .subscribeOn(Schedulers.io())!!
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { result ->
                        if (!result.ok()) {
                            // A non-ok result becomes a RuntimeException carrying the server's
                            // msg; otherwise realData is emitted.
                            throw RuntimeException("获取验证码数据失败, ${result.msg}")
                        } else {
                            result.realData()
                        }
                    }
        }
    }

    fun getToken(bizType: Int): Observable<String> {
        // Not gated by checkToken, since this is the call that supplies the token for the others.
        return captchaService.fetchCaptchaToken(bizType)
                .subscribeOn(Schedulers.io())!!
                .observeOn(AndroidSchedulers.mainThread())
                .map { result: CaptchaSessionResponse ->
                    if (!result.ok()) {
                        // A non-ok session response becomes a RuntimeException with the server
                        // message, and then doOnNext is skipped, so the stored token stays
                        // unchanged.
                        throw RuntimeException(result.msg)
                    } else {
                        result.data
                    }
                }.doOnNext {
                    // This runs on the main thread after observeOn, and each new token resets the
                    // 50-second window.
                    token = it
                    tokenInitTime = System.currentTimeMillis()
                }
    }

    @SuppressLint("CheckResult")
    fun loginAndRegisterBySms(source: LoginAndRegisterSource): Observable<LoginResult> {
        // Passed through without a captcha ticket, as are loginBySms, loginByThird, reWriteBySms,
        // registerBySms and verifyBySms below.
        return newAccountAPI.loginAndRegisterBySms(source)
    }

    @SuppressLint("CheckResult")
    fun loginByPassword(source: CommonSource): Observable<LoginResult> {
        return checkToken {
            token ->
            newAccountAPI.getBaseArgument(source).apply {
                putAll(mapOf(
                        "passwordLevel" to newAccountAPI.getPasswordLevel(source.passWord()).toString(),
                        "password" to newAccountAPI.cryptoUtil.encrypt(source.passWord()),
                        "passwordLength" to source.passWord().length.toString(),
                        "fromSource" to source.source().toString(),
                        "ticket" to token
                ))
            }.let {
                newAccountAPI.accountService.loginByPassword(it)
            }
                    .subscribeOn(Schedulers.io())!!
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        // A failed response becomes PasswordErrorException when passwordError() is
                        // true, otherwise LoginErrorException, and both keep the server code and
                        // message.
                        if (!it.ok()) {
                            if (it.passwordError()) {
                                throw PasswordErrorException(it.code, it.msg)
                            } else {
                                throw LoginErrorException(it.code, it.msg)
                            }
                        } else {
                            it
                        }
                    }
                    .doOnNext {
                        // Reached only for ok results, because map throws first on failure; the
                        // carmen tokens and the session id are saved to the account store.
                        ZanAccount.services().accountStore().save(SignInModel().apply {
                            accessToken = it.carmen().accessToken
                            expiresIn = it.carmen().expiresIn
                            refreshToken = it.carmen().refreshToken
                            sessionId = it.data.sessionId
                        })
                    }
        }
    }

    @SuppressLint("CheckResult")
    fun loginBySms(source: CommonSource): Observable<LoginResult> {
        return newAccountAPI.loginBySms(source)
    }

    @SuppressLint("CheckResult")
    fun loginByThird(source: ThirdLoginSource): Observable<ThirdLoginResult> {
        return newAccountAPI.loginByThird(source)
    }

    @SuppressLint("CheckResult")
    fun reWriteBySms(source: CommonSource): Observable<ChangePasswordResult> {
        return newAccountAPI.reWriteBySms(source)
    }

    @SuppressLint("CheckResult")
    fun registerBySms(source: CommonSource): Observable<RegisterResult> {
        return newAccountAPI.registerBySms(source)
    }

    fun sendSms(source: SmsSource): Observable<BaseAccountResult> {
        return checkToken {
            token ->
            val params = newAccountAPI.getBaseArgument(source).apply {
                // The captcha token is sent as the ticket alongside the base arguments.
                put("ticket", token)
            }
            // For login, login-and-register, register and rewrite, the smsType value is put into
            // the shared path template, and security has a fixed path. Any other type throws
            // IllegalArgumentException at call time, not as an observable error.
            val url = when (source.smsType) {
                SmsType.SMS_TYPE_LOGIN,
                SmsType.SMS_TYPE_LOGIN_AND_REGISTER,
                SmsType.SMS_TYPE_REGISTER,
                SmsType.SMS_TYPE_REWRITE -> "api/${source.smsType}/native/send-sms.json"
                SmsType.SMS_TYPE_SECURITY -> "api/auth/security/native/send-sms.json"
                else -> throw IllegalArgumentException("unknown sms type")
            }
            newAccountAPI.accountService.sendSms(url, params)
                    .subscribeOn(Schedulers.io())!!
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        // A non-ok response is turned into SmsErrorException carrying the server
                        // code and message.
                        if (!it.ok()) {
                            throw SmsErrorException(it.code, it.msg)
                        } else {
                            it
                        }
                    }
        }
    }

    @SuppressLint("CheckResult")
    fun verifyBySms(source: CommonSource): Observable<BaseAccountResult> {
        return newAccountAPI.verifyBySms(source)
    }
}
