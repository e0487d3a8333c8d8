/*
 * Sends push requests (token upload, token delete, record status and device-token log updates)
 * through ZanPushApi and picks the transport by login state on every call. When logged in, it uses
 * the lazily created Carmen service directly. When logged out, it fetches an access token if none
 * is cached and stores it in unLoginToken. The request then goes through a dedicated Retrofit
 * whose interceptor puts that token on oauthentry URLs. Each public method builds its request
 * inside service.flatMap, so nothing is sent until subscription; updateStatus and updatelog
 * subscribe themselves, while deleteToken and uploadtoken return observables the caller must
 * subscribe to.
 */
package com.youzan.mobile.push.remote

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.Keep

import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.api.AccountAPI
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse
import com.youzan.mobile.push.ZanPushHooker
import com.youzan.mobile.push.ZanPushLogger
import com.youzan.mobile.push.util.SystemUtil
import com.youzan.mobile.push.util.VersionUtil
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.ZanRemote
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.remote.toV2Observable
import com.youzan.mobile.security.ZanSecurity

import io.reactivex.Observable

import okhttp3.Interceptor

import retrofit2.Retrofit

@SuppressLint("CheckResult")
@Keep
object PushRemoteService {

    private val pushOAuthEntryService: ZanPushApi by lazy {
        CarmenServiceFactory.createService(ZanPushApi::class.java)
    }

    /**
     * Logged-out token, set by the first fetch in unLoginRetrofit and not cleared in this object,
     * so later logged-out calls reuse it; while null, the interceptor passes requests through
     * unchanged.
     */
    private var unLoginToken: String? = null

    // For oauthentry requests, replaces the access_token query parameter with the token fetched while logged out
    private val interceptor = Interceptor { chain ->
        val token = unLoginToken ?: return@Interceptor chain.proceed(chain.request())

        // Every existing access_token is removed before one is added, so exactly one remains, e.g.
        // ?access_token=a&x=1 becomes ?x=1&access_token=<cached token>.
        chain.request()?.let {
            val url = it.url()
            if (url.toString().contains("oauthentry")) {
                val newUrl = url.newBuilder()
                    .removeAllQueryParameters("access_token")
                    .build()
                    .newBuilder()
                    .addQueryParameter("access_token", token)
                    .build()
                return@Interceptor chain.proceed(it.newBuilder().url(newUrl).build())
            }
        }

        return@Interceptor chain.proceed(chain.request())
    }

    /**
     * Evaluated when the object is first accessed, wrapping the shared HTTP client with the
     * interceptor so all logged-out requests reuse one instance.
     */
    private val unloginRetrofitInstance: Retrofit =
        ServiceFactory.createRetrofit("https://carmen.push.example/gw/oauthentry/")
            .newBuilder()
            .client(ZanRemote.getHttpClient()
                .newBuilder()
                    .addInterceptor(interceptor)
                .build()
            ).build()

    private val isLogin: Boolean
        get() = ZanAccount.services().accountStore().isLogin

    /**
     * A getter, so a login or logout between calls switches the API used by the next request.
     */
    private val service: Observable<ZanPushApi>
        get() = if (isLogin) Observable.just(pushOAuthEntryService)
            else unLoginRetrofit.map { it.create(ZanPushApi::class.java) }

    private val unLoginRetrofit: Observable<Retrofit>
        get() {
            val tokenObservable = unLoginToken?.let {
                Observable.just(it)
            } ?: ZanAccount.services()
                .getService(AccountAPI::class.java)
                .fetchAccessTokenWhenUnLogin()
                .toV2Observable()
                .map {
                    // The null check keeps the first stored token if several fetches overlap; the
                    // emitted value itself only acts as a trigger.
                    if (unLoginToken == null) {
                        unLoginToken = it.accessToken
                    }
                    it
                }
            // The Retrofit is handed out only after a token exists, because the interceptor reads
            // unLoginToken at request time; a fetch error reaches the caller's observable instead.
            return tokenObservable.flatMap { Observable.just(unloginRetrofitInstance) }
        }

    fun deleteToken(context: Context): Observable<SuccessOrNotResponse> = service.flatMap { it.delete().compose(RemoteTransformer(context)) }

    /**
     * Both handlers are empty, so a failed status report is neither retried nor surfaced.
     */
    fun updateStatus(context: Context, uid: String, status: MessageStatus) {
        service.flatMap {
            it.updateRecordStatus(uid, status.value).compose(RemoteTransformer(context))
        }.subscribe({}, {})
    }

    /**
     * Attaches the current ZanPushLogger dump as the info field.
     */
    fun updatelog(context: Context, deviceToken: String) {
        service.flatMap {
            it.updateDeviceTokenInfo(deviceToken, ZanPushLogger.dump()).compose(RemoteTransformer(context))
        }.subscribe({}, {})
    }

    fun uploadtoken(context: Context, deviceToken: String): Observable<Boolean> {
        // Non-null ZanPushHooker config values take priority over the app version name and the
        // client id from ZanSecurity; model joins model, OS version and brand with underscores.
        val params = mapOf(
                "type" to "gpns",
                "device_token" to deviceToken,
                "version" to (ZanPushHooker.configOfPushCustomer.version
                        ?: VersionUtil.instance.getAppVersionName(context)),
                "model" to (SystemUtil.instance.getModel()
                        + "_" + SystemUtil.instance.getOsVersion()
                        + "_" + SystemUtil.instance.getBrand()),
                "client_id" to
                        (ZanPushHooker.configOfPushCustomer.clientId ?:
                        ZanSecurity.getSecString("CLIENT_ID")),
                "push_version" to VersionUtil.instance.getVersion())
        // Errors are printed and logged, then still propagated; each response maps to its
        // isSuccessful flag.
        return service
            .flatMap {
                it.set(params).compose(RemoteTransformer(context))
            }.doOnNext {
                ZanPushLogger.log("upload token successful: $deviceToken")
            }.doOnError {
                it.printStackTrace()
                ZanPushLogger.log("upload token error: ${it.message}")
            }.map { it.isSuccessful }
    }
}
