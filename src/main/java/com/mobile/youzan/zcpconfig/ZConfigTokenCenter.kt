/*
 * Resolves an access token from three sources in priority order. It first uses the TokenProvider
 * set through setTokenProvider, then the ZanAccount account store, then an open access token
 * fetched from the SSO service with client credentials from ZanSecurity. token answers at once:
 * when nothing is cached it starts a background fetch and returns null. tokenObservable instead
 * emits the fetched token. Both cache the fetched value in openAccessToken and reuse it. Fetching
 * needs IMFactory.get() to be initialized, because its Context is passed to UICTransformer.
 */
package com.mobile.youzan.zcpconfig

import android.annotation.SuppressLint
import android.text.TextUtils
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.remote.services.UICTransformer
import com.youzan.mobile.account.uic.SSOFactory
import com.youzan.mobile.account.uic.SsoTokenService
import com.youzan.mobile.remote.toV2Observable
import com.youzan.mobile.security.ZanSecurity
import com.youzan.mobile.zanim.IMFactory
import io.reactivex.Observable

object ZConfigTokenCenter {

  private val accountSSOService: SsoTokenService = SSOFactory.create(SsoTokenService::class.java)

  private var tokenProvider: TokenProvider? = null

  private var openAccessToken: String? = null

  /**
   * Returns null when neither source has a non-empty token; a null ZanAccount.services() skips the
   * account store.
   */
  private fun accessToken(): String? =
    when {
      !TextUtils.isEmpty(tokenProvider?.token()) -> tokenProvider!!.token()
      ZanAccount.services() != null -> ZanAccount.services().accountStore().token()
      else -> null
    }

  val token: String?
    get() = when {
      !TextUtils.isEmpty(accessToken())->accessToken()
      // Example: with no provider or account token and nothing cached, the first read returns
      // null, and a read after the fetch completes returns the fetched token.
      TextUtils.isEmpty(openAccessToken) -> {
        updateOpenAccessToken()
        null
      }
      else -> openAccessToken
    }

  /**
   * The lock covers only choosing the path and building the Observable; the request runs later,
   * when a caller subscribes.
   */
  @get:Synchronized
  val tokenObservable: Observable<String>
    get() {
      val context = IMFactory.get().context
      return when {
        !TextUtils.isEmpty(accessToken()) -> Observable.just(accessToken())
        TextUtils.isEmpty(openAccessToken) -> accountSSOService.fetchInitToken(ZanSecurity.getSecString("CLIENT_ID"),
          ZanSecurity.getSecString("CLIENT_SECRET"))
          .compose(UICTransformer(context = context))
          .map {
            it.accessToken
          }.doOnNext {
            openAccessToken = it
            Observable.just(openAccessToken)
          }.toV2Observable()
        else -> Observable.just<String>(openAccessToken)

    }
  }

  @SuppressLint("CheckResult")
  fun updateOpenAccessToken() {
    val context = IMFactory.get().context
    accountSSOService.fetchInitToken(ZanSecurity.getSecString("CLIENT_ID"), ZanSecurity.getSecString("CLIENT_SECRET"))
        .compose(UICTransformer(context = context))
        .map {
          it.accessToken
        }.doOnNext {
          openAccessToken = it
        }.toV2Observable().subscribe({}, {})
  }

  fun setTokenProvider(tokenProvider: TokenProvider) {
    this.tokenProvider = tokenProvider
  }
}
