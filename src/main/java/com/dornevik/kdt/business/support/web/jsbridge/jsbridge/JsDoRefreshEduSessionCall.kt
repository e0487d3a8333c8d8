/*
 * Serves the refreshEduSession bridge method by renewing the account session and handing it to the
 * page. onJsAction asks SessionApi for a refreshed session id and sends it to the server through
 * updateSid. It then stores the id as the sid cookie for shop.example and triggers
 * refreshEduSessionSuccess on the page's YouzanJSBridge. Errors at either stage are dropped, so
 * the page gets no event then.
 */
package com.dornevik.kdt.business.support.web.jsbridge.jsbridge

import com.dornevik.kdt.business.team.remote.ShopService
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.response.CarmenBooleanResponse
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.api.SessionApi
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.x5web.StorageManager
import io.reactivex.functions.Consumer
import okhttp3.Cookie
import rx.functions.Action1

class JsDoRefreshEduSessionCall : IJsBridgeCall {
    /**
     * One shared instance is the RxJava 2 error handler for updateSid, and it drops every error.
     */
    private class ErrorConsumer private constructor(): Consumer<Throwable> {
        companion object {
            val instance: ErrorConsumer =  ErrorConsumer()
        }

        override fun accept(t: Throwable?) {
            // errors are ignored
        }

    }
    /**
     * Created once per handler instance and reused for every call.
     */
    private val shopService = CarmenServiceFactory.create(ShopService::class.java)
    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        // The session request uses RxJava 1 callbacks (Action1), while updateSid below uses RxJava
        // 2 (Consumer).
        ZanAccount.services().getService(SessionApi::class.java).getRefreshSessionId(true)
                .subscribe(object : Action1<SessionApi.SessionResponse> {
                    override
                    fun call(response: SessionApi.SessionResponse) {
                        val sessionId = response.sessionID
                        shopService.updateSid(sessionId)
                                .compose(RemoteTransformerRx2(webView.context))
                                .subscribe(
                                        Consumer<CarmenBooleanResponse>({
                                            // The cookie is written before the JavaScript event
                                            // fires, so the page already has the new sid when it
                                            // reacts.
                                            StorageManager.Manager.setCookie(
                                                    webView.context,
                                                    Cookie.Builder()
                                                            .domain("shop.example")
                                                            .name("sid")
                                                            .value(sessionId)
                                                            .build()
                                            )
                                            webView.loadUrl("javascript:window.YouzanJSBridge.trigger('refreshEduSessionSuccess')")
                                        }) ,
                                        ErrorConsumer.instance)
                    }
                }, Action1<Throwable> { })

        // Returns true at once; the work above finishes asynchronously.
        return true
    }

    override fun method(): String = "refreshEduSession"
}
